package com.welrarix.nfc.activity.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 分享网页链接到微信：scene为1时分享到朋友圈，否则发给好友。
 */
public final class WeChatShare {

	private final IWXAPI wxApi;

	public WeChatShare(Context context, IWXAPI wxApi, boolean flag) {
		this.wxApi = wxApi;
	}

	public final boolean share(String title, String url, int scene, int type, String description) {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return wxApi.sendReq(req);
	}
}
