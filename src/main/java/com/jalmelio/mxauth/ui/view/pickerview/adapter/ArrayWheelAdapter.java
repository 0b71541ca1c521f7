/*
 * Wraps a list by reference, without copying; WheelView reads the count and each item to build its
 * labels with String.valueOf.
 */
package com.jalmelio.mxauth.ui.view.pickerview.adapter;

import java.util.ArrayList;

/**
 * The items of a WheelView; each shows as its text.
 */
public class ArrayWheelAdapter<T> {

    private final ArrayList<T> items;

    public ArrayWheelAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
