/*
 * Holds the nine views of layout item_my_hualang, three ImageViews, three LinearLayouts and three
 * TextViews, as public final fields set once in the constructor.
 */
package com.hj.doctor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Binding of layout item_my_hualang, written by hand in the shape the data-binding compiler gives. */
public abstract class ItemMyHualangBinding extends StaticLayoutBinding {
  @NonNull
  public final ImageView ivDeviceImage;

  @NonNull
  public final ImageView ivModifyName;

  @NonNull
  public final ImageView ivPlantImage;

  @NonNull
  public final LinearLayout lineCheckOrRecheck;

  @NonNull
  public final LinearLayout lineOperation;

  @NonNull
  public final LinearLayout linePlantDetail;

  @NonNull
  public final TextView tvCheckOrRecheck;

  @NonNull
  public final TextView tvCheckTime;

  @NonNull
  public final TextView tvPlantName;

  /**
   * Parameters come in alphabetical order, which here also groups them by type, and the Impl looks
   * up the ids in that same order; within a group of three the types match, so a swap compiles and
   * binds the wrong view.
   */
  protected ItemMyHualangBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDeviceImage,
      ImageView ivModifyName,
      ImageView ivPlantImage,
      LinearLayout lineCheckOrRecheck,
      LinearLayout lineOperation,
      LinearLayout linePlantDetail,
      TextView tvCheckOrRecheck,
      TextView tvCheckTime,
      TextView tvPlantName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDeviceImage = ivDeviceImage;
    this.ivModifyName = ivModifyName;
    this.ivPlantImage = ivPlantImage;
    this.lineCheckOrRecheck = lineCheckOrRecheck;
    this.lineOperation = lineOperation;
    this.linePlantDetail = linePlantDetail;
    this.tvCheckOrRecheck = tvCheckOrRecheck;
    this.tvCheckTime = tvCheckTime;
    this.tvPlantName = tvPlantName;
  }
}
