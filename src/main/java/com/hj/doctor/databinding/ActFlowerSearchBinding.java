/*
 * Holds the five views of layout act_flower_search, among them the EditText edtSearch and the
 * RecyclerView rcSearchHistory, as final fields set once in the constructor.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Binding of layout act_flower_search, written by hand in the shape the data-binding compiler gives. */
public abstract class ActFlowerSearchBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnClearRecord;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final RecyclerView rcSearchHistory;

  /**
   * Argument order must match the Impl's findViewById order; btnBack, btnClearRecord and btnSearch
   * are all TextViews, so a swap among them compiles and binds the wrong view.
   */
  protected ActFlowerSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnBack,
      TextView btnClearRecord,
      TextView btnSearch,
      EditText edtSearch,
      RecyclerView rcSearchHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnClearRecord = btnClearRecord;
    this.btnSearch = btnSearch;
    this.edtSearch = edtSearch;
    this.rcSearchHistory = rcSearchHistory;
  }
}
