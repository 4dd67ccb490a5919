/*
 * Holds the title and the two button TextViews of layout dialog_confirm_logout, set once in the
 * constructor.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout dialog_confirm_logout, written by hand in the shape the data-binding compiler gives. */
public abstract class DialogConfirmLogoutBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final TextView tvTitle;

  /**
   * btnNegative, btnPositive and tvTitle are all TextViews, so a change to the argument order
   * still compiles but binds the wrong view.
   */
  protected DialogConfirmLogoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnNegative,
      TextView btnPositive,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.tvTitle = tvTitle;
  }
}
