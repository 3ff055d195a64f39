/*
 * Turns an array or list of items into list rows, each row an AimeeItemView subclass built by
 * reflection through its constructor that takes a single Context. getView reuses a recycled row
 * when one is passed in and otherwise builds a new one through createItemView. It then pushes the
 * shared config map into the row and binds the item at that position. If building a row fails, the
 * error is logged and an empty placeholder row is used, so the list still gets a view.
 */
package com.github.norderel.android.aimee.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.github.norderel.android.aimee.app.view.AimeeItemView;
import com.github.norderel.android.logger.Logger;

import adapters.ArrayAdapterList;

import java.lang.reflect.Constructor;
import java.util.List;

import app.util.ValueMap;

public class ItemViewAdapter<T> extends ArrayAdapterList<T> {

    /**
     * Row type to create; it must have a public constructor that takes only a Context, or
     * createItemView falls back to the placeholder.
     */
    private Class<? extends AimeeItemView<T>> itemViewClass;
    /**
     * Shared parameters given to every row. They stay null until setConfig is called and are
     * passed on as they are.
     */
    private ValueMap config;

    public ItemViewAdapter(Context context, T[] data, Class<? extends AimeeItemView<T>> itemViewClass) {
        super(context, data);
        this.itemViewClass = itemViewClass;
    }

    public ItemViewAdapter(Context context, List<T> data, Class<? extends AimeeItemView<T>> itemViewClass) {
        super(context, data);
        this.itemViewClass = itemViewClass;
    }

    // Fallback view used when the configured item view class cannot be instantiated
    public class PlaceholderItemView extends AimeeItemView<T> {

        public PlaceholderItemView(Context context) {
            super(context);
        }

    }

    public AimeeItemView<T> createItemView() {
        AimeeItemView<T> itemView;
        try {
            // getConstructor finds only public constructors, so a row class whose Context
            // constructor is not public ends up in the catch block.
            Constructor<? extends AimeeItemView<T>> constructor = itemViewClass.getConstructor(Context.class);
            itemView = constructor.newInstance(getContext());
            itemView.release();
            itemView.setParameters(config);
        } catch (Exception e) {
            Logger.error(e, "AimeeAdapter create ItemView \"" + itemViewClass.getName() + "\" failure.");
            // The placeholder is an inner class, so it is tied to this adapter instance and shows
            // no item-specific content of its own.
            itemView = new PlaceholderItemView(getContext());
        }
        return itemView;
    }

    public ValueMap getConfig() {
        return config;
    }

    public void setConfig(ValueMap config) {
        this.config = config;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AimeeItemView<T> itemView;
        if (convertView == null) {
            itemView = createItemView();
        } else {
            // The cast assumes every recycled view was produced by this adapter, which is true of
            // rows built by createItemView.
            itemView = (AimeeItemView<T>) convertView;
        }
        // Config is applied again on every bind, so a later setConfig reaches rows that are
        // recycled rather than newly built.
        itemView.setParameters(config);
        itemView.bindData(position, getItem(position));
        return itemView;
    }

    @Override
    public void refresh() {
    }
}
