/*
 * Receives each drag frame's holder, offsets and whether the touch is still down.
 */
package com.fenbenor.rallazo.a.a;

import android.support.v7.widget.RecyclerView;

interface DragListener {
    void onDrag(RecyclerView.ViewHolder holder,
                float dx,
                float dy,
                boolean isActive);
}
