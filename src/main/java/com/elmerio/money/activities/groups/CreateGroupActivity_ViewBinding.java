/*
 * Connects a CreateGroupActivity to the views in its layout. The constructor finds each view under
 * source by id, casts it to the field's widget type and stores it in the matching activity field.
 * unbind later sets all nine of those fields back to null. The activity is held in target between
 * the two calls, so each binding can be unbound only once.
 */
package com.elmerio.money.activities.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private CreateGroupActivity target;

  @UiThread
  public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view of the wrong type stops construction with an
    // exception that quotes the field text given here, and the fields after it stay unassigned.
    target.subjectWrapper = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subjectWrapper'", EmojiconEditText.class);
    target.EmoticonButton = Utils.findRequiredViewAsType(source, R.id.EmoticonBtn, "field 'EmoticonButton'", ImageView.class);
    target.groupImage = Utils.findRequiredViewAsType(source, R.id.group_image, "field 'groupImage'", ImageView.class);
    target.addImageGroup = Utils.findRequiredViewAsType(source, R.id.add_group_image_camera, "field 'addImageGroup'", ImageView.class);
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.done_btn, "field 'doneBtn'", FloatingActionButton.class);
    target.ContactsList = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'ContactsList'", RecyclerView.class);
    target.participantCounter = Utils.findRequiredViewAsType(source, R.id.participant_counter, "field 'participantCounter'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mView = Utils.findRequiredViewAsType(source, R.id.create_group_layout, "field 'mView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupActivity target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these view references lets the views be released while the activity object still
    // exists.
    target.subjectWrapper = null;
    target.EmoticonButton = null;
    target.groupImage = null;
    target.addImageGroup = null;
    target.doneBtn = null;
    target.ContactsList = null;
    target.participantCounter = null;
    target.toolbar = null;
    target.mView = null;
  }
}
