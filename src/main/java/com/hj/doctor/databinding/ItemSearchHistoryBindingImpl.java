/*
 * Creates the item_search_history binding, finding btnDelete and tvHistory by id in the inflated
 * row root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class ItemSearchHistoryBindingImpl extends ItemSearchHistoryBinding {

  public ItemSearchHistoryBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btnDelete),
        root.findViewById(R.id.tvHistory));
    // Cleared before setRootTag so the binding it stores is not wiped.
    root.setTag(null);
    setRootTag(root);
  }
}
