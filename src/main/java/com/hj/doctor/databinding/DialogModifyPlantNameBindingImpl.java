/*
 * Creates the dialog_modify_plant_name binding by id lookup on an inflated root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class DialogModifyPlantNameBindingImpl extends DialogModifyPlantNameBinding {

  public DialogModifyPlantNameBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btnNegative),
        root.findViewById(R.id.btnPositive),
        root.findViewById(R.id.etPlantName),
        root.findViewById(R.id.tvTitle));
    // Clears the plain tag, then setRootTag lets DataBindingUtil.getBinding(root) find this
    // binding.
    root.setTag(null);
    setRootTag(root);
  }
}
