/*
 * Maps this module's three dialog layouts to their binding classes for the data binding library. A
 * layout resource id becomes a small local constant, and the root view's tag is checked against
 * that layout's expected tag before the binding is built. getLayoutId goes from tag to resource
 * id, and convertBrIdToString goes from BR id to variable name. All these tables must stay in step
 * with the switch, the constants and BR.
 */
package com.quaroren.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaroren.base.databinding.DialogAlert0BindingImpl;
import com.quaroren.base.databinding.DialogAlertBindingImpl;
import com.quaroren.base.databinding.DialogLoadingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGALERT = 1;

  private static final int LAYOUT_DIALOGALERT0 = 2;

  private static final int LAYOUT_DIALOGLOADING = 3;

  /**
   * An id missing from this table reads as 0, so every constant must stay above 0 for the check in
   * getDataBinder to tell known layouts from others.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quaroren.base.R.layout.dialog_alert, LAYOUT_DIALOGALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quaroren.base.R.layout.dialog_alert_0, LAYOUT_DIALOGALERT0);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quaroren.base.R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout this mapper does not know gives 0 and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag can't be matched against any layout, so it raises an error instead of giving a
      // null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The root tag names the layout; a layout of another configuration has another tag.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGALERT: {
          if ("layout/dialog_alert_0".equals(tag)) {
            return new DialogAlertBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGALERT0: {
          if ("layout/dialog_alert_0_0".equals(tag)) {
            return new DialogAlert0BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_alert_0 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOADING: {
          if ("layout/dialog_loading_0".equals(tag)) {
            return new DialogLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] could throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of these layouts has a merge root, so no binding is made from several views.
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: layout/dialog_alert_0_0 returns R.layout.dialog_alert_0; each key is the layout
    // name plus _0. A null or unknown tag gives 0, which is never a valid resource id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id outside 0 to 2 returns null, because SparseArray.get gives null for a missing key.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The index equals the BR constant, so every new field in BR needs a matching entry here.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "presenter");
      sKeys.put(2, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys are the root tags that getDataBinder checks; a renamed or added layout needs the
     * same tag in both places.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/dialog_alert_0", com.quaroren.base.R.layout.dialog_alert);
      sKeys.put("layout/dialog_alert_0_0", com.quaroren.base.R.layout.dialog_alert_0);
      sKeys.put("layout/dialog_loading_0", com.quaroren.base.R.layout.dialog_loading);
    }
  }
}
