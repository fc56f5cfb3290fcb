/*
 * Starts a single in-app purchase. execute sends a REQUEST_PURCHASE bundle naming the item and its
 * type, takes the PendingIntent the service returns and opens the purchase screen from the given
 * activity. The outcome arrives later and goes through dispatchResult to the response handler
 * together with this request, so the handler still has the activity, item and payload.
 */
package com.soltelix.android.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

public class PurchaseRequest extends BillingRequest {
  final GoogleBillingService service;

  public final Activity activity;
  public final String itemId;
  public final String developerPayload;
  public final String itemType;

  public PurchaseRequest(GoogleBillingService service, Activity activity, String itemId, String itemType,
                         String developerPayload) {
    super(service, -1);
    this.service = service;
    this.activity = activity;
    this.itemId = itemId;
    this.developerPayload = developerPayload;
    this.itemType = itemType;
  }

  @Override
  protected long execute() throws RemoteException {
    Bundle request = makeRequestBundle("REQUEST_PURCHASE");
    request.putString("ITEM_ID", itemId);
    request.putString("ITEM_TYPE", itemType);
    // The payload is optional; when it is null the key is left out of the bundle.
    if (developerPayload != null) {
      request.putString("DEVELOPER_PAYLOAD", developerPayload);
    }
    Bundle response = GoogleBillingService.marketService.sendBillingRequest(request);
    PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
    // Without a PendingIntent no purchase screen can be shown, so -1 is returned instead of a
    // request ID.
    if (pendingIntent == null) {
      Log.e("Billing-Google Service", "Error with requestPurchase");
      return -1;
    }

    Intent intent = new Intent();
    ResponseHandler.launchPurchaseUi(activity, pendingIntent, intent);
    return response.getLong("REQUEST_ID", -1);
  }

  @Override
  protected void dispatchResult(ResponseCode result) {
    // Results go through ResponseHandler along with this request.
    ResponseHandler.onPurchaseResponse(service, this, result);
  }
}
