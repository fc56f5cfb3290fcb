/*
 * Runs Market in-app billing end to end under Robolectric, with any bind to the Market answered by
 * a binder defined here that records each request's name. Tests drive billing in three ways: taps
 * on the home and set-picker screens, a request placed under a known id and answered by a
 * RESPONSE_CODE broadcast, and a signed PURCHASE_STATE_CHANGED broadcast. Each broadcast is
 * followed by Device.runStartedServices. Assertions then read the recorded requests, toasts,
 * dialogs, listener events and button visibility.
 */
package com.soltelix.android.billing.google;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.vending.billing.MarketBillingStandIn;
import com.soltelix.android.billing.BillingManager;
import com.soltelix.android.billing.Shop;
import com.soltelix.android.billing.dummy.DummyProvider;
import com.soltelix.android.professions.Device;
import com.soltelix.android.professions.activity.HomeActivity;
import com.soltelix.android.professions.activity.SelectDressesSetActivity;
import com.soltelix.professions.R;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Names of the billing requests the bound binder received, oldest first; tests clear it to
     * look only at what follows.
     */
    private final List<String> sent = new ArrayList<String>();

    @Before
    @After
    public void forgetTheMarket() {
        // The Market connection and the requests are static: another test's would answer here.
        GoogleBillingService.marketService = null;
        GoogleBillingService.pendingRequests.clear();
        GoogleBillingService.pendingByRequestId.clear();
    }

    @Before
    public void connectMarket() {
        // AsyncTask backgrounds are held in Shop.jobs instead of running.
        Shop.holdTasks();
        // Any bind to Device.MARKET_BIND connects to the binder below, which adds each request's
        // BILLING_REQUEST name to sent before answering as its parent class does.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Device.MARKET_BIND,
                new ComponentName("com.android.vending", "MarketBillingService"), new MarketBillingStandIn(app) {
                    @Override
                    public Bundle sendBillingRequest(Bundle request) {
                        sent.add(request.getString("BILLING_REQUEST"));
                        return super.sendBillingRequest(request);
                    }
                });
    }

    /**
     * Builds a fresh home screen on each call, so its buy button reflects the purchases recorded
     * so far.
     */
    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private CharSequence alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void buyFromHomeIsRestoredThenAnsweredUnpaid() {
        HomeActivity home = home();
        View buy = home.findViewById(R.id.buy);
        // A tap before any restore has finished shows a restore progress dialog, which closes once
        // the started services have run.
        buy.performClick();
        Dialog restoring = ShadowDialog.getLatestDialog();
        assertTrue(restoring instanceof ProgressDialog && restoring.isShowing());
        Device.runStartedServices(app);
        assertFalse(restoring.isShowing());

        // Two wrong answers to the child lock, empty and "1", leave one toast each.
        Shop.buy(buy, "");
        Shop.buy(buy, "1");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Incorrect. Try again", ShadowToast.getTextOfLatestToast());
        // The right answer sends REQUEST_PURCHASE and starts an activity for the set_1 details
        // URI, without another toast.
        Shop.buy(buy, null);
        assertEquals("REQUEST_PURCHASE", sent.get(sent.size() - 1));
        assertEquals("market://details?id=set_1", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(2, ShadowToast.shownToastCount());
        // After the reply's services run, the purchase-failure toast shows and buy stays visible,
        // since the set was not paid for.
        Device.runStartedServices(app);
        assertEquals(app.getString(R.string.billing_message__purchase_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, buy.getVisibility());
    }

    @Test
    public void requestsWaitForTheMarketAndARestoreIsAskedUntilOneSucceeds() {
        // Until the main looper runs, the two requests only wait in pendingRequests.
        BillingManager.getInstance().isAvailable();
        assertEquals(2, GoogleBillingService.pendingRequests.size());
        assertTrue(sent.isEmpty());
        shadowOf(getMainLooper()).idle();
        // Idling connects the service and sends the waiting check and restore in order, followed
        // by another check.
        assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS", "CHECK_BILLING_SUPPORTED"), sent);
        Device.runStartedServices(app);
        // Handling the restore's reply sets purchase_db_initialized, and the next round below asks
        // for no restore.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("purchase_db_initialized", false));

        sent.clear();
        List<String> heard = Shop.listen();
        // With the service already connected, the two checks go out and the listener hears its
        // three events within the call itself, with no looper idle.
        BillingManager.getInstance().isAvailable();
        assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "CHECK_BILLING_SUPPORTED"), sent);
        assertEquals(Arrays.asList("onSetupComplete", "onUserChanged", "onReady"), heard);
    }

    /**
     * Files the request under id 99 so the RESPONSE_CODE broadcast carrying that id is matched to
     * it; the code travels as its enum ordinal.
     */
    private void answer(BillingRequest request, ResponseCode code) {
        GoogleBillingService.pendingByRequestId.put(99L, request);
        app.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", 99L)
                .putExtra("response_code", code.ordinal()));
        Device.runStartedServices(app);
    }

    @Test
    public void marketResponseCodesReachTheListeners() {
        shadowOf(app).declareActionUnbindable(Device.MARKET_BIND.getAction());
        HomeActivity home = home();
        home.findViewById(R.id.buy).performClick();
        // The listener is added after the tap, so it hears only the answers given below.
        List<String> heard = Shop.listen();
        GoogleBillingService service = new GoogleBillingService();
        // A restore answered SERVICE_UNAVAILABLE shows the resume-failure alert and reaches
        // listeners as onError.
        answer(new RestoreRequest(service), ResponseCode.RESULT_SERVICE_UNAVAILABLE);
        assertEquals(app.getString(R.string.billing_message__resume_failure), alert());
        // Each purchase code gives its own event: OK gives onPurchaseStarted, USER_CANCELED gives
        // onPurchaseCancelled and ITEM_UNAVAILABLE gives onUnknownPurchase.
        for (ResponseCode code : new ResponseCode[]{ResponseCode.RESULT_OK, ResponseCode.RESULT_USER_CANCELED,
                ResponseCode.RESULT_ITEM_UNAVAILABLE}) {
            answer(new PurchaseRequest(service, home, "set_1", "inapp", null), code);
        }
        assertEquals(Arrays.asList("onError", "onPurchaseStarted", "onPurchaseCancelled", "onUnknownPurchase"), heard);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Signs the UTF-8 bytes of data with SHA1withRSA using the private key, then broadcasts data
     * together with the Base64 signature.
     */
    private void notifyPurchase(String data, KeyPair key) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", data)
                .putExtra("inapp_signature", Base64.getEncoder().encodeToString(signer.sign())));
        Device.runStartedServices(app);
    }

    @Test
    public void purchaseStateChangeCountsOnlyWhenSignedForTheAppKey() throws Exception {
        String data = "{\"nonce\":1,\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\",\"productId\":\"set_1\","
                + "\"purchaseTime\":5,\"purchaseState\":0}]}";
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair ours = generator.generateKeyPair();
        // Sent before the init below installs a provider holding this key's public half.
        notifyPurchase(data, ours);
        BillingManager.init(new GoogleProvider(app, new Handler(), false,
                Base64.getEncoder().encodeToString(ours.getPublic().getEncoded())));
        View buy = home().findViewById(R.id.buy);
        // Order o2 is signed with an unrelated key; the count of 1 checked below leaves no room
        // for it.
        notifyPurchase(data.replace("o1", "o2"), generator.generateKeyPair());
        notifyPurchase(data, ours);
        // Idles the looper every 10 ms, up to 5 s, until some background work appears in
        // Shop.jobs.
        for (int i = 0; i < 500 && Shop.jobs.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, BillingManager.getInstance().getPurchaseCount("set_1"));
        // Owning set_1 brings up a download progress dialog while buy is still visible.
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof ProgressDialog && download.isShowing());
        assertEquals(View.VISIBLE, buy.getVisibility());
        sent.clear();
        // Cancelling the download sends CONFIRM_NOTIFICATIONS as the only request and hides buy.
        download.cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("CONFIRM_NOTIFICATIONS"), sent);
        assertEquals(View.GONE, buy.getVisibility());
    }

    @Test
    public void buyWhileNotRestoredShowsTheNetworkStateOrWithoutBillingTheResumeFailure() {
        View buy = home().findViewById(R.id.buy);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A disconnected and then a connecting Wi-Fi network each get their own alert when buy is
        // tapped while billing is not restored.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        buy.performClick();
        assertEquals(app.getString(R.string.billing_message__disconnected), alert());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        buy.performClick();
        assertEquals(app.getString(R.string.billing_message__connecting), alert());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // With the saved network back and the dummy provider installed, a tap on a fresh home
        // screen shows the resume-failure alert instead.
        BillingManager.init(new DummyProvider(app, new Handler(), false));
        home().findViewById(R.id.buy).performClick();
        assertEquals(app.getString(R.string.billing_message__resume_failure), alert());
    }

    @Test
    public void ownedSetHidesBuyAndShowsTheSet1Buttons() {
        // Recording the purchase straight into the database, with no Market traffic, makes both
        // screens treat set_1 as owned.
        BillingManager.getInstance().getDatabase().recordPurchase("o1", null, "set_1", PurchaseState.PURCHASED, 5, null);
        assertEquals(View.GONE, home().findViewById(R.id.buy).getVisibility());
        SelectDressesSetActivity picker = Robolectric.buildActivity(SelectDressesSetActivity.class).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.set_1_buy).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.set_1_1).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.set_1_2).getVisibility());
    }
}
