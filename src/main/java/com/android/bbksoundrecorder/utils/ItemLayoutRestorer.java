/*
 * Resets a list item's alpha and scale to 1 and makes its playing-animation image fully opaque.
 */
package com.android.bbksoundrecorder.utils;

import android.widget.ImageView;

import com.torviria.widget.sideslip.SlipCheckableListItem;
import com.vivo.recordbase.core.utils.Logger;

public class ItemLayoutRestorer {
  private static final String TAG = "/SR" + ItemLayoutRestorer.class.getSimpleName();


  public static void restoreItemLayout(SlipCheckableListItem itemView, ImageView record_item_playing_anim) {
    // Alpha is written and logged only when it is below 1; scale is reset unconditionally.
    if (itemView.getAlpha() < 1f) {
      itemView.setAlpha(1);
      Logger.debugTagged(TAG, "restoreItemLayout alpha 1");
    }
    itemView.setScaleX(1);
    itemView.setScaleY(1);
    record_item_playing_anim.setAlpha(1f);
  }
}
