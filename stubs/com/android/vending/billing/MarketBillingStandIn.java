// Stand-in for the Google Market's billing service (in-app billing protocol, API version 2),
// written from its callers. It answers each request as the protocol says and broadcasts the
// asynchronous RESPONSE_CODE on the main looper. It never reports a purchase as paid: the user's
// answer to every purchase is RESULT_USER_CANCELED, and there are no purchases to restore.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicLong;

public class MarketBillingStandIn extends IMarketBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_DEVELOPER_ERROR = 5;

    private static final AtomicLong nextRequestId = new AtomicLong(1);

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MarketBillingStandIn(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        int apiVersion = request.getInt("API_VERSION", 0);
        String packageName = request.getString("PACKAGE_NAME");
        if (apiVersion < 1 || packageName == null || method == null) {
            return response(RESULT_DEVELOPER_ERROR);
        }
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            // Subscriptions need API version 2.
            boolean subs = "subs".equals(request.getString("ITEM_TYPE"));
            return response(subs && apiVersion < 2 ? RESULT_BILLING_UNAVAILABLE : RESULT_OK);
        }
        if ("REQUEST_PURCHASE".equals(method)) {
            String itemId = request.getString("ITEM_ID");
            if (itemId == null) {
                return response(RESULT_DEVELOPER_ERROR);
            }
            Bundle response = asyncResponse(packageName, RESULT_USER_CANCELED);
            // The real Market's purchase intent opens its checkout flow, while this one only opens
            // the item's Market details page.
            Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + itemId));
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(appContext, 0, page,
                    PendingIntent.FLAG_IMMUTABLE));
            return response;
        }
        if ("RESTORE_TRANSACTIONS".equals(method) || "GET_PURCHASE_INFORMATION".equals(method)
                || "CONFIRM_NOTIFICATIONS".equals(method)) {
            return asyncResponse(packageName, RESULT_OK);
        }
        return response(RESULT_DEVELOPER_ERROR);
    }

    private static Bundle response(int responseCode) {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", responseCode);
        return response;
    }

    /** RESULT_OK with a new request id, whose final answer is broadcast later on the main looper. */
    private Bundle asyncResponse(String packageName, int finalCode) {
        final long requestId = nextRequestId.getAndIncrement();
        final Intent answer = new Intent("com.android.vending.billing.RESPONSE_CODE");
        answer.setPackage(packageName);
        answer.putExtra("request_id", requestId);
        answer.putExtra("response_code", finalCode);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                appContext.sendBroadcast(answer);
            }
        });
        Bundle response = response(RESULT_OK);
        response.putLong("REQUEST_ID", requestId);
        return response;
    }
}
