package com.chiemy.cardview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the card-stack library's adapter base, which cannot be had here; written from its
 * callers. It holds the items that CardView shows, one card each.
 */
public abstract class b<T> {
    private final List<T> items = new ArrayList<T>();

    public b(Context context) {
    }

    public b(Context context, Collection<? extends T> objects) {
        this(context);
        items.addAll(objects);
    }

    /** The items, in card order. */
    public List<T> a() {
        return items;
    }

    /** The card for an item; convertView, when not null, is a card to reuse. */
    protected abstract View a(int position, View convertView, ViewGroup parent);
}
