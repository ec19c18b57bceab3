/*
 * Shows a pop-up that lists the given names as tappable white text rows. Tapping a row reports the
 * chosen name, the word position and the row's 1-based index to a TextChangedListener, then closes
 * the pop-up. The rows are built in code by setLayout after the layout is set. The window is
 * placed with top-left gravity from coordinates the caller supplies.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennelin.ted.R;
import com.zennelin.ted.utils.TextChangedListener;
import com.zennelin.ted.utils.Utils;

public class VideosNamesDialog extends Dialog implements android.view.View.OnClickListener {
    public Context c;
    private String[] names = new String[0];
    private TextChangedListener tListener;
    int wordPositionInString;
    int x;
    int y;

    private View clickedView;

    /**
     * Takes only the position from its arguments; names stay empty, so the pop-up has no rows, and
     * the listener and the word position stay unset.
     */
    public VideosNamesDialog(Context c, int xCoordinate, int yCoordinate) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        x = xCoordinate;
        y = yCoordinate;
    }

    public VideosNamesDialog(Context c, View v, String[] names, TextChangedListener tListener, int wordPositionInString, int[] coordinates) {
        super(c, R.style.CustomDialogTheme);
        this.c = c;
        clickedView = v;
        this.names = names;
        this.tListener = tListener;
        this.wordPositionInString = wordPositionInString;
        // The coordinates come from the caller rather than from measuring v; v supplies only its
        // width. The array must hold at least two entries.
        // For coordinates (400, 600), width 80, and converted values 500 and 340: x = 400 - 500 +
        // 40 = -60 and y = 600 - 340 = 260.
        x = coordinates[0] - Utils.dpToPx(c, 250) + (v.getWidth()/2);
        y = coordinates[1] - Utils.dpToPx(c, 170);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_video_names);
        // Runs after setContentView because it looks up mainLinearLayout in the inflated content.
        setLayout();
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;
        wmlp.y = y;
    }

    private void setLayout() {
        LinearLayout myLayout = (LinearLayout) this.findViewById(R.id.mainLinearLayout);
        // One wrap-content params object is shared by every row.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // One row is added per name, in array order; an empty array gives a pop-up with no rows.
        TextView[] pairs = new TextView[names.length];
        for(int l=0; l<names.length; l++){
            pairs[l] = new TextView(this.getContext());
            pairs[l].setTextSize(20);
            pairs[l].setLayoutParams(lp);
            // The row id is its index in names, and onClick relies on this to tell which row was
            // tapped.
            pairs[l].setId(l);
            pairs[l].setTextColor(c.getResources().getColor(R.color.white));
            pairs[l].setText(names[l]);
            pairs[l].setOnClickListener(this);
            myLayout.addView(pairs[l]);
        }
    }

    @Override
    public void onClick(View v) {
        String word = ((TextView)v).getText().toString();
        // The word position is passed one lower and the row index one higher. With
        // wordPositionInString 3 and the second row tapped (id 1), the listener receives that
        // row's text, 2 and 2.
        tListener.textChanged(word, wordPositionInString - 1, (v.getId() + 1) );
        dismiss();
    }
}
