/*
 * Binds and unbinds DrinkDialog's three button fields. inject looks each id up through the
 * supplied finder and casts it to ImageButton. reset clears every field back to null.
 */
package com.zennelin.ted.dialogs;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.zennelin.ted.R;

public class DrinkDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DrinkDialog target, Object source) {
    View view;
    // A required lookup does not return null. If the id is missing, it fails with an error naming
    // the given field.
    view = finder.findRequiredView(source, R.id.drinkOne, "field 'drinkOne'");
    target.drinkOne = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.drinkTwo, "field 'drinkTwo'");
    target.drinkTwo = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.drinkThree, "field 'drinkThree'");
    target.drinkThree = (ImageButton) view;
  }

  public static void reset(DrinkDialog target) {
    target.drinkOne = null;
    target.drinkTwo = null;
    target.drinkThree = null;
  }
}
