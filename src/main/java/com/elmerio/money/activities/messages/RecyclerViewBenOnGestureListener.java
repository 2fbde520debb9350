/*
 * Turns a long press on the messages list into entering selection mode for the message under the
 * finger. The touch point is mapped to the child view under it, then to that view's adapter
 * position, then to the adapter's model. Only a model whose upload and download flags are both
 * true starts the activity's action mode and toggles its selection. Any exception along the way is
 * caught and logged.
 */
package com.elmerio.money.activities.messages;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.messages.MessagesModel;

class RecyclerViewBenOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MessagesActivity activity;

    RecyclerViewBenOnGestureListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return super.onSingleTapConfirmed(motionEvent);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        AppHelper.logDebug();
        try {
            View pressedView = this.activity.messagesList.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            int childAdapterPosition = this.activity.messagesList.getChildAdapterPosition(pressedView);
            MessagesModel messagesModel = this.activity.messagesAdapter.getItem(childAdapterPosition);
            if (messagesModel.isFileUpload() && messagesModel.isFileDownLoad()) {
                // If an action mode is already running, the press is ignored, so a second mode is
                // not started and the selection is left untouched.
                if (this.activity.actionMode != null) {
                    return;
                }
                // The activity itself is the action mode callback; storing the returned mode here
                // is what makes the check above block later long presses.
                this.activity.actionMode = this.activity.startActionMode(this.activity);
                MessagesActivity.toggleSelection(this.activity, childAdapterPosition);
            }
            super.onLongPress(motionEvent);
        } catch (Exception e) {
            new StringBuilder(" onLongPress ").append(e.getMessage());
            AppHelper.logDebug();
        }
    }
}
