/*
 * Turns each of three Market billing broadcasts into a command intent for GoogleBillingService,
 * copying only the extras that action needs, and starts the service with it; any other action is
 * logged and dropped. The service is addressed by class, so the command's action only tells it
 * what to do.
 */
package com.soltelix.android.billing.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the Market's billing broadcasts and hands each one on to GoogleBillingService.
 */
public class BillingReceiver extends BroadcastReceiver {
    private static final String TAG = "Billing-Google Receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent command;
        if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            // Only the signed data and its signature are copied; other extras of the broadcast are
            // left behind.
            command = new Intent(action);
            command.putExtra("inapp_signed_data", intent.getStringExtra("inapp_signed_data"));
            command.putExtra("inapp_signature", intent.getStringExtra("inapp_signature"));
        } else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            // The notification only names the purchase; its details must be asked for.
            command = new Intent("com.example.subscriptions.GET_PURCHASE_INFORMATION");
            command.putExtra("notification_id", intent.getStringExtra("notification_id"));
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            command = new Intent(action);
            // A missing request id becomes -1 and a missing code becomes RESULT_ERROR, so an
            // incomplete broadcast never reads as success.
            command.putExtra("request_id", intent.getLongExtra("request_id", -1L));
            command.putExtra("response_code",
                    intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()));
        } else {
            Log.w(TAG, "unexpected action: " + action);
            return;
        }
        Log.i(TAG, "received " + action);
        command.setClass(context, GoogleBillingService.class);
        context.startService(command);
    }
}
