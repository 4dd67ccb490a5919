/*
 * Creates the item_feedback_history binding by id lookup on an inflated row root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class ItemFeedbackHistoryBindingImpl extends ItemFeedbackHistoryBinding {

  public ItemFeedbackHistoryBindingImpl(DataBindingComponent bindingComponent, View root) {
    // A view of the wrong type under any of these ids throws ClassCastException here.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.ll_item),
        root.findViewById(R.id.tv_content),
        root.findViewById(R.id.tv_time));
    root.setTag(null);
    setRootTag(root);
  }
}
