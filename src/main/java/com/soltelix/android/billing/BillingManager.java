package com.soltelix.android.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the billing state of the application process. There is a single
 * instance, created by init().
 */
public class BillingManager {
	private static BillingManager instance;

	/**
	 * Disposes any previous instance first, so its session is stopped and its database closed
	 * before a new one starts.
	 */
	public static synchronized void init(BillingContext billingContext) {
		reset();
		instance = new BillingManager(billingContext);
	}

	/**
	 * Stops the session and closes the database but leaves the instance reference set, so
	 * getInstance still returns the disposed manager.
	 */
	public static synchronized void reset() {
		if (instance != null)
			instance.dispose();
	}

	public static synchronized BillingManager getInstance() {
		return instance;
	}

	/**
	 * SQL Database
	 */
	private final PurchaseDatabase database;
	/**
	 * the small abstraction in front of sdk
	 */
	private final BillingSession session;
	/**
	 * The active billing context.
	 */
	private final BillingContext billingContext;

	// Listeners that are notified about billing events
	final Set listeners;

	// Whether or not the billing SDK reported itself as available.
	boolean sdkAvailable;

	// Current user id
	String userId;

	private BillingManager(BillingContext billingContext) {
		this.billingContext = billingContext;

		database = new PurchaseDatabase(billingContext.getContext());
		listeners = new HashSet();
		// The adapter lets the session write sdkAvailable and userId and read listeners without
		// public setters; the session is started at once.
		session = billingContext.createSession(new BillingStateAdapter(this));

		session.start();
	}

	public BillingContext getBillingContext() {
		return billingContext;
	}

	public PurchaseDatabase getDatabase() {
		return database;
	}

	public String getUserId() {
		return userId;
	}

	private void dispose() {
		session.stop();
		database.close();
	}

	/*********************************************************************************************
	 * public interface
	 *********************************************************************************************/

	public void addListener(PurchaseListener purchaseListener) {
		listeners.add(purchaseListener);
	}

	public void removeListener(PurchaseListener purchaseListener) {
		listeners.remove(purchaseListener);
	}

	/**
	 * In sandbox mode nothing is requested until the SDK has reported itself available; otherwise
	 * the session decides.
	 */
	public boolean isAvailable() {
		if (billingContext.isSandbox() && !sdkAvailable)
			return false;
		else
			return session.restore();
	}

	/**
	 * Same sandbox guard as isAvailable; returns false without contacting the billing service.
	 */
	public boolean purchase(Activity activity, String productId, String contentSku, String developerPayload) {
		if (billingContext.isSandbox() && !sdkAvailable)
			return false;
		else
			return session.purchase(activity, productId, contentSku, developerPayload);
	}

	/**
	 * Reads the cached count from the purchased table for the current user; a null user id matches
	 * rows stored under "".
	 */
	public int getPurchaseCount(String productId) {
		return database.getQuantity(productId, userId);
	}
}
