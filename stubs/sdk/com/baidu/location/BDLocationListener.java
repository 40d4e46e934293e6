// Stand-in for the Baidu location SDK (LocSDK v5/v6) interface com.baidu.location.BDLocationListener.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
