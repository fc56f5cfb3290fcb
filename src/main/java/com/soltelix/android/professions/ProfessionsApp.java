/*
 * Sets up process-wide services when the application starts: crash reporting, the dressing content
 * factory and the billing manager. The billing backend is chosen from a properties file in the
 * assets. It also holds one rounds-completed table that any screen can reach through a static
 * getter.
 */
package com.soltelix.android.professions;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.soltelix.android.billing.BaseBillingService;
import com.soltelix.android.billing.BillingContext;
import com.soltelix.android.billing.BillingManager;
import com.soltelix.android.professions.model.DressingFactory;
import com.soltelix.android.professions.model.IntTable;

import java.io.IOException;
import java.util.Properties;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Componenets and services initialization.
 *
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class ProfessionsApp extends Application {
  /**
   * Rounds completed per set and level, shared application-wide.
   */
  private static IntTable completedRounds = new IntTable();

  public static IntTable getCompletedRounds() {
    return completedRounds;
  }

  /**
   * On start application
   */
  @Override
  public void onCreate() {
    // Crash reporting is initialised first so that failures in the later setup steps are reported.
    ACRA.init(this);
    super.onCreate();
    DressingFactory.initialize(this);
    // The billing manager receives the provider built below; this runs once per process, before
    // any activity is created.
    BillingManager.init(createBillingService());
  }

  /**
   * The provider is picked from billing.properties in the assets; unknown or missing providers
   * fall back to DummyProvider.
   */
  private BillingContext createBillingService() {
    BaseBillingService service = null;
    try {
      Properties props = new Properties();
      props.load(getAssets().open("billing.properties"));
      String provider = props.getProperty("billing.provider");
      // The flag is true only when billing.mode is exactly "production"; a missing mode gives
      // false.
      boolean verbose = "production".equals(props.getProperty("billing.mode"));
      if ("google".equals(provider)) {
        service = new com.soltelix.android.billing.google.GoogleProvider(this, new Handler(),
            verbose, props.getProperty("billing.google.key"));
      } else if ("amazon".equals(provider)) {
        service = new com.soltelix.android.billing.amazon.AmazonBillingService(this, new Handler(), verbose);
      } else {
        service = new com.soltelix.android.billing.dummy.DummyProvider(this, new Handler(), verbose);
      }
    } catch (IOException e) {
      Log.e("Professions", "Failed to read billing properties", e);
      // A read failure, such as a missing billing.properties, yields the dummy provider with the
      // flag off.
      service = new com.soltelix.android.billing.dummy.DummyProvider(this, new Handler(), false);
    }
    return service;
  }
}
