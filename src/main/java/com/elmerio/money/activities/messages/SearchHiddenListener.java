/*
 * Completes the search bar's hide animation by swapping views: when the animation ends, the search
 * view is removed from layout and the toolbar is shown. The start and repeat callbacks do nothing,
 * so the swap waits for the end.
 */
package com.elmerio.money.activities.messages;

import android.view.View;
import android.view.animation.Animation;

class SearchHiddenListener implements Animation.AnimationListener {
    final MessagesActivity activity;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    SearchHiddenListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.searchView.setVisibility(View.GONE);
        this.activity.toolbar.setVisibility(View.VISIBLE);
    }
}
