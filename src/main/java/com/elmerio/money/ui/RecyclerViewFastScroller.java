/*
 * Shows a text bubble and a drag handle side by side in a horizontal LinearLayout that sits beside
 * a RecyclerView. Two paths move the handle. The list's scroll listener places it from the scroll
 * offset while no drag is in progress. Touches on the handle's column scroll the list to the
 * matching item and place the handle and bubble at the finger. The handle's selected state marks a
 * drag, so the two paths don't move it at the same time. Until setRecyclerView is called, drags
 * scroll nothing.
 */
package com.elmerio.money.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;

/**
 * A handle beside a RecyclerView that follows its scrolling; dragging it scrolls the list, with a
 * bubble showing the adapter's text (BubbleTextGetter) for the position reached.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * The adapter implements this to give the bubble's text for a position. An adapter without it
     * leaves the bubble showing its last text.
     */
    public interface BubbleTextGetter {
        String getBubbleText(int pos);
    }

    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Skipped while a drag is in progress, so the scrolls caused by scrollTo don't move
            // the handle away from the finger.
            if (!handle.isSelected()) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                // Maps the scroll offset onto this view's height. For example, range 2000 minus
                // extent 500 gives 1500; an offset of 750 on a height of 600 places the handle at
                // 300. Content that fits (range 0) pins it to 0.
                setHandleY(range > 0 ? getHeight() * rv.computeVerticalScrollOffset() / (float) range : 0);
            }
        }
    };

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        bubble = new TextView(context);
        bubble.setBackgroundColor(AppHelper.getColor(context, R.color.colorPrimary));
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(24);
        bubble.setGravity(Gravity.CENTER);
        bubble.setMinWidth((int) (48 * dp));
        // Shown only during a drag.
        bubble.setVisibility(INVISIBLE);
        handle = new View(context);
        handle.setBackgroundColor(AppHelper.getColor(context, R.color.colorPrimary));
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(handle, new LayoutParams((int) (8 * dp), (int) (48 * dp)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaches the listener from a previous list, so only the current list drives the handle.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle's column starts a drag; others reach the list.
                if (event.getX() < handle.getX()) {
                    return false;
                }
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
            // ACTION_DOWN has no break, so the touch that starts a drag also scrolls to its point.
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing the handle hands its position back to the scroll listener.
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollTo(float y) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        float proportion = Math.max(0, Math.min(1, y / getHeight()));
        // For example, 101 items and a touch at y 150 on a height of 600 give proportion 0.25 and
        // position round(0.25 × 100) = 25.
        int position = Math.round(proportion * (adapter.getItemCount() - 1));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        setHandleY(y);
        if (adapter instanceof BubbleTextGetter) {
            bubble.setText(((BubbleTextGetter) adapter).getBubbleText(position));
        }
    }

    private void setHandleY(float y) {
        // Centres the handle on y and puts the bubble's bottom at y, each clamped inside the view.
        // For example, with height 600 and handle 48, y 10 gives −14, clamped to 0.
        handle.setY(Math.max(0, Math.min(getHeight() - handle.getHeight(), y - handle.getHeight() / 2f)));
        bubble.setY(Math.max(0, Math.min(getHeight() - bubble.getHeight(), y - bubble.getHeight())));
    }
}
