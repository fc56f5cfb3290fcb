/*
 * Checks the purchase store behind BillingManager. Each recorded purchase or cancel returns the
 * new quantity for its product and user. A file left at an older schema version is rebuilt on open
 * rather than read.
 */
package com.soltelix.android.billing;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.soltelix.android.billing.google.PurchaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void purchasedAndCanceledStatesGiveTheQuantityPerProductAndUser() {
        // Orders o1 and o2 raise user u's count for p to 2. The null-user order is counted apart
        // and returns 1, and cancelling o1 brings u back to 1.
        PurchaseDatabase db = BillingManager.getInstance().getDatabase();
        assertEquals(1, db.recordPurchase("o1", "u", "p", PurchaseState.PURCHASED, 1, null));
        assertEquals(2, db.recordPurchase("o2", "u", "p", PurchaseState.PURCHASED, 2, null));
        assertEquals(1, db.recordPurchase(null, null, "p", PurchaseState.PURCHASED, 3, null));
        assertEquals(1, db.recordPurchase("o1", "u", "p", PurchaseState.CANCELED, 4, null));
        assertEquals(1, db.getQuantity("p", "u"));
        // An empty user string gets the null-user count.
        assertEquals(1, db.getQuantity("p", ""));
        assertEquals(0, db.getQuantity("p", "v"));
        assertEquals(0, db.recordPurchase("o2", "u", "p", PurchaseState.CANCELED, 5, null));
        assertEquals(0, db.getQuantity("p", "u"));
        // Read straight from purchase.db: once u's count falls to zero, the purchased table is
        // expected to hold one row.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath("purchase.db").getPath(), null, 0);
        assertEquals(1, DatabaseUtils.queryNumEntries(file, "purchased"));
        file.close();
    }

    @Test
    public void olderDatabaseVersionIsRebuilt() {
        // The file is deleted and rebuilt by hand as version 2 with a count of 3 for p, which the
        // rebuild must discard.
        BillingManager.reset();
        app.deleteDatabase("purchase.db");
        SQLiteDatabase old = app.openOrCreateDatabase("purchase.db", 0, null);
        old.execSQL("CREATE TABLE purchased(productId TEXT, quantity INTEGER)");
        old.execSQL("INSERT INTO purchased VALUES('p', 3)");
        old.setVersion(2);
        old.close();
        PurchaseDatabase db = new PurchaseDatabase(app);
        assertEquals(0, db.getQuantity("p", null));
        assertEquals(1, db.recordPurchase("o", null, "p", PurchaseState.PURCHASED, 1, null));
        db.close();
    }
}
