package com.ixtedex.polska.aktualnosci.Model;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import java.util.Collections;
import java.util.List;

/**
 * The dragging shared by DynamicListView and SiteItemDynamicListView: a long press picks a row up,
 * moving over other rows moves it there (in the list the adapter shows), and on release the
 * positions are renumbered in list order and saved. The list given to setItems must be the
 * adapter's own list.
 */
public abstract class DragSortListView<T> extends ListView {

    protected List<T> itemList;
    protected DatabaseHelper databaseHelper;
    /**
     * INVALID_POSITION when no drag is in progress; otherwise the dragged item's index in
     * itemList, kept in step with it as the item moves.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * Set only after a move really reorders the list, so a long press released in place saves
     * nothing.
     */
    private boolean orderChanged = false;

    public DragSortListView(Context context) {
        super(context);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Returning true from the long-click listener consumes the long press that starts a drag.
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position);
            }
        });
    }

    /** Saves one item's new position (set it on the item and update its row). */
    protected abstract void savePosition(T item, int position);

    protected void setItems(List<T> itemList, DatabaseHelper databaseHelper) {
        this.itemList = itemList;
        this.databaseHelper = databaseHelper;
        // Clears any drag state so an index into the previous list is never used against the new
        // one.
        dragPosition = INVALID_POSITION;
        orderChanged = false;
    }

    private boolean startDrag(int position) {
        // Refuses before setItems and for rows outside itemList, such as headers or footers; false
        // leaves the long press unconsumed.
        if (itemList == null || position < 0 || position >= itemList.size()) {
            return false;
        }
        dragPosition = position;
        orderChanged = false;
        // Marks the dragged row checked; this shows only if the list has a choice mode.
        setItemChecked(position, true);
        return true;
    }

    private boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, the list takes every touch so its rows never see the moves.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition gives INVALID_POSITION over a gap or outside the rows, which
                // moveTo ignores.
                moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drop();
                // the list's own touch state is reset with a cancel, so the release is not a click
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(int position) {
        // Positions past the end of itemList belong to rows the adapter adds, such as footers, and
        // are ignored.
        if (position == INVALID_POSITION || position == dragPosition || position >= itemList.size()) {
            return;
        }
        // Adjacent swaps shift the items in between by one: dragging index 1 to 4 swaps (1,2),
        // (2,3), (3,4), so the old items 2, 3 and 4 end at 1, 2 and 3.
        int step = position > dragPosition ? 1 : -1;
        while (dragPosition != position) {
            Collections.swap(itemList, dragPosition, dragPosition + step);
            dragPosition += step;
        }
        orderChanged = true;
        // Only a BaseAdapter is told to redraw here.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        // The checked mark follows the item to its new row.
        setItemChecked(dragPosition, true);
    }

    private void drop() {
        // The drag ends here even when the order did not change.
        dragPosition = INVALID_POSITION;
        if (!orderChanged) {
            return;
        }
        orderChanged = false;
        try {
            // Every item is saved with its index, so positions become 0 to size-1 in list order
            // whatever they were before. A failing save is only logged; items saved before it keep
            // their new positions.
            for (int i = 0; i < itemList.size(); i++) {
                savePosition(itemList.get(i), i);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error saving the new order", e);
        }
    }
}
