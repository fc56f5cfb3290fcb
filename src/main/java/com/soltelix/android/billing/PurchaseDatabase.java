package com.soltelix.android.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltelix.android.billing.google.PurchaseState;

/**
 * This class encapsulates the database functions related to purchase
 * observations.
 */
public class PurchaseDatabase {

	/**
	 * Columns of the history table, one row per order, product and user.
	 */
	private static final String[] historyColumns = new String[]{
			"orderId",
			"userId",
			"productId",
			"state",
			"purchaseTime",
			"developerPayload"};

	/**
	 * Columns of the purchased table; getQuantity reads quantity at index 2, so keep it third.
	 */
	private static final String[] purchasedColumns = new String[]{
			"productId",
			"userId",
			"quantity",};

	private PurchaseDatabaseHelper helper;
	private SQLiteDatabase db;

	public PurchaseDatabase(Context context) {
		helper = new PurchaseDatabaseHelper(this, context);
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	private void saveHistory(String id, String userId, String productId, PurchaseState state, long time, String payload) {
		ContentValues values = new ContentValues();
		// Null ids are stored as "" because they are part of the primary key; every null user id
		// becomes "" in the same way.
		values.put("orderId", id != null ? id : "");
		values.put("userId", userId != null ? userId : "");
		values.put("productId", productId);
		values.put("state", state.ordinal());
		values.put("purchaseTime", time);
		values.put("developerPayload", payload);
		// replace overwrites the row with the same orderId, productId and userId, so entries
		// without an order id keep only their latest state per product and user.
		db.replace("history", null, values);
	}

	private void saveQuantity(String productId, String userId, int quantity) {
		// A zero count deletes the row instead of storing 0; getQuantity reports a missing row as
		// 0.
		if (quantity == 0) {
			db.delete(
					"purchased",
					"productId=? AND userId=?",
					new String[]{productId, userId != null ? userId : ""});
		} else {
			ContentValues values = new ContentValues();
			values.put("productId", productId);
			values.put("userId", userId != null ? userId : "");
			values.put("quantity", quantity);
			db.replace("purchased", null, values);
		}
	}

	/**
	 * Updates the database to record a purchase state change for some item with
	 * a given orderId.
	 *
	 * @param id      the order id
	 * @param userId  user id
	 * @param productId    product id
	 * @param state   the purchase state (PurchaseState.PURCHASED, etc.)
	 * @param time             the time of the purchase
	 * @param payload the developer-specified string associated with the original purchase
	 * @return the new quantity for this product id
	 */
	public synchronized int recordPurchase(
			String id,
			String userId,
			String productId,
			PurchaseState state,
			long time,
			String payload) {
		// The history row is written first so the count below already includes this change.
		saveHistory(id, userId, productId, state, time, payload);

		String[] selection = new String[]{
				productId,
				String.valueOf(PurchaseState.PURCHASED.ordinal()),
				userId != null ? userId : ""
		};

		String where = "productId=? AND state=? AND userId=?";

		// Counts history rows in the PURCHASED state for this product and user. Without order ids
		// there is at most one such row, so the count is 0 or 1; consumables with distinct request
		// ids add one row each, e.g. three purchases give 3.
		Cursor cursor = db.query(
				"history",
				historyColumns,
				where,
				selection,
				null,
				null,
				null,
				null);

		int quantity = 0;
		// If the query returns no cursor, the purchased table is left unchanged and 0 is returned.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					++quantity;
				}

				saveQuantity(productId, userId, quantity);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return quantity;
	}

	public int getQuantity(String productId, String userId) {
		String[] selection = new String[]{
				productId,
				userId != null ? userId : ""
		};

		String where = "productId=? AND userId=?";

		Cursor cursor = db.query(
				"purchased",
				purchasedColumns,
				where,
				selection,
				null,
				null,
				null,
				null);

		try {
			// No row for this product and user means a quantity of 0.
			if(cursor != null && cursor.moveToFirst())
				return cursor.getInt(2);
			else
				return 0;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
