/*
 * Fills MainActivity's view fields from the views with matching ids in a source, and clears them
 * again. inject looks each id up through the ButterKnife Finder and casts the result to the
 * field's widget type, so a layout view of another type fails with a class cast exception. reset
 * sets all ten fields back to null so the activity no longer holds the views.
 */
package com.zennelin.ted.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zennelin.ted.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zennelin.ted.activities.MainActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = (android.widget.VideoView) view;
    view = finder.findRequiredView(source, R.id.headerBar, "field 'headerBar'");
    target.headerBar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.recordBar, "field 'recordBar'");
    target.recordBar = (android.widget.LinearLayout) view;
    // The shareBar id fills the field named sharedBar.
    view = finder.findRequiredView(source, R.id.shareBar, "field 'sharedBar'");
    target.sharedBar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.footerBar, "field 'footerBar'");
    target.footerBar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.stopButton, "field 'stopButton'");
    target.stopButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.playButton, "field 'playButton'");
    target.playButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.pickUpButton, "field 'pickUpButton'");
    target.pickUpButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.progressBarRecord, "field 'progressBarRecord'");
    target.progressBarRecord = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.buyFrameLayout, "field 'buyFrameLayout'");
    target.buyFrameLayout = (android.widget.FrameLayout) view;
  }

  /**
   * Only nulls the fields and touches no view, so it can run after the views are gone.
   */
  public static void reset(com.zennelin.ted.activities.MainActivity target) {
    target.videoView = null;
    target.headerBar = null;
    target.recordBar = null;
    target.sharedBar = null;
    target.footerBar = null;
    target.stopButton = null;
    target.playButton = null;
    target.pickUpButton = null;
    target.progressBarRecord = null;
    target.buyFrameLayout = null;
  }
}
