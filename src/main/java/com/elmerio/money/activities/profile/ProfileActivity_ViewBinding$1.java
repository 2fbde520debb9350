package com.elmerio.money.activities.profile;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the media view. The debouncing base class suppresses rapid repeat clicks, and
 * each accepted click calls launchMediaActivity.
 */
class ProfileActivity_ViewBinding$1 extends DebouncingOnClickListener {
   final ProfileActivity activity;
   final ProfileActivity_ViewBinding binding;

   ProfileActivity_ViewBinding$1(ProfileActivity_ViewBinding binding, ProfileActivity activity) {
      this.binding = binding;
      this.activity = activity;
   }

   @Override
   public void doClick(View view) {
      this.activity.launchMediaActivity();
   }
}
