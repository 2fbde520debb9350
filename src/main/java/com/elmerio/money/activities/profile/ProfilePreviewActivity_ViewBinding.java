/*
 * Binds ten view fields of the profile preview activity to views inside a given root view, and
 * later releases them. The constructor looks up each view by resource id, checks it against the
 * field's type and stores it in the activity. unbind nulls those same fields. The stored target is
 * the only state: it is set once in the constructor and cleared by unbind, so each binding can be
 * unbound just once.
 */
package com.elmerio.money.activities.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class ProfilePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what marks the binding as cleared.
   */
  private ProfilePreviewActivity target;

  @UiThread
  public ProfilePreviewActivity_ViewBinding(ProfilePreviewActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has another type, so the layout must contain all ten ids.
    target.userProfileName = Utils.findRequiredViewAsType(source, R.id.user_profile_name, "field 'userProfileName'", EmojiconTextView.class);
    target.ContactBtn = Utils.findRequiredViewAsType(source, R.id.iv_call_contcats, "field 'ContactBtn'", AppCompatImageView.class);
    target.AboutBtn = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'AboutBtn'", AppCompatImageView.class);
    target.CallBtn = Utils.findRequiredViewAsType(source, R.id.iv_call_audio, "field 'CallBtn'", AppCompatImageView.class);
    target.CallVideoBtn = Utils.findRequiredViewAsType(source, R.id.iv_call_video, "field 'CallVideoBtn'", AppCompatImageView.class);
    target.userProfilePicture = Utils.findRequiredViewAsType(source, R.id.user_profile_avatar, "field 'userProfilePicture'", AppCompatImageView.class);
    target.actionProfileArea = Utils.findRequiredViewAsType(source, R.id.action_area, "field 'actionProfileArea'", LinearLayout.class);
    target.actionProfileInvite = Utils.findRequiredViewAsType(source, R.id.profile_invite, "field 'actionProfileInvite'", TextView.class);
    target.containerProfile = Utils.findRequiredViewAsType(source, R.id.container_profile, "field 'containerProfile'", LinearLayout.class);
    target.containerProfileInfo = Utils.findRequiredViewAsType(source, R.id.container_user_info, "field 'containerProfileInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared so the activity's fields can still be reset
    // below.
    ProfilePreviewActivity target = this.target;
    // A second unbind stops here with an exception rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.userProfileName = null;
    target.ContactBtn = null;
    target.AboutBtn = null;
    target.CallBtn = null;
    target.CallVideoBtn = null;
    target.userProfilePicture = null;
    target.actionProfileArea = null;
    target.actionProfileInvite = null;
    target.containerProfile = null;
    target.containerProfileInfo = null;
  }
}
