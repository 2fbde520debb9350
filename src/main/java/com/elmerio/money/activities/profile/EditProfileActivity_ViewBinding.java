/*
 * Puts the views of an EditProfileActivity layout into the activity's fields and wires two rows to
 * its launchStatus and launchEditUsername methods, then undoes all of it in unbind. The
 * constructor runs on the UI thread with the inflated root view. Each lookup throws if its id is
 * missing or the view has another type. unbind may be called only once: it clears the activity
 * reference first, so a second call throws.
 */
package com.elmerio.money.activities.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can null the same activity's fields; a null here marks the bindings as already
   * cleared.
   */
  private EditProfileActivity profileActivity;

  /**
   * Kept so unbind can remove the click listener from the status row.
   */
  private View launchStatusView;
  private View launchEditUsernameView;

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity profileActivity, View view) {
    this.profileActivity = profileActivity;
    profileActivity.userAvatar = Utils.findRequiredViewAsType(view, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    profileActivity.addAvatar = Utils.findRequiredViewAsType(view, R.id.add_avatar, "field 'addAvatar'", FloatingActionButton.class);
    profileActivity.username = Utils.findRequiredViewAsType(view, R.id.username, "field 'username'", TextView.class);
    profileActivity.status = Utils.findRequiredViewAsType(view, R.id.status, "field 'status'", EmojiconTextView.class);
    profileActivity.numberPhone = Utils.findRequiredViewAsType(view, R.id.numberPhone, "field 'numberPhone'", TextView.class);
    profileActivity.mView = Utils.findRequiredViewAsType(view, R.id.nested_scroll_view, "field 'mView'", NestedScrollView.class);
    profileActivity.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_circular, "field 'progressBar'", ProgressBar.class);
    profileActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One local is reused for both clickable rows; only the id, the saved field and the target
    // method differ.
    View clickable;
    clickable = Utils.findRequiredView(view, R.id.info_status, "method 'launchStatus'");
    launchStatusView = clickable;
    // Clicks on the status row are routed to the activity; the debouncing listener drops rapid
    // repeat clicks.
    clickable.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        profileActivity.launchStatus();
      }
    });
    clickable = Utils.findRequiredView(view, R.id.info_username, "method 'launchEditUsername'");
    launchEditUsernameView = clickable;
    clickable.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        profileActivity.launchEditUsername();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the field into a local lets the guard reject a second call, while the remaining
    // lines still reach the activity after the field is nulled.
    EditProfileActivity profileActivity = this.profileActivity;
    if (profileActivity == null) throw new IllegalStateException("Bindings already cleared.");
    this.profileActivity = null;
    profileActivity.userAvatar = null;
    profileActivity.addAvatar = null;
    profileActivity.username = null;
    profileActivity.status = null;
    profileActivity.numberPhone = null;
    profileActivity.mView = null;
    profileActivity.progressBar = null;
    profileActivity.toolbar = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, each of which
    // captures the activity.
    launchStatusView.setOnClickListener(null);
    launchStatusView = null;
    launchEditUsernameView.setOnClickListener(null);
    launchEditUsernameView = null;
  }
}
