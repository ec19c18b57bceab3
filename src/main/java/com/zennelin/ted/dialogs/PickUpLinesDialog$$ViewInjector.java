/*
 * Connects PickUpLinesDialog's three Button fields to views found by id through the given finder.
 * reset nulls them so the dialog no longer holds those views.
 */
package com.zennelin.ted.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.zennelin.ted.R;

public class PickUpLinesDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PickUpLinesDialog target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids stops injection with an error
    // naming the field. It never leaves a null button behind.
    view = finder.findRequiredView(source, R.id.pickUpLines, "field 'pickUpLines'");
    target.pickUpLines = (Button) view;
    view = finder.findRequiredView(source, R.id.happyHolidays, "field 'happyHolidays'");
    target.happyHolidays = (Button) view;
    view = finder.findRequiredView(source, R.id.tedHumor, "field 'tedHumor'");
    target.tedHumor = (Button) view;
  }

  public static void reset(PickUpLinesDialog target) {
    target.pickUpLines = null;
    target.happyHolidays = null;
    target.tedHumor = null;
  }
}
