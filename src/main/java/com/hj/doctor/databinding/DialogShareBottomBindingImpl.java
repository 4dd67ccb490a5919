/*
 * Creates the dialog_share_bottom binding, finding btnFriendCircle and btnWechat by id in the
 * inflated root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class DialogShareBottomBindingImpl extends DialogShareBottomBinding {

  public DialogShareBottomBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 0 local fields: nothing is observed.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btnFriendCircle),
        root.findViewById(R.id.btnWechat));
    root.setTag(null);
    setRootTag(root);
  }
}
