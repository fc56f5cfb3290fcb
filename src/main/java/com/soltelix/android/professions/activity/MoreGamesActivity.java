package com.soltelix.android.professions.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.soltelix.professions.R;

/**
 *
 *         Display more games list with links to it.
 */
public class MoreGamesActivity extends BaseActivity {
  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.more_games);
  }

  /**
   * On item click.
   *
   * @param view selected item.
   */
  public void _onListItemClick(View view) {
    // The package ID comes from the clicked view's tag, which must be set in the layout.
    final String appId = view.getTag().toString();
    com.a.a.b.a("Selected_new " + appId);
    // Opens the market details page for that package.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
  }
}
