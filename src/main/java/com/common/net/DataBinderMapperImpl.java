/*
 * Supplies a data-binding mapper with no layouts of its own. It declares one dependency mapper and
 * maps binding id 0 to "_all". Its layout tables are empty, so getLayoutId returns 0 and both
 * getDataBinder overloads return null. All lookup tables are static and are only read after class
 * initialization.
 */
package com.common.net;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds a new list on each call, holding only the base-adapters mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for any id other than 0, so only 0 converts, to "_all".
        String tmpVal = DataBinderMapperImpl.BrIdMap.brIds.get(id);
        return tmpVal;
    }

    private static class BrIdMap {
        static final SparseArray<String> brIds = new SparseArray<String>(1);

        static {
            brIds.put(0, "_all");
        }

        private BrIdMap() {
        }
    }
    /**
     * The table is empty, so get returns SparseIntArray's default of 0 for every layout id and the
     * tag checks below never throw.
     */
    private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    private static class LayoutIdMap {
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

        private LayoutIdMap() {
        }
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = DataBinderMapperImpl.tagRequiredIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A null tag, or one missing from the empty map, gives 0 rather than null, which avoids
        // unboxing a null Integer.
        Integer tmpVal = DataBinderMapperImpl.LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // A null or empty view array returns null before view[0] is read.
        if(view == null || view.length == 0) {
            return null;
        }
        int localizedLayoutId = DataBinderMapperImpl.tagRequiredIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
