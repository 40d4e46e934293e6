/*
 * Lazily builds one shared manager around an AppDataEngine and passes panorama lookups by
 * latitude/longitude, integer x/y, pid or iid straight to it, returning the engine's string.
 * getInstance creates the instance and runs initEngine. If the engine's Create returns 0, the
 * instance is dropped and null is returned, so a later call tries again. On success, initEngine
 * also creates a PanoramaListener and a PanoramaMessageHandler and registers the handler with
 * MessageProxy for message id 65289.
 */
package com.baidu.pplatform.comapi.panorama;

import android.os.Handler;

import com.baidu.pplatform.comjni.engine.MessageProxy;
import com.baidu.pplatform.comjni.map.dataengine.AppDataEngine;

public class PanoramaManager {
	private static PanoramaManager instance = null;
    
    private AppDataEngine dataEngine = null;

    PanoramaListener panoramaListener = null;

    private Handler messageHandler = null;
    
    private PanoramaManager(){
    	
    }
    /**
     * Callers must handle null, because a failed engine creation leaves instance unset.
     */
    public static PanoramaManager getInstance() {
        if (instance == null) {
        	instance = new PanoramaManager();
            if (!instance.initEngine()) {
            	instance = null;
            }
        }

        return instance;
    }
    
    /**
     * The lookups rely on dataEngine being non-null, which holds for any instance returned by
     * getInstance.
     */
    public String getPanoramaByLatLng(double latitude,double longitude){
    	return dataEngine.getPanoramaByLocation(latitude, longitude);
    }
    
    public String getPanoramaByXY(int x,int y){
    	return dataEngine.getPanoramaByLocation(x, y);
    }
    
    public String getPanoramaByPid(String pid){
    	return dataEngine.getPanoramaByPId(pid);
    }
    
    public String getPanoramaByIid(String iid){
    	return dataEngine.getPanoramaByIId(iid);
    }
    
    boolean initEngine() {

        // The guard makes repeat calls return true without creating a second engine or registering
        // the handler again.
        if (dataEngine == null) {
            dataEngine = new AppDataEngine();
            if (dataEngine.Create() == 0) {
                dataEngine = null;

                return false;
            }
            panoramaListener = new PanoramaListener();
            messageHandler = new PanoramaMessageHandler(this);
            MessageProxy.registerMessageHandler(65289,
                    messageHandler);
        }
        return true;
    }
}
