/*
 * Completes the search bar's show animation: when the animation ends, the search view becomes
 * visible and the toolbar is removed from layout. Nothing happens at the start or on repeat, so
 * the toolbar stays visible while the animation plays.
 */
package com.elmerio.money.activities.messages;

import android.view.View;
import android.view.animation.Animation;

class SearchShownListener implements Animation.AnimationListener {
    final MessagesActivity activity;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    SearchShownListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.searchView.setVisibility(View.VISIBLE);
        this.activity.toolbar.setVisibility(View.GONE);
    }
}
