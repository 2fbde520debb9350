/*
 * Connects a ProfileActivity to the views of a layout through Butter Knife. The constructor looks
 * up each required view by resource id, stores it in a field of the activity, and attaches a click
 * listener that forwards taps to launchMediaActivity. unbind reverses this: it nulls every field
 * the constructor set and detaches the listener. The binding must be constructed before the
 * activity reads any of those fields, and unbind may run only once per binding.
 */
package com.elmerio.money.activities.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class ProfileActivity_ViewBinding implements Unbinder {
   /**
    * Non-null from construction until unbind, and the null value doubles as the marker that
    * bindings were already cleared.
    */
   private ProfileActivity target;
   /**
    * Kept only so unbind can remove the click listener it attached; no activity field points to
    * this view.
    */
   private View launchMediaView;

   /**
    * Each findRequiredViewAsType call fails if the id is missing or the view is not of the given
    * class, and the quoted text names the field in that failure. The constructor therefore never
    * leaves a field null.
    */
   @UiThread
   public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
      this.target = target;
      target.UserCover = Utils.findRequiredViewAsType(source, 2131296473, "field 'UserCover'", ImageView.class);
      target.toolbar = Utils.findRequiredViewAsType(source, 2131296337, "field 'toolbar'", Toolbar.class);
      target.containerProfile = Utils.findRequiredViewAsType(source, 2131296456, "field 'containerProfile'", LinearLayout.class);
      target.mCreatedTitle = Utils.findRequiredViewAsType(source, 2131296476, "field 'mCreatedTitle'", EmojiconTextView.class);
      target.GroupTitleContainer = Utils.findRequiredViewAsType(source, 2131296577, "field 'GroupTitleContainer'", LinearLayout.class);
      target.EditGroupBtn = Utils.findRequiredViewAsType(source, 2131296578, "field 'EditGroupBtn'", FloatingActionButton.class);
      target.statusPhoneContainer = Utils.findRequiredViewAsType(source, 2131296846, "field 'statusPhoneContainer'", CardView.class);
      target.status = Utils.findRequiredViewAsType(source, 2131296844, "field 'status'", TextView.class);
      target.numberPhone = Utils.findRequiredViewAsType(source, 2131296697, "field 'numberPhone'", TextView.class);
      target.status_date = Utils.findRequiredViewAsType(source, 2131296848, "field 'status_date'", TextView.class);
      target.sendMessageBtn = Utils.findRequiredViewAsType(source, 2131296802, "field 'sendMessageBtn'", ImageView.class);
      target.callVideoBtn = Utils.findRequiredViewAsType(source, 2131296384, "field 'callVideoBtn'", ImageView.class);
      target.callVoiceBtn = Utils.findRequiredViewAsType(source, 2131296383, "field 'callVoiceBtn'", ImageView.class);
      target.MembersList = Utils.findRequiredViewAsType(source, 2131296275, "field 'MembersList'", RecyclerView.class);
      target.participantContainer = Utils.findRequiredViewAsType(source, 2131296705, "field 'participantContainer'", CardView.class);
      target.participantContainerExit = Utils.findRequiredViewAsType(source, 2131296707, "field 'participantContainerExit'", LinearLayout.class);
      target.participantContainerDelete = Utils.findRequiredViewAsType(source, 2131296706, "field 'participantContainerDelete'", LinearLayout.class);
      target.participantCounter = Utils.findRequiredViewAsType(source, 2131296708, "field 'participantCounter'", TextView.class);
      target.mediaCounter = Utils.findRequiredViewAsType(source, 2131296665, "field 'mediaCounter'", TextView.class);
      target.mediaSection = Utils.findRequiredViewAsType(source, 2131296668, "field 'mediaSection'", CardView.class);
      target.mediaList = Utils.findRequiredViewAsType(source, 2131296661, "field 'mediaList'", RecyclerView.class);
      target.shareBtn = Utils.findRequiredViewAsType(source, 2131296812, "field 'shareBtn'", FloatingActionButton.class);
      // The source parameter is reused for the clickable view. It is fetched without a type check
      // because only setOnClickListener is needed on it.
      source = Utils.findRequiredView(source, 2131296669, "method 'launchMediaActivity'");
      this.launchMediaView = source;
      // The listener keeps both the binding and the activity, so the activity stays reachable from
      // this view until unbind detaches it.
      source.setOnClickListener(new LaunchMediaClickListener(this, target));
   }

   @Override
   @CallSuper
   public void unbind() {
      // Copied to a local so the field can be cleared first while the fields of the old target are
      // still nulled below.
      ProfileActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing this.target before anything else means a second unbind call takes the
         // IllegalStateException branch.
         this.target = null;
         target.UserCover = null;
         target.toolbar = null;
         target.containerProfile = null;
         target.mCreatedTitle = null;
         target.GroupTitleContainer = null;
         target.EditGroupBtn = null;
         target.statusPhoneContainer = null;
         target.status = null;
         target.numberPhone = null;
         target.status_date = null;
         target.sendMessageBtn = null;
         target.callVideoBtn = null;
         target.callVoiceBtn = null;
         target.MembersList = null;
         target.participantContainer = null;
         target.participantContainerExit = null;
         target.participantContainerDelete = null;
         target.participantCounter = null;
         target.mediaCounter = null;
         target.mediaSection = null;
         target.mediaList = null;
         target.shareBtn = null;
         // Without this step the view would still hold the listener, and through it the activity,
         // after unbind.
         this.launchMediaView.setOnClickListener(null);
         this.launchMediaView = null;
      }
   }

   /**
    * Butter Knife's debouncing base class filters repeated clicks and then calls doClick, so only
    * doClick is overridden.
    */
   static final class LaunchMediaClickListener extends DebouncingOnClickListener {
      final ProfileActivity activity;
      final ProfileActivity_ViewBinding binding;

      /**
       * The parameters come in binding, activity order, which matches the call in the constructor.
       */
      LaunchMediaClickListener(ProfileActivity_ViewBinding binding, ProfileActivity activity) {
         this.binding = binding;
         this.activity = activity;
      }

      @Override
      public void doClick(View view) {
         this.activity.launchMediaActivity();
      }
   }
}
