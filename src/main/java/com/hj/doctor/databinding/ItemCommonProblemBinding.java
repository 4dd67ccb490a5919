package com.hj.doctor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout item_common_problem, written by hand in the shape the data-binding compiler gives. */
public abstract class ItemCommonProblemBinding extends StaticLayoutBinding {
  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvProblem;

  protected ItemCommonProblemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llItem,
      TextView tvProblem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llItem = llItem;
    this.tvProblem = tvProblem;
  }
}
