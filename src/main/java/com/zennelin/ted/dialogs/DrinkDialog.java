/*
 * Shows an untitled pop-up of three image buttons near a given view; taps go to a caller-supplied
 * listener before the pop-up closes. The button fields are filled by ButterKnife.inject once the
 * layout is set, which uses DrinkDialog$$ViewInjector. One constructor takes ready-made window
 * coordinates; the other works them out from an anchor view.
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

public class DrinkDialog extends Dialog implements android.view.View.OnClickListener {
    public Context c;

    @InjectView(R.id.drinkOne) ImageButton drinkOne;
    @InjectView(R.id.drinkTwo) ImageButton drinkTwo;
    @InjectView(R.id.drinkThree) ImageButton drinkThree;

    int x;
    int y;

    View.OnClickListener actionsOnClickListener;

    /**
     * Takes the window offsets as given, in pixels, and leaves actionsOnClickListener unset on
     * this path, so a tap only closes the pop-up.
     */
    public DrinkDialog(Context c, int xCoordinate, int yCoordinate) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        x = xCoordinate;
        y = yCoordinate;
    }

    public DrinkDialog(Context c, View v, View.OnClickListener listener) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        actionsOnClickListener = listener;
        int[] viewCoordinates = new int[2];
        v.getLocationInWindow(viewCoordinates);
        // Anchor x minus the converted 275, plus half the anchor's width; the top is the anchor's
        // y minus the converted 80. For an anchor at y 900 with a converted 80 of 160, the top
        // lands at 740.
        x = viewCoordinates[0] - Utils.dpToPx(c, 275) + (v.getWidth()/2);
        y = viewCoordinates[1] - Utils.dpToPx(c, 80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_drink);
        // Must come after setContentView, because the injector looks the buttons up in the
        // dialog's content view.
        ButterKnife.inject(this);
        setCanceledOnTouchOutside(true);

        drinkOne.setOnClickListener(this);
        drinkTwo.setOnClickListener(this);
        drinkThree.setOnClickListener(this);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;
        wmlp.y = y;
    }

    @Override
    public void onClick(View v) {
        // The listener receives the tapped button and can tell the three drinks apart by its id.
        if (actionsOnClickListener != null)
            actionsOnClickListener.onClick(v);
        dismiss();
    }
}
