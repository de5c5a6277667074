/*
 * Receives SMS broadcasts and keeps only messages whose sender contains one of two configured
 * values. It takes a code from each matching body and passes it to the single static OTPListener.
 * An activity registers itself with registerOtpListener and clears itself with
 * unregisterOtpListener, and nothing is delivered while no listener is set.
 */
package com.telbevan.humarashop.mobile.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;

public class SmsBroadCastReciever extends BroadcastReceiver {

    private static final String SMS_BUNDLE = "pdus";
    private static final String TAG = "SmsBroadCastReciever";
    /**
     * Static, so that whichever receiver instance gets the broadcast reaches the same registered
     * listener.
     */
    private static OTPListener mListener;

    /**
     * Reads the raw PDUs from the "pdus" extra and parses each into an SmsMessage. Any exception,
     * including a for-each over a missing array, is caught and logged.
     */
    private void detectAndGetOtp(Intent intent) {
        Bundle intentExtras = intent.getExtras();
        String smsMessage = "";
        String senderNum = "";
        if (intentExtras != null) {
            try {
                Object[] sms_bundle = (Object[]) intentExtras.get(SMS_BUNDLE);
                for (Object pdu : sms_bundle) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                    senderNum = phoneNumber;
                    // A sender matches if its displayed address contains either configured value.
                    // The first PDU from any other sender ends the method, so later PDUs in the
                    // same broadcast are not checked.
                    if (senderNum != null && (senderNum.contains(AppConfig.smsSender1) || senderNum.contains(MJConfigProperty.HYB_SMS_SENDER))) {
                        smsMessage = currentMessage.getDisplayMessageBody();
                        String otpCode=getOTPFromMsg(smsMessage);
                        // Without a registered listener the parsed code is dropped.
                        if (mListener != null) {
                            mListener.otpReceived(otpCode);
                        }
                    }else{
                        return;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    public static void registerOtpListener(OTPListener listener) {
        mListener = listener;
    }

    public static void unregisterOtpListener() {
        mListener = null;
    }
    // The OTP is taken as the last word of a message that mentions "OTP".
    private String getOTPFromMsg(String smsMessage){
        // For example, "Your OTP is 482913 " splits on single spaces and, since split drops
        // trailing empty parts, yields "482913". Any punctuation stuck to the last word stays in
        // the code, and a body without "OTP" gives null.
        if(smsMessage.contains("OTP")){
            String[] parts = smsMessage.split(" ");
            String otpCode=parts[parts.length-1].trim();
          return otpCode;
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        detectAndGetOtp(intent);
    }

    public interface OTPListener {
        void otpReceived(String otpCode);
    }
}
