/*
 * Builds the dialog_bottom_forward_four_ways binding from an inflated root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class DialogBottomForwardFourWaysBindingImpl extends DialogBottomForwardFourWaysBinding {

  public DialogBottomForwardFourWaysBindingImpl(DataBindingComponent bindingComponent, View root) {
    // findViewById's result is cast to each parameter's type, so the view under each id must be of
    // that type or construction throws ClassCastException.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.line_wechat_forward),
        root.findViewById(R.id.line_wechat_friends),
        root.findViewById(R.id.tv_share_cancel));
    root.setTag(null);
    setRootTag(root);
  }
}
