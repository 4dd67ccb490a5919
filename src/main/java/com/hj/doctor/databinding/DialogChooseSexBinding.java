package com.hj.doctor.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout dialog_choose_sex, written by hand in the shape the data-binding compiler gives. */
public abstract class DialogChooseSexBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnFemale;

  @NonNull
  public final TextView btnMale;

  protected DialogChooseSexBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel,
      TextView btnFemale,
      TextView btnMale) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnFemale = btnFemale;
    this.btnMale = btnMale;
  }
}
