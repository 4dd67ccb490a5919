/*
 * Holds the views of layout dialog_modify_plant_name, three TextViews and the EditText
 * etPlantName, as final fields set once.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout dialog_modify_plant_name, written by hand in the shape the data-binding compiler gives. */
public abstract class DialogModifyPlantNameBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final EditText etPlantName;

  @NonNull
  public final TextView tvTitle;

  /**
   * A mix-up involving etPlantName fails at construction with ClassCastException in the Impl, but
   * the three TextViews can be swapped without any error.
   */
  protected DialogModifyPlantNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnNegative,
      TextView btnPositive,
      EditText etPlantName,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.etPlantName = etPlantName;
    this.tvTitle = tvTitle;
  }
}
