/*
 * Assigns HowToDialog's cancel button from the layout through the finder on inject, and clears it
 * back to null on reset.
 */
package com.zennelin.ted.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.zennelin.ted.R;

public class HowToDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HowToDialog target, Object source) {
    View view;
    // If the cancelButton id is missing, findRequiredView fails and reports the given field name
    // instead of assigning null.
    view = finder.findRequiredView(source, R.id.cancelButton, "field 'cancelButton'");
    target.cancelButton = (Button) view;
  }

  public static void reset(HowToDialog target) {
    target.cancelButton = null;
  }
}
