/*
 * Holds the six views of layout act_constellation as public final fields, each set once by the
 * constructor and never changed afterwards.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout act_constellation, written by hand in the shape the data-binding compiler gives. */
public abstract class ActConstellationBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final LinearLayout btnChooseBirthday;

  @NonNull
  public final LinearLayout btnChooseSex;

  @NonNull
  public final TextView btnStartTest;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvSex;

  /**
   * Parameters arrive in field order, alphabetical by name; the Impl passes them in the same
   * order, so reordering one side without the other silently swaps views of equal type.
   */
  protected ActConstellationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnBack,
      LinearLayout btnChooseBirthday,
      LinearLayout btnChooseSex,
      TextView btnStartTest,
      TextView tvBirthday,
      TextView tvSex) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnChooseBirthday = btnChooseBirthday;
    this.btnChooseSex = btnChooseSex;
    this.btnStartTest = btnStartTest;
    this.tvBirthday = tvBirthday;
    this.tvSex = tvSex;
  }
}
