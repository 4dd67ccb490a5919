/*
 * Creates the item_my_hualang binding for one row by finding its nine views by id in the inflated
 * root.
 */
package com.hj.doctor.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.hj.doctor.R;

public class ItemMyHualangBindingImpl extends ItemMyHualangBinding {

  public ItemMyHualangBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Snake-case ids map in order to the camel-case parameters, e.g. iv_device_image to
    // ivDeviceImage; a view of another type under an id throws ClassCastException.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.iv_device_image),
        root.findViewById(R.id.iv_modify_name),
        root.findViewById(R.id.iv_plant_image),
        root.findViewById(R.id.line_check_or_recheck),
        root.findViewById(R.id.line_operation),
        root.findViewById(R.id.line_plant_detail),
        root.findViewById(R.id.tv_check_or_recheck),
        root.findViewById(R.id.tv_check_time),
        root.findViewById(R.id.tv_plant_name));
    root.setTag(null);
    setRootTag(root);
  }
}
