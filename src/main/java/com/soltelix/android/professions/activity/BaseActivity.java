package com.soltelix.android.professions.activity;

import android.app.Activity;

/**
 * Base activity for the app screens.
 */
public class BaseActivity extends Activity {
	/** Called when the activity is started. */
	@Override
	protected void onStart() {
		// Called on every start.
		super.onStart();
		com.a.a.b.a(false);

		com.a.a.b.b(false);
		// The key is set before the class name is passed in the next call.
		com.a.a.b.a(this, "YOUR_ANALYTICS_KEY");
		com.a.a.b.a(getClass().getSimpleName());
	}

	/** Called when the activity is stoped. */
	@Override
	public void onStop() {
		// Called before super.onStop().
		com.a.a.b.a(this);
		super.onStop();
	}
}
