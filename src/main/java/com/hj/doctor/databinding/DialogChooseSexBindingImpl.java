/*
 * Creates the dialog_choose_sex binding by finding its three TextViews by id in an inflated root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class DialogChooseSexBindingImpl extends DialogChooseSexBinding {

  public DialogChooseSexBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Local field count 0, since onFieldChange in the base never reacts to anything.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btnCancel),
        root.findViewById(R.id.btnFemale),
        root.findViewById(R.id.btnMale));
    root.setTag(null);
    setRootTag(root);
  }
}
