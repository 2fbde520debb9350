/*
 * Fills CompleteRegistrationActivity's view fields from a root view and clears them again on
 * unbind. Each lookup pairs a layout id with a field name and the expected type, and ButterKnife's
 * Utils helper fails with an exception when a required view is missing or has another type. The
 * field name in each message string is only used in that failure text. Adding a view means adding
 * a line to both the constructor and unbind.
 */
package com.elmerio.money.activities.main.welcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class CompleteRegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind, and set to null to mark the bindings as released.
   */
  private CompleteRegistrationActivity target;

  @UiThread
  public CompleteRegistrationActivity_ViewBinding(CompleteRegistrationActivity target, View source) {
    this.target = target;

    target.usernameInput = Utils.findRequiredViewAsType(source, R.id.username_input, "field 'usernameInput'", AppCompatEditText.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.addAvatar = Utils.findRequiredViewAsType(source, R.id.add_avatar, "field 'addAvatar'", FloatingActionButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.completeRegistration = Utils.findRequiredViewAsType(source, R.id.complete_registration, "field 'completeRegistration'", TextView.class);
    target.registerBtn = Utils.findRequiredViewAsType(source, R.id.registerBtn, "field 'registerBtn'", TextView.class);
    target.mView = Utils.findRequiredViewAsType(source, R.id.layoutProfile, "field 'mView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteRegistrationActivity target = this.target;
    // A second unbind call fails here instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the binder counts as unbound even if a later line
    // throws.
    this.target = null;


    target.usernameInput = null;
    target.userAvatar = null;
    target.addAvatar = null;
    target.progressBar = null;
    target.completeRegistration = null;
    target.registerBtn = null;
    target.mView = null;
  }
}
