/*
 * Robolectric tests of the Amazon billing path: BillingManager runs on an AmazonBillingService,
 * and PurchasingManager is the store the tests steer. Shop holds queued billing tasks until a test
 * releases them with step or settle, and records listener event names into heard, so each test
 * checks the events in order and their effects on the purchase database, dialogs and toasts.
 */
package com.soltelix.android.billing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.soltelix.android.billing.amazon.AmazonBillingService;
import com.soltelix.android.billing.amazon.AmazonBillingSession;
import com.soltelix.android.billing.amazon.AmazonPurchaseObserver;
import com.soltelix.android.billing.google.PurchaseState;
import com.soltelix.android.professions.activity.HomeActivity;
import com.soltelix.professions.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AmazonBillingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private List<String> heard;

    @Before
    public void startAmazonBilling() {
        // Tasks are held before init, so nothing the service queues runs until the test releases
        // it.
        Shop.holdTasks();
        BillingManager.init(new AmazonBillingService(app, new Handler(), false));
        heard = Shop.listen();
    }

    @After
    public void resetStore() {
        // Store state set by a test, such as a granted purchase or a null user id, is cleared for
        // the next one.
        PurchasingManager.reset();
    }

    @Test
    public void buyFromHome() {
        View buy = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.buy);
        buy.performClick();
        // The tap first shows a progress dialog, which must be gone once the queued tasks settle.
        Dialog restoring = ShadowDialog.getLatestDialog();
        assertTrue(restoring instanceof ProgressDialog && restoring.isShowing());
        Shop.settle();
        // The list is compared exactly, so the repeated setup, ready and user-changed events are
        // part of the expected order.
        assertEquals(Arrays.asList("onSetupComplete", "onReady", "onSetupComplete", "onReady", "onUserChanged",
                "onUserChanged"), heard);
        assertFalse(restoring.isShowing());

        // Without a granted purchase the buy fails: a failure toast shows and set_1 stays at 0.
        Shop.buy(buy, null);
        Shop.settle();
        assertEquals(app.getString(R.string.billing_message__purchase_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(0, BillingManager.getInstance().getPurchaseCount("set_1"));

        PurchasingManager.grantNextPurchase();
        Shop.buy(buy, null);
        // One step already records a quantity of 1 for set_1 under local_user and shows the
        // download dialog.
        Shop.step();
        assertEquals(1, BillingManager.getInstance().getDatabase().getQuantity("set_1", "local_user"));
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof ProgressDialog && download.isShowing());
        // Cancelling the download still leaves the buy button hidden once the main looper runs.
        download.cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, buy.getVisibility());
    }

    /**
     * Start and end are millisecond times; a null end gives an open subscription period.
     */
    private static Receipt subscription(long start, Long end) {
        return new Receipt("sub", Receipt.ItemType.SUBSCRIPTION,
                new SubscriptionPeriod(new Date(start), end == null ? null : new Date(end)));
    }

    private static PurchaseUpdatesResponse updates(String user, String offset, boolean more, Set<String> revoked,
            Receipt... receipts) {
        // Always a successful response; offset is parsed from its string form and more says
        // whether further updates follow.
        return new PurchaseUpdatesResponse("r", user, PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
                new HashSet<Receipt>(Arrays.asList(receipts)), revoked, Offset.fromString(offset), more);
    }

    @Test
    public void purchaseUpdatesCountTheUsersProductsAndStoreTheOffset() {
        BillingManager manager = BillingManager.getInstance();
        manager.isAvailable();
        Shop.settle();
        heard.clear();
        // Seeds one purchase of rev so the revocation below has something to remove.
        manager.getDatabase().recordPurchase(null, "local_user", "rev", PurchaseState.PURCHASED, 1, null);
        AmazonPurchaseObserver observer = new AmazonPurchaseObserver((AmazonBillingSession)
                manager.getBillingContext().createSession(new BillingStateAdapter(manager)));

        // Revoking rev sets it to 0, the entitlement gives ent 1, and of the two sub periods the
        // one ended at 2 and the open one from 3 leave sub at 1; offset 7 is stored under key
        // offset in preferences named after the user.
        observer.onPurchaseUpdatesResponse(updates("local_user", "7", true, Collections.singleton("rev"),
                new Receipt("ent", Receipt.ItemType.ENTITLED, null), subscription(1, 2L), subscription(3, null)));
        Shop.step();
        assertEquals(0, manager.getDatabase().getQuantity("rev", "local_user"));
        assertEquals(1, manager.getDatabase().getQuantity("ent", "local_user"));
        assertEquals(1, manager.getDatabase().getQuantity("sub", "local_user"));
        assertEquals("7", app.getSharedPreferences("local_user", 0).getString("offset", null));
        assertEquals(Arrays.asList("onPurchaseFailed", "onPurchaseComplete", "onPurchaseComplete"), heard);
        Shop.settle();
        assertEquals("onUserChanged", heard.get(3));

        // Ending the open period at 4 drops sub to 0, and a response for another user is heard as
        // onError.
        observer.onPurchaseUpdatesResponse(updates("local_user", "8", false, Collections.emptySet(), subscription(3, 4L)));
        observer.onPurchaseUpdatesResponse(updates("other", "9", false, Collections.emptySet()));
        Shop.settle();
        assertEquals(0, manager.getDatabase().getQuantity("sub", "local_user"));
        assertEquals(Arrays.asList("onPurchaseFailed", "onUserChanged", "onError"), heard.subList(4, 7));
    }

    @Test
    public void failedUserIdRequestEndsInSetupFailed() {
        // With no user id, setup fails: each attempt is heard as failed and disposed, and an alert
        // shows the resume failure message.
        PurchasingManager.setUserId(null);
        View buy = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.buy);
        buy.performClick();
        Shop.settle();
        assertEquals(Arrays.asList("onSetupFailed", "onDisposed", "onSetupFailed", "onDisposed"), heard);
        assertEquals(app.getString(R.string.billing_message__resume_failure),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
