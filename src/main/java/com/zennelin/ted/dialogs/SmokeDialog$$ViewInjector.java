/*
 * Binds SmokeDialog's four image buttons by id through the given finder, in declaration order,
 * casting each to ImageButton. reset releases them by setting each field to null.
 */
package com.zennelin.ted.dialogs;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.zennelin.ted.R;

public class SmokeDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SmokeDialog target, Object source) {
    View view;
    // Each view is required: an absent id fails with a message naming the field, and a view of
    // another type would fail the cast.
    view = finder.findRequiredView(source, R.id.smokeOne, "field 'smokeOne'");
    target.smokeOne = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.smokeTwo, "field 'smokeTwo'");
    target.smokeTwo = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.smokeThree, "field 'smokeThree'");
    target.smokeThree = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.smokeFour, "field 'smokeFour'");
    target.smokeFour = (ImageButton) view;
  }

  public static void reset(SmokeDialog target) {
    target.smokeOne = null;
    target.smokeTwo = null;
    target.smokeThree = null;
    target.smokeFour = null;
  }
}
