package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

/** The layout has no variables and no expressions, so there is nothing to bind after the views. */
public class DialogModifyPlantNameBindingImpl extends DialogModifyPlantNameBinding {

  public DialogModifyPlantNameBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btnNegative),
        root.findViewById(R.id.btnPositive),
        root.findViewById(R.id.etPlantName),
        root.findViewById(R.id.tvTitle));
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
