/*
 * Caches the child lookups of a list item in a SparseArray stored as the item's tag, so a reused
 * item is searched only once per id. The tag must hold nothing else, because get casts it.
 */
package com.app.model;

import android.util.SparseArray;
import android.view.View;

/** Finds a child of a reused list item once and keeps it in the item's tag. */
public class ViewHolder {
    /**
     * An id with no matching child stores null, so it is searched again on every call.
     */
    @SuppressWarnings("unchecked")
    public static View get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
