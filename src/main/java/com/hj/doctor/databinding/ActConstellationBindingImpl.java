/*
 * Creates the act_constellation binding from an already inflated root, finding each view by id and
 * tying the binding to the root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class ActConstellationBindingImpl extends ActConstellationBinding {

  public ActConstellationBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btnBack),
        root.findViewById(R.id.btnChooseBirthday),
        root.findViewById(R.id.btnChooseSex),
        root.findViewById(R.id.btnStartTest),
        root.findViewById(R.id.tvBirthday),
        root.findViewById(R.id.tvSex));
    // Cleared first because setRootTag may use the plain tag to hold the binding.
    root.setTag(null);
    setRootTag(root);
  }
}
