/*
 * Shows a small untitled pop-up of four image buttons above the view given to the constructor. A
 * tapped button is handed to the caller's listener, and then the pop-up closes. The constructor
 * measures the anchor once and stores an x/y offset. onCreate later copies that offset into the
 * window attributes with top-left gravity, so the position is fixed when the dialog is built, not
 * when it is shown.
 */
package com.zennelin.ted.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zennelin.ted.R;
import com.zennelin.ted.utils.Utils;

public class ActionsDialog extends Dialog implements android.view.View.OnClickListener {
    public Context c;

    ImageButton drinkFart;
    ImageButton punch;
    ImageButton hug;
    ImageButton phone;

    int x;
    int y;

    View.OnClickListener actionsOnClickListener;

    public ActionsDialog(Context c, View v, View.OnClickListener listener) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        actionsOnClickListener = listener;
        int[] viewCoordinates = new int[2];
        v.getLocationInWindow(viewCoordinates);
        // Shifts the pop-up left of the anchor by the pixel value Utils.dpToPx returns for 275,
        // then right by half the anchor's width. For an anchor at x 600, width 100, and a
        // converted offset of 550, x = 600 - 550 + 50 = 100. An anchor that has not been laid out
        // has width 0, so the half-width term adds nothing.
        x = viewCoordinates[0] - Utils.dpToPx(c, 275) + (v.getWidth()/2);
        y = viewCoordinates[1] - Utils.dpToPx(c, 80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_actions);
        setCanceledOnTouchOutside(true);

        drinkFart = (ImageButton) findViewById(R.id.drinkFart);
        punch = (ImageButton) findViewById(R.id.punch);
        hug = (ImageButton) findViewById(R.id.hug);
        phone = (ImageButton) findViewById(R.id.phone);

        drinkFart.setOnClickListener(this);
        punch.setOnClickListener(this);
        hug.setOnClickListener(this);
        phone.setOnClickListener(this);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With TOP|LEFT gravity, wmlp.x and wmlp.y are offsets from the top-left corner, which is
        // what the anchor-based numbers assume.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;
        wmlp.y = y;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the tapped button itself, so it can tell the choices apart by view id;
        // the dialog closes only after the listener returns.
        actionsOnClickListener.onClick(v);
        dismiss();
    }
}
