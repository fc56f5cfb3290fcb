/*
 * A Runnable that, once a purchase has been handled, asks the billing service to confirm the
 * single notification tied to that purchase, under the start id of the command that delivered it.
 */
package com.soltelix.android.billing.google;

import com.soltelix.android.billing.purchase.PurchaseInfo;

class ConfirmNotificationTask implements Runnable {

    final GoogleBillingService service;
    private final PurchaseInfo info;
    private final int startId;

    ConfirmNotificationTask(GoogleBillingService service, PurchaseInfo info, int startId) {
        this.service = service;
        this.info = info;
        this.startId = startId;
    }

    public void run() {
        // PurchaseParser puts the notification id in productId; with no id, nothing is confirmed.
        if (info.productId != null) {
            String notifyIds[] = {info.productId};
            // The start id travels with the confirmation request so the service can use it when it
            // later stops itself.
            service.confirmNotifications(startId, notifyIds);
        }
    }
}
