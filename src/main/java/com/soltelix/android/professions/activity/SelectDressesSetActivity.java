/*
 * Lets the player pick an outfit set: the default set, a purchase, or two entries of a
 * downloadable set. A PurchaseManager with this activity as its listener is started in onCreate,
 * resumed in onStart and stopped in onDestroy. Its onStateChanged callback swaps the buy button
 * for the two set buttons once the set is owned. Each set button ends in openDressingLevel; the
 * download buttons get there only after success.
 */
package com.soltelix.android.professions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltelix.android.professions.purchase.PurchaseListener;
import com.soltelix.android.professions.purchase.PurchaseManager;
import com.soltelix.professions.R;

public class SelectDressesSetActivity extends Activity implements PurchaseListener {

    /**
     * BuySetClickListener reads this field to start a purchase.
     */
    PurchaseManager dressesManager;

    private View defaultButton;
    private View buyButton;
    private View set1Button;
    private View set2Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dresses_set);

        defaultButton = findViewById(R.id.set_default);
        buyButton = findViewById(R.id.set_1_buy);
        set1Button = findViewById(R.id.set_1_1);
        set2Button = findViewById(R.id.set_1_2);

        // The buttons are looked up before start, so an onStateChanged callback made after this
        // point finds them set.
        dressesManager = new PurchaseManager(this, this);
        dressesManager.start();

        setupButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();

        dressesManager.resume();
    }

    @Override
    protected void onDestroy() {
        dressesManager.stop();

        super.onDestroy();
    }

    private void setupButtons() {
        defaultButton.setOnClickListener(new DefaultSetClickListener(this));
        buyButton.setOnClickListener(new BuySetClickListener(this));
        set1Button.setOnClickListener(new DownloadSetClickListener(this));
        set2Button.setOnClickListener(new SecondSetClickListener(this));
    }

    @Override
    public void onStateChanged() {
        buyButton.setVisibility(dressesManager.isOwned() ? View.GONE : View.VISIBLE);
        // The two set buttons always share one visibility, the opposite of the buy button's.
        set1Button.setVisibility(dressesManager.isOwned() ? View.VISIBLE : View.GONE);
        set2Button.setVisibility(!dressesManager.isOwned() ? View.GONE : View.VISIBLE);
    }

    final void openDressingLevel() {
        Bundle extras = getIntent().getExtras();
        Intent intent = new Intent(SelectDressesSetActivity.this, DressingSelectLevelActivity.class);
        // The extras this activity was started with are passed on unchanged to the level screen.
        intent.putExtras(extras);
        startActivity(intent);
    }
}
