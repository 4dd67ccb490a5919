package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

/** The layout has no variables and no expressions, so there is nothing to bind after the views. */
public class ItemHistoryRecordBindingImpl extends ItemHistoryRecordBinding {

  public ItemHistoryRecordBindingImpl(DataBindingComponent bindingComponent, View root) {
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

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
