package com.elmerio.money.activities.messages;

import android.animation.Animator;
import android.view.View;

/**
 * Sets mFrameLayoutReveal to GONE when the animation ends, so it stops taking layout space.
 * The other callbacks do nothing.
 */
class AttachPanelHiddenListener implements Animator.AnimatorListener {
    final MessagesActivity activity;

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    AttachPanelHiddenListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.activity.mFrameLayoutReveal.setVisibility(View.GONE);
    }
}
