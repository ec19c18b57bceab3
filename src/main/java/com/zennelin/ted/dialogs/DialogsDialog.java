/*
 * Shows an untitled pop-up of six image buttons placed relative to a given view. A tapped button
 * is forwarded to the caller's listener, and then the pop-up closes. The position is computed once
 * in the constructor from the anchor's on-screen location. onCreate applies it to the window with
 * top-left gravity.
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

public class DialogsDialog extends Dialog implements android.view.View.OnClickListener {
    public Context c;

    ImageButton fish;
    ImageButton baby;
    ImageButton sing;
    ImageButton hashTag;
    ImageButton sperm;
    ImageButton catchBall;

    int x;
    int y;

    View.OnClickListener actionsOnClickListener;

    public DialogsDialog(Context c, View v, View.OnClickListener listener) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        actionsOnClickListener = listener;
        int[] viewCoordinates = new int[2];
        // Unlike the sibling pop-ups, this reads the anchor's position on the whole screen rather
        // than within its window. The result therefore also includes the window's own offset on
        // screen.
        v.getLocationOnScreen(viewCoordinates);
        // No half-width term is added here. The pop-up's left edge sits a converted 225 left of
        // the anchor's left edge, and its top sits a converted 150 above the anchor's top; for an
        // anchor at (500, 800) with converted values 450 and 300, the pop-up is placed at (50,
        // 500).
        x = viewCoordinates[0] - Utils.dpToPx(c, 225);
        y = viewCoordinates[1] - Utils.dpToPx(c, 150);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_dialogs);
        setCanceledOnTouchOutside(true);

        fish = (ImageButton) findViewById(R.id.fish);
        baby = (ImageButton) findViewById(R.id.baby);
        // The field and the layout id differ here: this button is looked up under R.id.song.
        sing = (ImageButton) findViewById(R.id.song);
        hashTag = (ImageButton) findViewById(R.id.hashTag);
        sperm = (ImageButton) findViewById(R.id.sperm);
        catchBall = (ImageButton) findViewById(R.id.catchBall);

        fish.setOnClickListener(this);
        baby.setOnClickListener(this);
        sing.setOnClickListener(this);
        hashTag.setOnClickListener(this);
        sperm.setOnClickListener(this);
        catchBall.setOnClickListener(this);


        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        // Top-left gravity makes wmlp.x and wmlp.y offsets from the window's top-left corner,
        // matching the screen-based numbers from the constructor.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;
        wmlp.y = y;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is passed on before dismissing, so the listener alone decides what each
        // of the six buttons does.
        actionsOnClickListener.onClick(v);
        dismiss();
    }
}
