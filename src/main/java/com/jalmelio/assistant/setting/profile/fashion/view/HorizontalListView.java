/*
 * Mirrors a ListAdapter into a horizontal LinearLayout inside a HorizontalScrollView. setAdapter
 * moves the DataSetObserver onto the new adapter. Every data change or invalidation then runs
 * fillItems, which discards all row views and asks the adapter for new ones. Taps are wired per
 * row and forwarded to whatever listener is set when the tap happens.
 */
package com.jalmelio.assistant.setting.profile.fashion.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's rows out side by side and scrolls sideways. Rows are built again
 * whenever the adapter's data changes; a tap on a row reaches the item click listener with the
 * row's position (the listener gets no AdapterView, as this view is none).
 */
public class HorizontalListView extends HorizontalScrollView {
    /**
     * The scroll view's only child: HorizontalScrollView takes one direct child, so all rows go in
     * here.
     */
    private final LinearLayout itemLayout;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row strip grow past the screen, which is what gives the view
        // something to scroll.
        addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter must drop the observer, or its later changes would still rebuild this
        // list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        fillItems();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void fillItems() {
        // No views are recycled: each rebuild passes null as convertView, so the adapter creates
        // every row again.
        itemLayout.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View item = adapter.getView(i, null, itemLayout);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The listener and the item id are read at tap time, so a listener set
                        // after fillItems still receives the tap.
                        onItemClickListener.onItemClick(null, item, position, adapter.getItemId(position));
                    }
                }
            });
            itemLayout.addView(item);
        }
    }
}
