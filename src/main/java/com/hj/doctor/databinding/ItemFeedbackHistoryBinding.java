/*
 * Holds the row container llItem and the TextViews tvContent and tvTime of layout
 * item_feedback_history, set once in the constructor.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout item_feedback_history, written by hand in the shape the data-binding compiler gives. */
public abstract class ItemFeedbackHistoryBinding extends StaticLayoutBinding {
  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  /**
   * tvContent and tvTime share a type, so swapping their arguments would compile and bind each
   * field to the other's view.
   */
  protected ItemFeedbackHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llItem,
      TextView tvContent,
      TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llItem = llItem;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
  }
}
