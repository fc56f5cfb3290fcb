/*
 * Home screen that ties together the purchase state, the promo screens and the rate-the-app
 * prompt. A PurchaseManager created in onCreate reports ownership through onStateChanged, which
 * hides the buy button once the item is owned. Launch counts and the first-run time, kept in
 * default shared preferences, decide when the one-time rating dialog appears. Pressing back may
 * first open a promo screen, after which this screen finishes.
 */
package com.soltelix.android.professions.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.soltelix.android.professions.listener.RunnableClickListener;
import com.soltelix.android.professions.purchase.PurchaseListener;
import com.soltelix.android.professions.purchase.PurchaseManager;
import com.soltelix.professions.R;

import java.util.Date;

/**
 * Home screen.
 *
 */
public class HomeActivity extends BaseActivity implements PurchaseListener {
	private View buyButton;
	PurchaseManager purchaseManager;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// buyButton must be set before start(), because start() refreshes ownership and so calls
		// onStateChanged at once.
		this.buyButton = findViewById(R.id.buy);
		this.purchaseManager = new PurchaseManager(this, this);
		purchaseManager.start();

		setupViews();
		incrementRunCount();
	}

	private void setupViews() {
		buyButton.setOnClickListener(new HomeBuyClickListener(this));
		// The rate button appears only after the rating dialog has been shown once, and only until
		// hideRateButton clears its flag.
		if (isRatingShown() && shouldShowRateButton()) {
			findViewById(R.id.rate).setVisibility(View.VISIBLE);
		}
		bindIconButton(R.id.dressing_woman, SelectDressesSetActivity.class, "woman_icon");
		bindIconButton(R.id.dressing_man, SelectDressesSetActivity.class, "man_icon");
		findViewById(R.id.more_games).setOnClickListener(
				new RunnableClickListener(this,
						new OpenMoreGamesRunnable(this)));
		findViewById(R.id.rate).setOnClickListener(
				new RunnableClickListener(this, new RateAppRunnable(this)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		maybeShowRatingRequest();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onCreate has already built the manager; resume clears its resuming flag and checks
		// billing availability, and the returned value is not used here.
		purchaseManager.resume();
	}

	@Override
	protected void onDestroy() {
		purchaseManager.stop();
		super.onDestroy();
	}

	@Override
	public void onStateChanged() {
		buyButton.setVisibility(purchaseManager.isOwned() ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The || chain stops at the first promo that qualifies, so at most one promo opens per
			// back press, tried in this fixed order; returning true consumes the key.
			if (showPromo(new ShapesPromoActivity())
					|| showPromo(new AnimalsPromoActivity())
					|| showPromo(new LettersPromoActivity())
					|| showPromo(new PhonicsPromoActivity())
					|| showPromo(new ReadingPromoActivity())
					|| showPromo(new LearnShapesPromoActivity())
					|| showPromo(new MathPromoActivity())) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one showPromo uses, so closing a promo also finishes this screen
		// and back completes the exit.
		if (requestCode == 0) {
			finish();
		}
	}

	private void maybeShowRatingRequest() {
		// isRatingShown is tested first, so daysSinceFirstRun, which also records the first-run
		// time, is not reached once the dialog has been shown. The run count is bumped in onCreate
		// before onResume, so the fourth launch already counts 4.
		if (!isRatingShown() && daysSinceFirstRun() > 2 && getRunCount() > 3) {
			markRatingShown();
			showRatingDialog();
		}
	}

	private boolean isRatingShown() {
		return prefs.getBoolean("ratingRequestShown", false);
	}

	final void markRatingShown() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("ratingRequestShown", true);
		editor.commit();
	}

	private boolean shouldShowRateButton() {
		return prefs.getBoolean("showRateUsButton", true);
	}

	final void hideRateButton() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("showRateUsButton", false);
		editor.commit();
	}

	private void incrementRunCount() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("runCount", getRunCount() + 1);
		editor.commit();
	}

	public long daysSinceFirstRun() {
		long timestamp = prefs.getLong("firstRunTimestamp", 0);

		if (timestamp == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("firstRunTimestamp", new Date().getTime());
			editor.commit();

			return 0;
		}

		// Integer division by the milliseconds in a day gives whole days, rounded down: 71 hours
		// after the first run yields 2, which does not pass the > 2 test.
		long delta = (new Date().getTime() - timestamp) / (24 * 60 * 60 * 1000);
		return delta;
	}

	private void showRatingDialog() {
		RateDialogClickListener listener = new RateDialogClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.like_this_app).setMessage(getString(R.string.please_rate))
				.setPositiveButton(getString(R.string.rate_it), listener)
				.setNegativeButton(R.string.no_thanks, null);
		builder.show();
	}

	private int getRunCount() {
		return prefs.getInt("runCount", 0);
	}

	private boolean isPackageInstalled(String packageName) {
		if (packageName == null) {
			return false;
		}
		for (ApplicationInfo info : getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
			if (packageName.equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	private boolean showPromo(PromoActivity promo) {
		// The promo opens only when its preference flag allows it and neither of its two package
		// names is installed. The instance passed in only supplies these values; the launched
		// screen is a new instance built from its class.
		if (promo.isPromoVisible(prefs) && !isPackageInstalled(promo.getStorePackage())
				&& !isPackageInstalled(promo.getPromoPackage())) {
			startActivityForResult(new Intent(this, promo.getClass()), 0);
			return true;
		} else {
			return false;
		}
	}

	private void bindIconButton(int viewId, Class intentClass, String people) {
		View button = findViewById(viewId);
		button.setOnClickListener(new StartActivityClickListener(this, intentClass, people));
	}
}
