// Stand-in for the Amazon in-app purchasing SDK's PurchasingManager, written from its callers.
// Like the store, it answers every request through the registered observer on the main thread.
// It never reports a purchase as paid unless a test called grantNextPurchase() first.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {
    private static final String DEFAULT_USER_ID = "local_user";

    private static BasePurchasingObserver observer;
    private static String userId = DEFAULT_USER_ID;
    private static boolean grantNext;
    /** Skus the user is entitled to, in purchase order; an offset is a position in this list. */
    private static final List<String> entitlements = new ArrayList<String>();

    private PurchasingManager() {
    }

    /** Sets the observer that receives the answers (null unregisters) and reports the SDK available. */
    public static synchronized void registerObserver(BasePurchasingObserver newObserver) {
        observer = newObserver;
        if (newObserver != null) {
            post(new Answer() {
                void deliver(BasePurchasingObserver o) {
                    // Always reports sandbox false; the real SDK passes whether it runs in sandbox
                    // mode.
                    o.onSdkAvailable(false);
                }
            });
        }
    }

    /** Asks for the current user's id; FAILED when no user is signed in. */
    public static synchronized String initiateGetUserIdRequest() {
        String requestId = UUID.randomUUID().toString();
        final GetUserIdResponse response = userId == null
                ? new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.FAILED, null)
                : new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, userId);
        post(new Answer() {
            void deliver(BasePurchasingObserver o) {
                o.onGetUserIdResponse(response);
            }
        });
        return requestId;
    }

    /** Asks to buy sku; it fails (unpaid) unless a test called {@link #grantNextPurchase()}. */
    public static synchronized String initiatePurchaseRequest(String sku) {
        String requestId = UUID.randomUUID().toString();
        PurchaseResponse.PurchaseRequestStatus status;
        Receipt receipt = null;
        if (entitlements.contains(sku)) {
            status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
        } else if (grantNext) {
            grantNext = false;
            entitlements.add(sku);
            status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
            receipt = new Receipt(sku, Receipt.ItemType.ENTITLED, null);
        } else {
            status = PurchaseResponse.PurchaseRequestStatus.FAILED;
        }
        final PurchaseResponse response = new PurchaseResponse(requestId, userId, status, receipt);
        post(new Answer() {
            void deliver(BasePurchasingObserver o) {
                o.onPurchaseResponse(response);
            }
        });
        return requestId;
    }

    /** Asks for the entitlements recorded after offset. */
    public static synchronized String initiatePurchaseUpdatesRequest(Offset offset) {
        String requestId = UUID.randomUUID().toString();
        Set<Receipt> receipts = new LinkedHashSet<Receipt>();
        int start = Math.min(Math.max(offset.position, 0), entitlements.size());
        for (String sku : entitlements.subList(start, entitlements.size())) {
            receipts.add(new Receipt(sku, Receipt.ItemType.ENTITLED, null));
        }
        // Always SUCCESSFUL with no revoked skus and no more pages; the real SDK can report both.
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId, userId,
                PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts,
                new HashSet<String>(), new Offset(entitlements.size()), false);
        post(new Answer() {
            void deliver(BasePurchasingObserver o) {
                o.onPurchaseUpdatesResponse(response);
            }
        });
        return requestId;
    }

    /** For tests: the user id the store reports; null means no user is signed in. */
    public static synchronized void setUserId(String id) {
        userId = id;
    }

    /** For tests: the next purchase request of a new sku succeeds and is remembered as entitled. */
    public static synchronized void grantNextPurchase() {
        grantNext = true;
    }

    /** For tests: forgets the observer, entitlements and grant, and restores the default user. */
    public static synchronized void reset() {
        observer = null;
        userId = DEFAULT_USER_ID;
        grantNext = false;
        entitlements.clear();
    }

    private static void post(final Answer answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** An answer delivered on the main thread to the observer registered at that time. */
    private abstract static class Answer implements Runnable {
        abstract void deliver(BasePurchasingObserver o);

        @Override
        public void run() {
            BasePurchasingObserver current;
            synchronized (PurchasingManager.class) {
                current = observer;
            }
            if (current != null) {
                deliver(current);
            }
        }
    }
}
