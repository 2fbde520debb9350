package com.elmerio.money.activities.messages;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elmerio.money.helpers.AppHelper;

/**
 * A long press on a message row starts selection mode.
 */
class MessagesPopupActivity$RecyclerViewBenOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MessagesPopupActivity activity;

    private MessagesPopupActivity$RecyclerViewBenOnGestureListener(MessagesPopupActivity messagesPopupActivity) {
        this.activity = messagesPopupActivity;
    }

    MessagesPopupActivity$RecyclerViewBenOnGestureListener(MessagesPopupActivity messagesPopupActivity, byte ignored) {
        this(messagesPopupActivity);
    }

    /**
     * Single taps get the default handling.
     */
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return super.onSingleTapConfirmed(motionEvent);
    }

    public void onLongPress(MotionEvent motionEvent) {
        try {
            // A press outside any row, or any other failure, is caught and only logged.
            View findChildViewUnder = this.activity.messagesList.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            int childAdapterPosition = this.activity.messagesList.getChildAdapterPosition(findChildViewUnder);
            // Group messages never start selection, and a press while selection is already active
            // is ignored.
            if (!this.activity.adapter.getItem(childAdapterPosition).isGroup()) {
                if (this.activity.actionMode != null) {
                    return;
                }
                this.activity.actionMode = this.activity.startActionMode(this.activity);
                this.activity.startSelection(childAdapterPosition);
            }
            super.onLongPress(motionEvent);
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder(" onLongPress ");
            stringBuilder.append(e.getMessage());
            AppHelper.log();
        }
    }
}
