package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the app's bindings: their layouts have no variables and no expressions, so there is
 * nothing to bind after the views are found.
 */
public abstract class StaticLayoutBinding extends ViewDataBinding {

  protected StaticLayoutBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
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
