/*
 * Fills SaveToSDDialog's four image-button fields from the dialog's views through the finder, and
 * reset sets all four back to null. All four ids must exist in the layout, even though the dialog
 * later wires only one of them.
 */
package com.zennelin.ted.dialogs;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.zennelin.ted.R;

public class SaveToSDDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SaveToSDDialog target, Object source) {
    View view;
    // findRequiredView is used for every button, so each id must be present. A missing one fails
    // injection with the given field name in the message.
    view = finder.findRequiredView(source, R.id.sd_button, "field 'sdButton'");
    target.sdButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.share_email, "field 'shareEmailButton'");
    target.shareEmailButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.share_facebook, "field 'shareFacebookeButton'");
    target.shareFacebookeButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.share_twitter, "field 'shareTwitterButton'");
    target.shareTwitterButton = (ImageButton) view;
  }

  public static void reset(SaveToSDDialog target) {
    target.sdButton = null;
    target.shareEmailButton = null;
    target.shareFacebookeButton = null;
    target.shareTwitterButton = null;
  }
}
