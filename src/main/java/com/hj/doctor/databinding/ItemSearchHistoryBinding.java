package com.hj.doctor.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout item_search_history, written by hand in the shape the data-binding compiler gives. */
public abstract class ItemSearchHistoryBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView tvHistory;

  protected ItemSearchHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnDelete,
      TextView tvHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.tvHistory = tvHistory;
  }
}
