/*
 * Holds the views of layout item_history_record: the LinearLayout lineOperation, the TextView
 * tvHrTime, and four TextViews tvHrF, tvHrL, tvHrM and tvHrT, each paired by suffix with a
 * tvWarningTip view.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout item_history_record, written by hand in the shape the data-binding compiler gives. */
public abstract class ItemHistoryRecordBinding extends StaticLayoutBinding {
  @NonNull
  public final LinearLayout lineOperation;

  @NonNull
  public final TextView tvHrF;

  @NonNull
  public final TextView tvHrL;

  @NonNull
  public final TextView tvHrM;

  @NonNull
  public final TextView tvHrT;

  @NonNull
  public final TextView tvHrTime;

  @NonNull
  public final TextView tvWarningTipF;

  @NonNull
  public final TextView tvWarningTipL;

  @NonNull
  public final TextView tvWarningTipM;

  @NonNull
  public final TextView tvWarningTipT;

  /**
   * Nine of the ten parameters are TextViews, so argument order is the only thing tying each tvHr
   * and tvWarningTip field to its view; the Impl passes them alphabetically by id, matching this
   * order.
   */
  protected ItemHistoryRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lineOperation,
      TextView tvHrF,
      TextView tvHrL,
      TextView tvHrM,
      TextView tvHrT,
      TextView tvHrTime,
      TextView tvWarningTipF,
      TextView tvWarningTipL,
      TextView tvWarningTipM,
      TextView tvWarningTipT) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineOperation = lineOperation;
    this.tvHrF = tvHrF;
    this.tvHrL = tvHrL;
    this.tvHrM = tvHrM;
    this.tvHrT = tvHrT;
    this.tvHrTime = tvHrTime;
    this.tvWarningTipF = tvWarningTipF;
    this.tvWarningTipL = tvWarningTipL;
    this.tvWarningTipM = tvWarningTipM;
    this.tvWarningTipT = tvWarningTipT;
  }
}
