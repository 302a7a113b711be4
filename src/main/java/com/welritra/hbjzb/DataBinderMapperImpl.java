/*
 * Maps a layout resource id plus an inflated view to its binding object, and names one library
 * mapper whose bindings are consulted as well. layoutIds turns the resource id into a small
 * internal index that getDataBinder switches on. An id missing from the table gives index 0, and
 * the result is then null.
 */
package com.welritra.hbjzb;

import layout.binding.MainPagerBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Holds the single layout this mapper knows, keyed by resource id, with internal index 1.
   * SparseIntArray.get returns 0 for a missing key, so real indices must start at 1.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(1);

  static  {
    layoutIds.put(2131492892, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names the layout variant. Without it the view cannot be matched, so this throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the tag "layout/activity_main_0" builds a MainPagerBinding. Any other tag for
          // this layout id throws.
          if ("layout/activity_main_0".equals(tag)) {
            return new MainPagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. A known id with a tagged first view still falls through
      // to null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
