package com.elmerio.money.activities.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class AddNewMembersToGroupActivity_ViewBinding implements Unbinder {
  private AddNewMembersToGroupActivity target;

  @UiThread
  public AddNewMembersToGroupActivity_ViewBinding(AddNewMembersToGroupActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
    target.contactsList = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'contactsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewMembersToGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchInput = null;
    target.contactsList = null;
  }
}
