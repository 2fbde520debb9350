/*
 * Binds SplashScreenActivity's two text views by id and type and clears them on unbind. A required
 * view that is missing or of the wrong type makes the lookup throw.
 */
package com.elmerio.money.activities.main.welcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    target.splashAppName = Utils.findRequiredViewAsType(source, R.id.splash_app_name, "field 'splashAppName'", AppCompatTextView.class);
    target.splashMessage = Utils.findRequiredViewAsType(source, R.id.splash_message, "field 'splashMessage'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashScreenActivity target = this.target;
    // Unbinding twice throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.splashAppName = null;
    target.splashMessage = null;
  }
}
