/*
 * Maps layout resource ids to generated binding classes for the data-binding library. A static
 * SparseIntArray turns each of fourteen layout ids into a small local code, and getDataBinder
 * switches on that code, checks the root view's tag string and constructs the matching binding.
 * getLayoutId goes the other way, from a tag string back to a layout resource id, through a
 * HashMap held in a nested class. convertBrIdToString names binding ids through a one-entry table,
 * and collectDependencies returns the base-adapters mapper as the single dependency.
 */
package com.hj.doctor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hj.doctor.databinding.ActConstellationBindingImpl;
import com.hj.doctor.databinding.ActFlowerSearchBindingImpl;
import com.hj.doctor.databinding.DialogBottomForwardFourWaysBindingImpl;
import com.hj.doctor.databinding.DialogChoosePictureBindingImpl;
import com.hj.doctor.databinding.DialogChooseSexBindingImpl;
import com.hj.doctor.databinding.DialogConfirmLogoutBindingImpl;
import com.hj.doctor.databinding.DialogModifyPlantNameBindingImpl;
import com.hj.doctor.databinding.DialogShareBottomBindingImpl;
import com.hj.doctor.databinding.DialogUpdateBindingImpl;
import com.hj.doctor.databinding.ItemCommonProblemBindingImpl;
import com.hj.doctor.databinding.ItemFeedbackHistoryBindingImpl;
import com.hj.doctor.databinding.ItemHistoryRecordBindingImpl;
import com.hj.doctor.databinding.ItemMyHualangBindingImpl;
import com.hj.doctor.databinding.ItemSearchHistoryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All tables are static and filled once in static initializers, so every instance shares them and
 * no per-instance state exists.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout id is not handled here.
   */
  private static final int LAYOUT_ACTCONSTELLATION = 1;

  private static final int LAYOUT_ACTFLOWERSEARCH = 2;

  private static final int LAYOUT_DIALOGBOTTOMFORWARDFOURWAYS = 3;

  private static final int LAYOUT_DIALOGCHOOSEPICTURE = 4;

  private static final int LAYOUT_DIALOGCHOOSESEX = 5;

  private static final int LAYOUT_DIALOGCONFIRMLOGOUT = 6;

  private static final int LAYOUT_DIALOGMODIFYPLANTNAME = 7;

  private static final int LAYOUT_DIALOGSHAREBOTTOM = 8;

  private static final int LAYOUT_DIALOGUPDATE = 9;

  private static final int LAYOUT_ITEMCOMMONPROBLEM = 10;

  private static final int LAYOUT_ITEMFEEDBACKHISTORY = 11;

  private static final int LAYOUT_ITEMHISTORYRECORD = 12;

  private static final int LAYOUT_ITEMMYHUALANG = 13;

  private static final int LAYOUT_ITEMSEARCHHISTORY = 14;

  /**
   * The capacity of 14 matches the fourteen put calls below; keys are R.layout ids and values are
   * the LAYOUT_ constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Each layout registered here also has a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup, so adding or removing a layout means touching all three places.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.act_constellation, LAYOUT_ACTCONSTELLATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.act_flower_search, LAYOUT_ACTFLOWERSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.dialog_bottom_forward_four_ways, LAYOUT_DIALOGBOTTOMFORWARDFOURWAYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.dialog_choose_picture, LAYOUT_DIALOGCHOOSEPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.dialog_choose_sex, LAYOUT_DIALOGCHOOSESEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.dialog_confirm_logout, LAYOUT_DIALOGCONFIRMLOGOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.dialog_modify_plant_name, LAYOUT_DIALOGMODIFYPLANTNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.dialog_share_bottom, LAYOUT_DIALOGSHAREBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.dialog_update, LAYOUT_DIALOGUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.item_common_problem, LAYOUT_ITEMCOMMONPROBLEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.item_feedback_history, LAYOUT_ITEMFEEDBACKHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.item_history_record, LAYOUT_ITEMHISTORYRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.item_my_hualang, LAYOUT_ITEMMYHUALANG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.hj.doctor.R.layout.item_search_history, LAYOUT_ITEMSEARCHHISTORY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gets the default 0, fails the test below and falls through to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to this mapper, so untagged views of other
      // layouts do not throw.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag is treated as an error, not as a miss.
        throw new RuntimeException("view must have a tag");
      }
      // Every case accepts only its own tag ending in _0; any other non-null tag, including
      // another layout's tag, raises IllegalArgumentException naming the layout and the tag
      // received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTCONSTELLATION: {
          // equals is called on the string literal, so a tag that is not a String simply compares
          // false and reaches the throw instead of failing on a cast.
          if ("layout/act_constellation_0".equals(tag)) {
            return new ActConstellationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_constellation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTFLOWERSEARCH: {
          if ("layout/act_flower_search_0".equals(tag)) {
            return new ActFlowerSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_flower_search is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOTTOMFORWARDFOURWAYS: {
          if ("layout/dialog_bottom_forward_four_ways_0".equals(tag)) {
            return new DialogBottomForwardFourWaysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_forward_four_ways is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHOOSEPICTURE: {
          if ("layout/dialog_choose_picture_0".equals(tag)) {
            return new DialogChoosePictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHOOSESEX: {
          if ("layout/dialog_choose_sex_0".equals(tag)) {
            return new DialogChooseSexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_sex is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONFIRMLOGOUT: {
          if ("layout/dialog_confirm_logout_0".equals(tag)) {
            return new DialogConfirmLogoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_confirm_logout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMODIFYPLANTNAME: {
          if ("layout/dialog_modify_plant_name_0".equals(tag)) {
            return new DialogModifyPlantNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_modify_plant_name is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSHAREBOTTOM: {
          if ("layout/dialog_share_bottom_0".equals(tag)) {
            return new DialogShareBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_share_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPDATE: {
          if ("layout/dialog_update_0".equals(tag)) {
            return new DialogUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMONPROBLEM: {
          if ("layout/item_common_problem_0".equals(tag)) {
            return new ItemCommonProblemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_common_problem is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEEDBACKHISTORY: {
          if ("layout/item_feedback_history_0".equals(tag)) {
            return new ItemFeedbackHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feedback_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHISTORYRECORD: {
          if ("layout/item_history_record_0".equals(tag)) {
            return new ItemHistoryRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_history_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYHUALANG: {
          if ("layout/item_my_hualang_0".equals(tag)) {
            return new ItemMyHualangBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_hualang is invalid. Received: " + tag);
        }
        // Last case; no default is needed because a positive code from the table is always one of
        // the fourteen values handled above.
        case  LAYOUT_ITEMSEARCHHISTORY: {
          if ("layout/item_search_history_0".equals(tag)) {
            return new ItemSearchHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_history is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is absent from INTERNAL_LAYOUT_ID_LOOKUP, since every
    // matched case either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns early, before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other elements of the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for null, the same result the map lookup would give, without touching
    // InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup runs its static initializer, so the map is built on
    // the first call; "layout/dialog_update_0" gives R.layout.dialog_update, and an unknown tag or
    // another suffix gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only on a non-null value, so a miss returns 0 instead of throwing
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is mapped, to "_all"; any other localId gets null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single mapper added; a new list and a new mapper instance are created on
    // every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding-id names keyed by id; its single entry matches BR._all, which is 0.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * The inverse of INTERNAL_LAYOUT_ID_LOOKUP for tags: each of the same fourteen layouts is keyed
   * by its "layout/..._0" tag string and mapped to its R.layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      // These strings must match the literals tested in getDataBinder, or a tag would resolve here
      // but be rejected there.
      sKeys.put("layout/act_constellation_0", com.hj.doctor.R.layout.act_constellation);
      sKeys.put("layout/act_flower_search_0", com.hj.doctor.R.layout.act_flower_search);
      sKeys.put("layout/dialog_bottom_forward_four_ways_0", com.hj.doctor.R.layout.dialog_bottom_forward_four_ways);
      sKeys.put("layout/dialog_choose_picture_0", com.hj.doctor.R.layout.dialog_choose_picture);
      sKeys.put("layout/dialog_choose_sex_0", com.hj.doctor.R.layout.dialog_choose_sex);
      sKeys.put("layout/dialog_confirm_logout_0", com.hj.doctor.R.layout.dialog_confirm_logout);
      sKeys.put("layout/dialog_modify_plant_name_0", com.hj.doctor.R.layout.dialog_modify_plant_name);
      sKeys.put("layout/dialog_share_bottom_0", com.hj.doctor.R.layout.dialog_share_bottom);
      sKeys.put("layout/dialog_update_0", com.hj.doctor.R.layout.dialog_update);
      sKeys.put("layout/item_common_problem_0", com.hj.doctor.R.layout.item_common_problem);
      sKeys.put("layout/item_feedback_history_0", com.hj.doctor.R.layout.item_feedback_history);
      sKeys.put("layout/item_history_record_0", com.hj.doctor.R.layout.item_history_record);
      sKeys.put("layout/item_my_hualang_0", com.hj.doctor.R.layout.item_my_hualang);
      sKeys.put("layout/item_search_history_0", com.hj.doctor.R.layout.item_search_history);
    }
  }
}
