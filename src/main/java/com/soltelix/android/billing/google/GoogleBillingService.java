/*
 * An Android Service that talks to the market billing service through an IMarketBillingService
 * binder. Requests sit in static structures shared by all instances: a queue waiting for a
 * connection and a map from request id to sent request. processQueue runs queued requests while
 * connected, stops the service under the largest start id once the queue is empty, and binds when
 * a request cannot run yet; onServiceConnected stores the binder and drains the queue again.
 * handleCommand routes intents to confirm notifications, fetch purchase details, parse signed
 * purchase data and deliver response codes.
 */
package com.soltelix.android.billing.google;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.soltelix.android.billing.BillingManager;
import com.soltelix.android.billing.purchase.PurchaseInfo;
import com.soltelix.android.billing.purchase.PurchaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class GoogleBillingService extends Service implements ServiceConnection {
    /**
     * Requests waiting to run, oldest first; processQueue peeks and removes a request only after
     * it has run.
     */
    static LinkedList pendingRequests = new LinkedList();

    /**
     * Sent requests keyed by request id so handleResponse can find the one a response refers to.
     * Lookups box the long id to Long, so keys must be stored as Long.
     */
    static HashMap pendingByRequestId = new HashMap();

    /**
     * Null until onServiceConnected runs, and again after a disconnect.
     */
    static IMarketBillingService marketService;

    public void setContext(Context context) {
        // Gives an instance created with new a Context so bindService and the other Context
        // methods work; calling it twice on one instance throws, since a ContextWrapper's base can
        // be set only once.
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding to this service is not supported; it is driven only through start intents.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleCommand(intent, startId);
    }

    public void handleCommand(Intent intent, int startId) {
        // A null intent is ignored, and so is any unknown action.
        if (intent != null) {
            String action = intent.getAction();

            Log.i("Billing-Google Service", "handleCommand() action: " + action);

            // A response intent with a missing or out-of-range response code becomes RESULT_ERROR,
            // and a missing request id looks up -1. The purchase-information action wraps its
            // single id in an array.
            if ("com.example.subscriptions.CONFIRM_NOTIFICATION".equals(action))
                confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
            else if ("com.example.subscriptions.GET_PURCHASE_INFORMATION".equals(action))
                requestPurchaseInfo(startId, new String[]{intent.getStringExtra("notification_id")});
            else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
                handlePurchaseStateChange(startId, intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
            else if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
                handleResponse(intent.getLongExtra("request_id", -1L), ResponseCode.fromOrdinal(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal())));
        }
    }

    final boolean bindMarketService() {
        boolean bindResult = false;
        try {
            Log.i("Billing-Google Service", "binding to Market billing service");
            // Success only means the connection is pending; requests run later in
            // onServiceConnected.
            bindResult = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);

            if (bindResult) {
                // success
            } else {
                Log.e("Billing-Google Service", "Could not bind to service.");
            }
        }
        catch (SecurityException e) {
            // A SecurityException is logged and counted as a failed bind, so false is returned.
            Log.e("Billing-Google Service", "Security exception: " + e);
        }

        return bindResult;
    }

    @Deprecated
    public boolean isInAppSupported() {
        // Builds the check without a purchase type; isTypeSupported passes one.
        return new CheckSupportedRequest(this).runRequest();
    }

    public boolean isTypeSupported(String purchaseType) {
        return new CheckSupportedRequest(this, purchaseType).runRequest();
    }

    public boolean requestPurchase(Activity activity, String purchaseType, String productId, String developerPayload) {
        // The purchase's outcome arrives later through ResponseHandler, not in this return value.
        return new PurchaseRequest(this, activity, purchaseType, productId, developerPayload).runRequest();
    }

    public boolean restoreTransactions() {
        return new RestoreRequest(this).runRequest();
    }

    boolean confirmNotifications(int startId, String[] notifyIds) {
        return new ConfirmNotificationsRequest(this, startId, notifyIds).runRequest();
    }

    private boolean requestPurchaseInfo(int startId, String[] notifyIds) {
        return new GetPurchaseInfoRequest(this, startId, notifyIds).runRequest();
    }

    private void handlePurchaseStateChange(int startId, String signedData, String signature) {
        // The signature is checked with the public key of the BillingManager's provider, which
        // must be a GoogleProvider or the cast throws. A null result means nothing parsed, so
        // nothing is recorded or confirmed.
        ArrayList purchases = PurchaseParser.parse(signedData, signature, ((GoogleProvider)BillingManager.getInstance().getBillingContext()).getPublicKey());

        if (purchases != null) {
            for (Iterator iterator = purchases.iterator(); iterator.hasNext();) {
                PurchaseInfo info = (PurchaseInfo)iterator.next();
                // Each purchase is recorded on its own thread, and the ConfirmNotificationTask
                // goes along so its notification can be confirmed once the purchase is processed.
                ResponseHandler.requestPurchase(this, info.state, info.itemId, info.signature, info.time ,info.developerPayload, new ConfirmNotificationTask(this, info, startId));
            }
        }
    }

    private void handleResponse(long requestId, ResponseCode responseCode) {
        // An unknown id, such as -1 from a missing extra, finds nothing, and only the remove runs.
        BillingRequest request = (BillingRequest)pendingByRequestId.get(requestId);
        if (request != null) {
            Log.d("Billing-Google Service", request.getClass().getSimpleName() + ": " + responseCode);

            request.dispatchResult(responseCode);
        }
        // Removing after dispatch delivers each response at most once per id.
        pendingByRequestId.remove(requestId);
    }

    private void processQueue() {
        // Holds the highest start id among requests that ran. For example, if requests with ids 3
        // and 5 ran, stopSelf(5) is called, and Android stops the service only if no start newer
        // than 5 has arrived.
        int largestStartId = -1;

        do {
            BillingRequest pendingRequest = (BillingRequest) pendingRequests.peek();

            if (pendingRequest == null) {
                // all requests ran, the service is no longer needed
                if (largestStartId >= 0) {
                    Log.i("Billing-Google Service", "stopping service, startId: " + largestStartId);
                    stopSelf(largestStartId);
                }
                return;
            }

            // When runIfConnected returns false, the request stays at the head, the loop ends and
            // bindMarketService runs; onServiceConnected then calls processQueue again.
            if (!pendingRequest.runIfConnected())
                break;

            // The request is removed only after it has run, so a failed run never drops it.
            pendingRequests.remove();

            if (largestStartId < pendingRequest.getStartId()) {
                largestStartId = pendingRequest.getStartId();
            }
        } while (true);

        bindMarketService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("Billing-Google Service", "Billing service connected");
        marketService = IMarketBillingService.Stub.asInterface(service);

        processQueue();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w("Billing-Google Service", "Billing service disconnected");
        // Cleared so nothing uses the stale binder.
        marketService = null;
    }

    public void unbindMarketService() {
        try {
            // Unbinding when not bound throws IllegalArgumentException, which is swallowed so stop
            // can run even if no bind succeeded.
            unbindService(this);
        }
        catch (IllegalArgumentException e) {
            // service was not bound
        }
    }
}
