/*
 * Holds the four TextViews of layout dialog_update, btnNegative, btnPositive, tvUpdateContent and
 * tvVersion, as final fields.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout dialog_update, written by hand in the shape the data-binding compiler gives. */
public abstract class DialogUpdateBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final TextView tvUpdateContent;

  @NonNull
  public final TextView tvVersion;

  /**
   * Each argument is stored unchanged; since all four share a type, the caller's order alone
   * decides which view each field refers to.
   */
  protected DialogUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnNegative,
      TextView btnPositive,
      TextView tvUpdateContent,
      TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.tvUpdateContent = tvUpdateContent;
    this.tvVersion = tvVersion;
  }
}
