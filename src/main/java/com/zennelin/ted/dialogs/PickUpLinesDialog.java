/*
 * Shows a pop-up of three text buttons and reports the tapped one to a caller's listener before
 * closing. Unlike the other pop-ups, onCreate only sets centre gravity. The x and y worked out in
 * the constructors are kept in fields but are not copied into the window attributes.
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
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zennelin.ted.R;
import com.zennelin.ted.utils.Utils;

public class PickUpLinesDialog extends Dialog implements android.view.View.OnClickListener {
    public Context c;

    @InjectView(R.id.pickUpLines) Button pickUpLines;
    @InjectView(R.id.happyHolidays) Button happyHolidays;
    @InjectView(R.id.tedHumor) Button tedHumor;

    int x;
    int y;

    View.OnClickListener actionsOnClickListener;

    public PickUpLinesDialog(Context c, int xCoordinate, int yCoordinate) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        x = xCoordinate;
        y = yCoordinate;
    }

    public PickUpLinesDialog(Context c, View v, View.OnClickListener listener) {
        // This constructor uses FullLayouTheme, while the coordinate constructor uses
        // CustomDialogTheme, so the constructor chosen decides the dialog's style.
        super(c, R.style.FullLayouTheme);
        this.c = c;
        actionsOnClickListener = listener;
        int[] viewCoordinates = new int[2];
        v.getLocationInWindow(viewCoordinates);
        // Same formula as the other anchored pop-ups: for an anchor at x 600, width 100, and a
        // converted 275 of 550, x = 600 - 550 + 50 = 100.
        x = viewCoordinates[0] - Utils.dpToPx(c, 275) + (v.getWidth()/2);
        y = viewCoordinates[1] - Utils.dpToPx(c, 80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_pickup_layout);
        ButterKnife.inject(this);
        setCanceledOnTouchOutside(true);

        pickUpLines.setOnClickListener(this);
        happyHolidays.setOnClickListener(this);
        tedHumor.setOnClickListener(this);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        // CENTER gravity places the window in the middle of its area, independent of the anchor
        // that was measured.
        wmlp.gravity = Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the tapped Button, so it can tell the three choices apart by view id.
        if (actionsOnClickListener != null)
            actionsOnClickListener.onClick(v);
        dismiss();
    }
}
