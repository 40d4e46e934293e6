package com.welrarix.nfc.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrarix.nfc.app.context.AppState;

/**
 * 微信回调页面：WeChat opens it with the answer to a share or a payment.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 分享类型：分享前设为5，处理后为-1 */
	public static int shareType = -1;
	/** 分享成功时记下的分享类型，随0223上送 */
	public static int shareCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			if (resp.getType() == 5) {// 微信支付
				AppState.wxPaySuccess = true;
			} else {
				shareCode = shareType;
			}
		}
	}
}
