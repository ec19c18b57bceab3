/*
 * Shows an untitled help dialog with a single cancel button that closes it. It uses its own
 * HowToDialog theme and sets no gravity or offsets, so its placement comes from that theme.
 */
package com.zennelin.ted.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zennelin.ted.R;

public class HowToDialog extends Dialog implements android.view.View.OnClickListener {
    public Context c;
    int x;
    int y;

    @InjectView(R.id.cancelButton) Button cancelButton;

    View.OnClickListener actionsOnClickListener;

    public HowToDialog(Context c, View.OnClickListener listener) {
        super(c, R.style.HowToDialogTheme);
        this.c = c;
        actionsOnClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_how_to);
        // Fills cancelButton from the layout just set, so it must run after setContentView.
        ButterKnife.inject(this);
        setCanceledOnTouchOutside(true);

        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click ends in dismissal. The cancel button is the only view this dialog wires to
        // this handler.
        dismiss();
    }
}
