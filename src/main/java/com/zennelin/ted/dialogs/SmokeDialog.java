/*
 * Shows an untitled pop-up of four image buttons, and each tap is handed to a caller's listener
 * before the pop-up closes. The window position either comes straight from the caller or is
 * computed from an anchor view in the constructor. onCreate applies it with top-left gravity after
 * ButterKnife has filled the button fields.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zennelin.ted.R;
import com.zennelin.ted.utils.Utils;

public class SmokeDialog extends Dialog implements android.view.View.OnClickListener {
    public Context c;

    @InjectView(R.id.smokeOne) ImageButton smokeOne;
    @InjectView(R.id.smokeTwo) ImageButton smokeTwo;
    @InjectView(R.id.smokeThree) ImageButton smokeThree;
    @InjectView(R.id.smokeFour) ImageButton smokeFour;

    int x;
    int y;

    View.OnClickListener actionsOnClickListener;

    /**
     * The coordinates are used as given, in pixels, and no listener is stored on this path, so a
     * tap only closes the pop-up.
     */
    public SmokeDialog(Context c, int xCoordinate, int yCoordinate) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        x = xCoordinate;
        y = yCoordinate;
    }

    public SmokeDialog(Context c, View v, View.OnClickListener listener) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        actionsOnClickListener = listener;
        int[] viewCoordinates = new int[2];
        v.getLocationInWindow(viewCoordinates);
        // Anchor x minus the converted 275, plus half the anchor's width; the top is the anchor's
        // y minus the converted 80. For an anchor at (600, 900), width 100, and converted values
        // 550 and 160, the pop-up lands at (100, 740).
        x = viewCoordinates[0] - Utils.dpToPx(c, 275) + (v.getWidth()/2);
        y = viewCoordinates[1] - Utils.dpToPx(c, 80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_smoke);
        // Must follow setContentView, since the injector finds the four buttons in the content
        // just set.
        ButterKnife.inject(this);
        setCanceledOnTouchOutside(true);

        smokeOne.setOnClickListener(this);
        smokeTwo.setOnClickListener(this);
        smokeThree.setOnClickListener(this);
        smokeFour.setOnClickListener(this);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        // With TOP|LEFT gravity, the stored x and y are read as offsets from the top-left corner.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;
        wmlp.y = y;
    }

    @Override
    public void onClick(View v) {
        // Passes the tapped button on first, so the listener can act on the choice by view id
        // before the dialog goes away.
        if (actionsOnClickListener != null)
            actionsOnClickListener.onClick(v);
        dismiss();
    }
}
