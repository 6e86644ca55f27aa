/*
 * Lets the user drag one RecyclerView item onto another and swap the two. An ItemTouchHelper
 * callback forwards every drawn drag frame to onDrag, which tracks two holders: the dragged one
 * (selected) and the one it overlaps most (current). It highlights each and scrolls toward the
 * target. On release over a target, both views slide into each other's places, and when the
 * current item's animation ends, the SwapListener gets both adapter positions. The OverlayListener
 * hears when a drag session starts and when it ends.
 */
package com.fenbenor.rallazo.a.a;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.fenbenor.rallazo.a.AnimationEndListener;

public final class DragSwapController implements DragListener {
    private final RecyclerView recyclerView;
    private final SwapListener swapListener;
    private final OverlayListener overlayListener;

    /**
     * True from the first active drag frame until the swap finishes, or until a release lands on
     * no target.
     */
    private boolean dragActive = false;
    /**
     * Set while the swap animation runs, so release frames drawn meanwhile don't start a second
     * swap.
     */
    private boolean animating = false;
    private RecyclerView.ViewHolder selectedHolder;
    private RecyclerView.ViewHolder currentHolder;

    public DragSwapController(RecyclerView recyclerView,
                              SwapListener swapListener,
                              OverlayListener overlayListener) {
        this.recyclerView = recyclerView;
        this.swapListener = swapListener;
        this.overlayListener = overlayListener;

        // The helper drives the gesture and calls onChildDraw on every frame, which feeds onDrag.
        ItemTouchHelper.Callback dragCallback = new DragCallback(this);
        ItemTouchHelper dragHelper = new ItemTouchHelper(dragCallback);
        dragHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Intersection area of other with view shifted by (dx, dy), with each side clamped at zero so
     * views that don't meet give 0. Example: view 0..100 with dx=60 against other at 100..200
     * gives width min(200,160)-max(100,60)=60.
     */
    private float overlapArea(View view, View other, float dx, float dy) {
        float overlapRight = Math.min(other.getRight(), view.getRight() + dx);
        float overlapLeft = Math.max(other.getLeft(), view.getLeft() + dx);
        float overlapBottom = Math.min(other.getBottom(), view.getBottom() + dy);
        float overlapTop = Math.max(other.getTop(), view.getTop() + dy);
        float overLapWidth = Math.max(0, overlapRight - overlapLeft);
        float overLapHeight = Math.max(0, overlapBottom - overlapTop);
        return overLapWidth * overLapHeight;
    }

    /**
     * Returns the item with the largest strictly positive overlap, skipping the dragged holder
     * itself and items not laid out, or null if nothing overlaps.
     */
    private RecyclerView.ViewHolder findOverlappingHolder(RecyclerView.ViewHolder holder, float dx, float dy) {
        RecyclerView.ViewHolder overlapHolder = null;
        // Starting at 0 and comparing strictly means a zero-area touch never counts, and on a tie
        // the lower adapter position wins.
        float maxOverlap = 0;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        for (int idx = 0; idx < adapter.getItemCount(); idx += 1) {
            RecyclerView.ViewHolder otherHolder = recyclerView.findViewHolderForAdapterPosition(idx);
            if (otherHolder != null && !holder.equals(otherHolder)) {
                float overlap = overlapArea(holder.itemView, otherHolder.itemView, dx, dy);
                if (overlap > maxOverlap) {
                    maxOverlap = overlap;
                    overlapHolder = otherHolder;
                }
            }
        }
        return overlapHolder;
    }

    private TranslateAnimation createSlideAnimation(float startX,
                                                    float endX,
                                                    float startY,
                                                    float endY) {
        // TranslateAnimation offsets are relative to the view's current place, so only the
        // difference of the points matters. fillAfter keeps the view at the end point.
        TranslateAnimation anim = new TranslateAnimation(0, endX - startX, 0, endY - startY);
        anim.setDuration(500);
        anim.setFillAfter(true);
        return anim;
    }

    private void animateSwap(float dx, float dy) {
        animating = true;

        // Animate dragged item to current item's position
        View selectedView = selectedHolder.itemView;
        View currentView = currentHolder.itemView;
        // getX/getY of the dragged view include the live drag translation, so subtracting dx, dy
        // gives its resting slot.
        TranslateAnimation selectedAnimation = createSlideAnimation(
                selectedView.getX() - dx, currentView.getX(),
                selectedView.getY() - dy, currentView.getY());

        // Animate current item to dragged item's position
        TranslateAnimation currentAnimation = createSlideAnimation(
                currentView.getX(), selectedView.getX() - dx,
                currentView.getY(), selectedView.getY() - dy);
        // Only this animation has a listener. Both last 500 ms, so its end is treated as the end
        // of the swap.
        currentAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation unused) {
                int selectedIdx = recyclerView.getChildAdapterPosition(selectedView);
                int currentIdx = recyclerView.getChildAdapterPosition(currentView);
                // Positions are read from the views at this point. The dragged item's position
                // comes first and the target's second, and updating the adapter is left to the
                // listener.
                swapListener.onItemSwapped(selectedIdx, currentIdx);
                setDragActive(false);
                animating = false;
            }
        });

        selectedView.startAnimation(selectedAnimation);
        currentView.startAnimation(currentAnimation);
    }

    private void setCurrentHolder(final RecyclerView.ViewHolder newHolder) {
        // Null on either side counts as a change. instanceof is false for null, so a null holder
        // is neither cleared nor shown.
        final boolean holderChanged = currentHolder == null || newHolder == null
                || !currentHolder.equals(newHolder);
        if (holderChanged) {
            // Clear the old holder's highlight and highlight the new one
            if (currentHolder instanceof ItemHighlightable) {
                ((ItemHighlightable) currentHolder).clearHighlight();
            }
            currentHolder = newHolder;
            if (currentHolder instanceof ItemHighlightable) {
                ((ItemHighlightable) currentHolder).showHighlight();
            }
        }
    }

    private void setSelectedHolder(RecyclerView.ViewHolder newHolder, boolean isDragging) {
        // Unlike setCurrentHolder, a null old holder is not a change, since there is nothing to
        // clear.
        final boolean holderChanged = selectedHolder != null
                && !selectedHolder.equals(newHolder);
        if (holderChanged && selectedHolder instanceof ItemHighlightable) {
            ((ItemHighlightable) selectedHolder).clearHighlight();
        }

        selectedHolder = newHolder;

        // Re-applied on every frame: pending while the finger is down, cleared on release frames.
        if (selectedHolder instanceof ItemHighlightable) {
            if (isDragging) {
                ((ItemHighlightable) selectedHolder).showPendingHighlight();
            } else {
                ((ItemHighlightable) selectedHolder).clearHighlight();
            }
        }
    }

    private void setDragActive(boolean isActive) {
        // Only real transitions reach the overlay listener, so repeated calls with the same value
        // stay silent.
        if (dragActive != isActive) {
            if (isActive) {
                overlayListener.onOverlayShown();
            } else {
                overlayListener.onOverlayHidden();
            }
            dragActive = isActive;
        }
    }

    private void moveToHolder(RecyclerView.ViewHolder newHolder) {
        if (newHolder != null) {
            // Scrolls toward the target, so items near the list edge come into view while
            // dragging. A null target means no overlap and leaves scrolling alone.
            int newPosition = recyclerView.getChildAdapterPosition(newHolder.itemView);
            recyclerView.smoothScrollToPosition(newPosition);
        }
    }

    @Override
    public void onDrag(RecyclerView.ViewHolder holder,
                       float x,
                       float y,
                       boolean isCurrentlyActive) {
        if (isCurrentlyActive && !dragActive) {
            setDragActive(true);
        }
        setSelectedHolder(holder, isCurrentlyActive);

        // Release over a target with no swap running starts the swap, using this frame's offsets.
        if (!isCurrentlyActive && currentHolder != null && dragActive && !animating) {
            animateSwap(x, y);
        } else if (!isCurrentlyActive && currentHolder == null && dragActive) {
            // Release over no target ends the session with no swap.
            setDragActive(false);
        } else {
            // Every other frame re-picks the target by overlap. This includes active frames,
            // release frames during the swap animation, and frames after the session ended.
            RecyclerView.ViewHolder overlapHolder = findOverlappingHolder(holder, x, y);
            moveToHolder(overlapHolder);
            setCurrentHolder(overlapHolder);
        }
    }

    private class DragCallback extends ItemTouchHelper.Callback {
        private final DragListener dragListener;

        DragCallback(DragListener dragListener) {
            this.dragListener = dragListener;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            // No adapter change happens here. Items change place only when the swap reaches the
            // SwapListener.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int i) {
            // Do nothing
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // All four directions can drag, and 0 swipe flags turn swiping off, so onSwiped has
            // nothing to do.
            int dragFlags = ItemTouchHelper.LEFT
                    | ItemTouchHelper.UP
                    | ItemTouchHelper.RIGHT
                    | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public void onChildDraw(Canvas canvas,
                      RecyclerView recyclerView,
                      RecyclerView.ViewHolder holder,
                      float dX,
                      float dY,
                      int actionState,
                      boolean isCurrentlyActive) {
            // super applies the drag translation to the view before onDrag reads positions from
            // it.
            super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
            dragListener.onDrag(holder, dX, dY, isCurrentlyActive);
        }
    }
}
