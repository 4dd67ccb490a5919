/*
 * Creates the item_common_problem binding, mapping ids ll_item and tv_problem to llItem and
 * tvProblem.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class ItemCommonProblemBindingImpl extends ItemCommonProblemBinding {

  public ItemCommonProblemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Local field count 0, since the row binds no observable data.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.ll_item),
        root.findViewById(R.id.tv_problem));
    root.setTag(null);
    setRootTag(root);
  }
}
