package com.milerel.kclientlibv40;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens for the sent result of an SMS and reports it through the shared flag: 1 on success, -1
 * on failure.
 */
class ActionHandler$26 extends BroadcastReceiver {
	
	final ActionHandler this$0;
	final AtomicInteger val$ready;
	final SmsResult val$longResult;

	ActionHandler$26(ActionHandler actionHandler,
			AtomicInteger atomicInteger, SmsResult smsResult) {
		super();
		this$0 = actionHandler;
		val$ready = atomicInteger;
		val$longResult = smsResult;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int code = getResultCode();
		switch (code) {
		case Activity.RESULT_OK:
			// On success no error text is written, so errorMessage keeps whatever it held before.
			val$ready.set(1);
			break;
		default:
			switch (code) {
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				val$longResult.errorMessage = "Radio off.";
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				val$longResult.errorMessage = "Null PDU.";
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				val$longResult.errorMessage = "No service.";
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				val$longResult.errorMessage = "Generic failure!";
				break;
			default:
				val$longResult.errorMessage = "Unspecifyed error.";
			}
			// The error message is set before the flag, so a waiter that sees -1 can read the
			// reason.
			val$ready.set(-1);
			break;
		}
	}
}
