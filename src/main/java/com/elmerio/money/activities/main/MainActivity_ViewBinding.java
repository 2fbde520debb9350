/*
 * Wires MainActivity's layout views into the activity's fields and can clear them again. The
 * constructor looks up each required view by id under source and casts it to the field's type.
 * unbind nulls those fields and drops the target, so it works once.
 */
package com.elmerio.money.activities.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

/**
 * Binds the tab bar, the pager, the connection line, the new-chat button and the toolbar of MainActivity.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
    // another type. A layout that no longer matches these fields fails here, at bind time.
    target.mainTabs = Utils.findRequiredViewAsType(source, R.id.mainTabs, "field 'mainTabs'", TabLayout.class);
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.mainViewPager, "field 'mainViewPager'", ViewPager.class);
    target.connectionState = Utils.findRequiredViewAsType(source, R.id.connectionState, "field 'connectionState'", TextView.class);
    target.newChatBtn = Utils.findRequiredViewAsType(source, R.id.newChatBtn, "field 'newChatBtn'", FloatingActionButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTabs = null;
    target.mainViewPager = null;
    target.connectionState = null;
    target.newChatBtn = null;
    target.toolbar = null;
  }
}
