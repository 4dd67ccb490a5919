/*
 * Creates the dialog_update binding from an inflated root by finding its four TextViews by id.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class DialogUpdateBindingImpl extends DialogUpdateBinding {

  public DialogUpdateBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btnNegative),
        root.findViewById(R.id.btnPositive),
        root.findViewById(R.id.tvUpdateContent),
        root.findViewById(R.id.tvVersion));
    // Order matters: setRootTag may keep the binding in the tag just cleared.
    root.setTag(null);
    setRootTag(root);
  }
}
