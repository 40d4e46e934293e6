/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase.BaseResp), which no registry serves:
 * errCode 0 is success; getType() is the command answered (5 = payment).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
