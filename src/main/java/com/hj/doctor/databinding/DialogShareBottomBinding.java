package com.hj.doctor.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout dialog_share_bottom, written by hand in the shape the data-binding compiler gives. */
public abstract class DialogShareBottomBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView btnFriendCircle;

  @NonNull
  public final TextView btnWechat;

  protected DialogShareBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnFriendCircle,
      TextView btnWechat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFriendCircle = btnFriendCircle;
    this.btnWechat = btnWechat;
  }
}
