/*
 * Creates the item_history_record binding for one row from the inflated root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class ItemHistoryRecordBindingImpl extends ItemHistoryRecordBinding {

  public ItemHistoryRecordBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Ids follow the base constructor's order, tv_hr_t before tv_hr_time and tv_warning_tip_f
    // through tv_warning_tip_t; swapping two of these compiles and binds the wrong view.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.line_operation),
        root.findViewById(R.id.tv_hr_f),
        root.findViewById(R.id.tv_hr_l),
        root.findViewById(R.id.tv_hr_m),
        root.findViewById(R.id.tv_hr_t),
        root.findViewById(R.id.tv_hr_time),
        root.findViewById(R.id.tv_warning_tip_f),
        root.findViewById(R.id.tv_warning_tip_l),
        root.findViewById(R.id.tv_warning_tip_m),
        root.findViewById(R.id.tv_warning_tip_t));
    root.setTag(null);
    setRootTag(root);
  }
}
