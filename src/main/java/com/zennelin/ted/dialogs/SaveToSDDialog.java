/*
 * Shows a pop-up with one action button chosen by the anchor view's tag: save to storage, or share
 * by email, Facebook or Twitter. The anchor is kept so that onCreate can read its tag after the
 * layout is inflated and injected. Only the matching button is made visible and given the click
 * handler. A tap on it goes to the caller's listener, and then the pop-up closes.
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

public class SaveToSDDialog extends Dialog implements android.view.View.OnClickListener {
    public Context c;

    @InjectView(R.id.sd_button) ImageButton sdButton;
    @InjectView(R.id.share_email) ImageButton shareEmailButton;
    @InjectView(R.id.share_facebook) ImageButton shareFacebookeButton;
    @InjectView(R.id.share_twitter) ImageButton shareTwitterButton;

    int x;
    int y;

    View view;
    View.OnClickListener actionsOnClickListener;

    public SaveToSDDialog(Context c, View v, View.OnClickListener listener) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        // Kept for onCreate, which casts its tag to a String to choose the button.
        view = v;
        actionsOnClickListener = listener;
        int[] viewCoordinates = new int[2];
        v.getLocationInWindow(viewCoordinates);
        // Anchor x minus the converted 275, plus half the anchor's width: for x 600, width 100,
        // and a converted 550, x = 100. The top is the anchor's y minus the converted 80.
        x = viewCoordinates[0] - Utils.dpToPx(c, 275) + (v.getWidth()/2);
        y = viewCoordinates[1] - Utils.dpToPx(c, 80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_save_to_sd);
        ButterKnife.inject(this);
        setCanceledOnTouchOutside(true);

        // The tag is compared against string resources ignoring case, so the same text in any
        // capitalisation selects the same button.
        String type = (String)view.getTag();

        // Only the first matching branch runs, so at most one button is made visible and wired
        // here. A tag that matches none changes no button and attaches no handler.
        if(type.equalsIgnoreCase(c.getString(R.string.SAVE_ON_SD))) {
            sdButton.setVisibility(View.VISIBLE);
            sdButton.setOnClickListener(this);
        }
        else if(type.equalsIgnoreCase(c.getString(R.string.SHARE_VIA_EMAIL))) {
            shareEmailButton.setVisibility(View.VISIBLE);
            shareEmailButton.setOnClickListener(this);
        }
        else if(type.equalsIgnoreCase(c.getString(R.string.SHARE_VIA_FACEBOOK))) {
            shareFacebookeButton.setVisibility(View.VISIBLE);
            shareFacebookeButton.setOnClickListener(this);
        }
        else if(type.equalsIgnoreCase(c.getString(R.string.SHARE_VIA_TWITTER))) {
            shareTwitterButton.setVisibility(View.VISIBLE);
            shareTwitterButton.setOnClickListener(this);
        }

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // Top-left gravity makes wmlp.x and wmlp.y offsets from the corner, as the anchor-based
        // values expect.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;
        wmlp.y = y;
    }

    @Override
    public void onClick(View v) {
        // The listener receives the button view and can tell save from each share target by its
        // id.
        actionsOnClickListener.onClick(v);
        dismiss();
    }
}
