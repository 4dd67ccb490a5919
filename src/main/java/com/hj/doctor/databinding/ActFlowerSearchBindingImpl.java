/*
 * Creates the act_flower_search binding from an inflated root by id lookup and attaches it to the
 * root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class ActFlowerSearchBindingImpl extends ActFlowerSearchBinding {

  public ActFlowerSearchBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Passes 0 local fields, since no observable data is bound.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btnBack),
        root.findViewById(R.id.btnClearRecord),
        root.findViewById(R.id.btnSearch),
        root.findViewById(R.id.edtSearch),
        root.findViewById(R.id.rcSearchHistory));
    root.setTag(null);
    setRootTag(root);
  }
}
