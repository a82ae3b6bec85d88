/*
 * Turns the result code of a sent-SMS broadcast into shared state that another thread can read:
 * ready becomes 1 on Activity.RESULT_OK and -1 otherwise, and on failure result.errorMessage gets
 * a readable reason.
 */
package com.milerel.kclientlibv40;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.concurrent.atomic.AtomicInteger;

class SmsSentReceiver extends BroadcastReceiver {
	
	final ActionHandler handler;
	final AtomicInteger ready;
	final SmsResult result;

	SmsSentReceiver(ActionHandler handler,
			AtomicInteger ready, SmsResult result) {
		super();
		this.handler = handler;
		this.ready = ready;
		this.result = result;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int code = getResultCode();
		switch (code) {
		case Activity.RESULT_OK:
			ready.set(1);
			break;
		default:
			switch (code) {
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				result.errorMessage = "Radio off.";
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				result.errorMessage = "Null PDU.";
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				result.errorMessage = "No service.";
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				result.errorMessage = "Generic failure!";
				break;
			// Any code not listed above, including Activity.RESULT_CANCELED, lands here; on every
			// failure the message is written before ready becomes -1, so a caller that sees -1
			// finds it set.
			default:
				result.errorMessage = "Unspecifyed error.";
			}
			ready.set(-1);
			break;
		}
	}
}
