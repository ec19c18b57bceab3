/*
 * Shows an untitled dialog that offers the full app: its buy button opens the full app's store
 * page and closes the dialog, its cancel button only closes it.
 */
package com.zennelin.ted.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zennelin.ted.R;
import com.zennelin.ted.utils.Constants;

public class BuyDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Context the dialog was built with; the buy button starts the store page from it.
     */
    public Context c;

    Button buyButton;
    Button cancelButton;

    View.OnClickListener actionsOnClickListener;

    public BuyDialog(Context c, View.OnClickListener listener) {
        super(c, R.style.HowToDialogTheme);
        this.c = c;
        actionsOnClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the theme's
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_buy);
        // Tapping outside closes the dialog as the cancel button does, without opening the store.
        setCanceledOnTouchOutside(true);

        // The buttons are looked up only after setContentView, since before it findViewById finds
        // nothing and returns null.
        buyButton = (Button) findViewById(R.id.buyButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);

        buyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click, such as cancel, skips the intent and only reaches dismiss.
        if (v.getId() == R.id.buyButton) {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_URL_FULL)));
        }
        // Runs for both buttons, after the store intent when buy was tapped, so the dialog always
        // closes on a click.
        dismiss();
    }
}
