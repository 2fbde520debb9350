/*
 * An Animator callback that writes MessagesActivity's package-visible mFrameLayoutReveal field, so
 * it has to stay in that class's package.
 */
package com.elmerio.money.activities.messages;

import android.animation.Animator;
import android.view.View;

/**
 * Makes mFrameLayoutReveal VISIBLE once the animation ends. The other callbacks do nothing.
 */
class AttachPanelShownListener implements Animator.AnimatorListener {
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

    AttachPanelShownListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Under the Animator contract, a cancelled animation also calls onAnimationEnd, so the
        // frame becomes visible even then.
        this.activity.mFrameLayoutReveal.setVisibility(View.VISIBLE);
    }
}
