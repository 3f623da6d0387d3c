package com.pridedor.tsukiji.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cursor adapter showing its rows in a display order, shuffled or in cursor order. Positions given
 * to getView, getItem and getItemId are display positions.
 */
public abstract class ShuffleCursorAdapter extends CursorAdapter {

    /**
     * Cursor position of each display position.
     */
    private final List<Integer> order = new ArrayList<>();

    public ShuffleCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        // Field initializers run only after the base constructor, so the first order is built
        // here.
        resetOrder(c);
    }

    /**
     * Example: three rows give order [0, 1, 2]; after a shuffle to [2, 0, 1], display position 0
     * shows row 2 and unmap(2) is 0.
     */
    public void shuffle() {
        Collections.shuffle(order);
        notifyDataSetChanged();
    }

    public void sort() {
        resetOrder(getCursor());
        notifyDataSetChanged();
    }

    /**
     * @return the display position of the given cursor position
     */
    public int unmap(int cursorPosition) {
        // -1 when the cursor position is not in the order.
        return order.indexOf(cursorPosition);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // changeCursor goes through here too; a new cursor is shown in its own order.
        resetOrder(newCursor);
        // The order is rebuilt before the base swaps, so the refresh the swap triggers already
        // sees the new count.
        return super.swapCursor(newCursor);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(order.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(order.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(order.get(position), convertView, parent);
    }

    private void resetOrder(Cursor cursor) {
        order.clear();
        // A null cursor gives an empty order.
        int count = cursor != null ? cursor.getCount() : 0;
        for (int i = 0; i < count; i++) order.add(i);
    }
}
