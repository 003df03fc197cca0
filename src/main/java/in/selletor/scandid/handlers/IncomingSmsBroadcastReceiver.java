package in.selletor.scandid.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever result (registered at runtime for SmsRetriever.SMS_RETRIEVED_ACTION)
 * and hands a retrieved message on to the screen waiting for the OTP, as the app's own
 * "OTP_SMS_RECEIVE_ACTION" broadcast with the whole message text in "otpMessage". The screen cuts
 * the code out of it with the position and length the server gave. A timeout sends nothing.
 */
public class IncomingSmsBroadcastReceiver extends BroadcastReceiver {

    public static final String OTP_SMS_RECEIVE_ACTION = "OTP_SMS_RECEIVE_ACTION";
    public static final String EXTRA_OTP_MESSAGE = "otpMessage";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Object status = extras.get(SmsRetriever.EXTRA_STATUS);
        if (!(status instanceof Status) || ((Status) status).getStatusCode() != CommonStatusCodes.SUCCESS) {
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message == null) {
            return;
        }
        Intent otpIntent = new Intent(OTP_SMS_RECEIVE_ACTION);
        otpIntent.setPackage(context.getPackageName());
        otpIntent.putExtra(EXTRA_OTP_MESSAGE, message);
        context.sendBroadcast(otpIntent);
    }
}
