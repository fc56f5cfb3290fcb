/*
 * Abstract base for billing backends that keeps the Android context, a Handler and the sandbox
 * flag given at construction, and leaves createSession to each subclass.
 */
package com.soltelix.android.billing;

import android.content.Context;
import android.os.Handler;

public abstract class BaseBillingService implements BillingContext {
	private final Context context;
	private final Handler handler;
	private final boolean sandbox;

	public BaseBillingService(Context context, Handler handler, boolean sandbox) {
		this.context = context;
		this.handler = handler;
		this.sandbox = sandbox;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean isSandbox() {
		return sandbox;
	}
}
