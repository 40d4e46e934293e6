/*
 * Handles messages on its Looper's thread, forwarding message code 0 to the owning
 * PushSmsService's requestMessage; other codes are ignored.
 */
package com.welrarix.nfc.message.service;

import android.os.Handler;
import android.os.Message;

/**
 * 定时器超时发起请求
 */
final class PushSmsHandler extends Handler {
	
	final PushSmsService service;
	
	PushSmsHandler(PushSmsService service) {
		this.service = service;
	}
	
	/**
	 * 异步超时发起请求
	 * 
	 * @param msg
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 0 triggers a request.
		case 0:
			service.requestMessage();
			break;
		}
	}
}
