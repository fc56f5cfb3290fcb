/*
 * Asks the market billing service to confirm a batch of notification IDs: it builds a
 * CONFIRM_NOTIFICATIONS bundle, sends it through the shared service connection, logs the response
 * code and returns the request ID that the service assigned.
 */
package com.soltelix.android.billing.google;

import android.os.Bundle;
import android.os.RemoteException;

class ConfirmNotificationsRequest extends BillingRequest {
  final String[] notifyIds;
  final GoogleBillingService service;

  public ConfirmNotificationsRequest(GoogleBillingService service, final int startId, String[] notifyIds) {
    super(service, startId);
    this.service = service;
    this.notifyIds = notifyIds;
  }

  @Override
  protected long execute() throws RemoteException {
    Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
    request.putStringArray("NOTIFY_IDS", notifyIds);
    Bundle response = GoogleBillingService.marketService.sendBillingRequest(request);
    logResponseCode("confirmNotifications", response);
    // -1 is returned when the response has no REQUEST_ID entry.
    return response.getLong("REQUEST_ID", -1L);
  }
}
