package com.soltelix.android.professions.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Rate it" in the rating request opens this app's store page.
 */
class RateDialogClickListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    RateDialogClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        com.a.a.b.a("Rating request 'Rate it' button was tapped");
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
