/*
 * Holds the three views of layout dialog_bottom_forward_four_ways, two LinearLayouts and the
 * TextView tvShareCancel, each set once.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout dialog_bottom_forward_four_ways, written by hand in the shape the data-binding compiler gives. */
public abstract class DialogBottomForwardFourWaysBinding extends StaticLayoutBinding {
  @NonNull
  public final LinearLayout lineWechatForward;

  @NonNull
  public final LinearLayout lineWechatFriends;

  @NonNull
  public final TextView tvShareCancel;

  /**
   * Field names are the camel-case forms of the layout ids, e.g. lineWechatForward comes from id
   * line_wechat_forward in the Impl.
   */
  protected DialogBottomForwardFourWaysBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lineWechatForward,
      LinearLayout lineWechatFriends,
      TextView tvShareCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineWechatForward = lineWechatForward;
    this.lineWechatFriends = lineWechatFriends;
    this.tvShareCancel = tvShareCancel;
  }
}
