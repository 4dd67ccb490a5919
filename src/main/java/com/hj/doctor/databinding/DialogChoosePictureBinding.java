/*
 * Holds the three TextViews of layout dialog_choose_picture as final fields set once in the
 * constructor.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout dialog_choose_picture, written by hand in the shape the data-binding compiler gives. */
public abstract class DialogChoosePictureBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnChooseAlbum;

  @NonNull
  public final TextView btnTakePhoto;

  /**
   * All three parameters share one type, so only their order ties each field to the right view.
   */
  protected DialogChoosePictureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel,
      TextView btnChooseAlbum,
      TextView btnTakePhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnChooseAlbum = btnChooseAlbum;
    this.btnTakePhoto = btnTakePhoto;
  }
}
