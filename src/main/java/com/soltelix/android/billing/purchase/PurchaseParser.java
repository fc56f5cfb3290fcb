/*
 * Turns a Market purchase broadcast into PurchaseInfo objects: verify checks the RSA signature
 * over the exact signed string, and only then is the string read as JSON and each order mapped.
 * Every failure along the way yields null rather than a partial list, while valid data without
 * orders yields an empty list.
 */
package com.soltelix.android.billing.purchase;

import android.util.Base64;
import android.util.Log;

import com.soltelix.android.billing.google.PurchaseState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Checks the signature of the Market's signed purchase data with the application's public key and
 * reads the orders from it.
 */
public class PurchaseParser {
    private static final String TAG = "Billing PurchaseParser";

    /**
     * Returns one PurchaseInfo per order, with the notification id in productId, the product id in
     * itemId and the order id in signature; or null if the data is missing, unsigned, not signed
     * with the given key, or not readable.
     */
    public static ArrayList<PurchaseInfo> parse(String signedData, String signature, String base64PublicKey) {
        if (signedData == null) {
            Log.e(TAG, "no signed data");
            return null;
        }
        // Checked before any JSON is read, so unverified data never turns into purchases.
        if (!verify(signedData, signature, base64PublicKey)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(signedData);
            // A missing orders array gives an empty list, not null.
            JSONArray orders = json.optJSONArray("orders");
            ArrayList<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
            if (orders != null) {
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    // purchaseState and productId are required: if either is missing, getInt or
                    // getString throws and the whole parse returns null, dropping any orders
                    // already read.
                    PurchaseState state = PurchaseState.fromOrdinal(order.getInt("purchaseState"));
                    purchases.add(new PurchaseInfo(
                            state,
                            order.optString("notificationId", null),
                            order.getString("productId"),
                            order.optString("orderId", null),
                            order.optLong("purchaseTime"),
                            order.optString("developerPayload", null)));
                }
            }
            return purchases;
        } catch (JSONException e) {
            Log.e(TAG, "unreadable purchase data: " + e);
            return null;
        }
    }

    private static boolean verify(String signedData, String signature, String base64PublicKey) {
        // An empty key is refused like a missing one, before any decoding.
        if (base64PublicKey == null || base64PublicKey.length() == 0) {
            Log.e(TAG, "no public key to check the purchase data with");
            return false;
        }
        if (signature == null) {
            Log.e(TAG, "purchase data is not signed");
            return false;
        }
        try {
            // The key is Base64 of an X.509 encoded RSA public key.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the string exactly as received, so it must
            // be checked before any reformatting.
            verifier.update(signedData.getBytes("UTF-8"));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.e(TAG, "signature does not match the purchase data");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "signature check failed: " + e);
            return false;
        }
    }
}
