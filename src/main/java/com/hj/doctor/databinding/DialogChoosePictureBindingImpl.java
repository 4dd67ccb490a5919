/*
 * Creates the dialog_choose_picture binding by id lookup on an inflated root and attaches it
 * there.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class DialogChoosePictureBindingImpl extends DialogChoosePictureBinding {

  public DialogChoosePictureBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.btnCancel),
        root.findViewById(R.id.btnChooseAlbum),
        root.findViewById(R.id.btnTakePhoto));
    // Clearing must come before setRootTag, or it could wipe the binding that call stores.
    root.setTag(null);
    setRootTag(root);
  }
}
