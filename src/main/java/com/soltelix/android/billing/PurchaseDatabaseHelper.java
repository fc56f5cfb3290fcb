/*
 * Opens the purchase.db SQLite file at schema version 3 and creates two tables: history, with one
 * row per order, and purchased, with one quantity per product and user.
 */
package com.soltelix.android.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class PurchaseDatabaseHelper extends SQLiteOpenHelper {

	final PurchaseDatabase owner;

	public PurchaseDatabaseHelper(PurchaseDatabase owner, Context context) {
		super(context, "purchase.db", null, 3);
		this.owner = owner;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * Updates the old database when necessary.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading from any version other than 3 drops both tables and rebuilds them, so all
		// stored history and quantities are lost.
		switch (oldVersion) {
			case 3:
				break;

			default:
				Log.w("Billing PurchaseDatabase",
						"Database upgrade from old: " +
								oldVersion + " to: " + newVersion);
				db.execSQL("DROP TABLE IF EXISTS history");
				db.execSQL("DROP TABLE IF EXISTS purchased");
				createTables(db);
		}
	}

	private void createTables(SQLiteDatabase db) {
		// orderId is part of the key, so rows recorded with an empty orderId for the same product
		// and user replace each other instead of adding up.
		db.execSQL("CREATE TABLE history("
				+ "orderId TEXT, "
				+ "productId TEXT, "
				+ "userId TEXT, "
				+ "state INTEGER, "
				+ "purchaseTime INTEGER, "
				+ "developerPayload TEXT, "
				+ "PRIMARY KEY (orderId, productId, userId"
				+ "))");

		db.execSQL("CREATE TABLE purchased("
				+ "productId TEXT, "
				+ "userId TEXT, "
				+ "quantity INTEGER, "
				+ "PRIMARY KEY (productId, userId"
				+ "))");
	}
}
