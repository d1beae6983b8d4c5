/*
 * Adapts a list of arbitrary items to an Android list view. Building each row is handed to an
 * IGenericArrayAdapter callback, and stable ids come from each item's position when the adapter
 * was built. The constructor fills the item-to-index map that getItemId reads, and getView records
 * each item and view it produces, keyed by position.
 */
package com.torvavo.pocketpt.crossfit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class GenericArrayAdapter<T> extends ArrayAdapter<T> {


    HashMap<T, Integer> mIdMap;
    private Context context;
    private IGenericArrayAdapter viewHandlerInterface;
    private HashMap<Integer, T> cache = new HashMap<Integer, T>();
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    final int INVALID_ID = -1;

    public GenericArrayAdapter(Context context, IGenericArrayAdapter viewHandlerInterface, ArrayList<T> objects) {
        // The -1 layout resource is never inflated, because getView is overridden and builds every
        // row through the callback.
        super(context, -1, objects);
        this.context = context;
        this.viewHandlerInterface = viewHandlerInterface;

        mIdMap = new HashMap<T, Integer>();
        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                // Equal items share one map entry, which holds the index of the last of them.
                mIdMap.put(objects.get(i), i);
            }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T e = getItem(position);
        // convertView is not reused, so a new row view is built on every call.
        View v = viewHandlerInterface.createListView(e, position);
        cache.put(position, e);
        viewCache.put(position, v);
        return v;
    }

    /**
     * Returns -1 for positions outside the range of the items given at construction, and for
     * items that were not given then.
     */
    @Override
    public long getItemId(int position) {
        long id = INVALID_ID;

        if (position >= 0 && position < mIdMap.size() && mIdMap.get(getItem(position)) != null) {
            T item = getItem(position);
            id = (long) mIdMap.get(item);
        }
        return id;
    }

}
