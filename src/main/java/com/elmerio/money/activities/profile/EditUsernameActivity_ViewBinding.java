/*
 * Looks up four views of the EditUsernameActivity layout by id and stores them in the activity's
 * fields. No click handlers are bound, so unbind only nulls those fields again. Each lookup throws
 * if the id is absent or the view has another type.
 */
package com.elmerio.money.activities.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class EditUsernameActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes any repeated unbind throw IllegalStateException.
   */
  private EditUsernameActivity usernameActivity;

  @UiThread
  public EditUsernameActivity_ViewBinding(EditUsernameActivity usernameActivity, View view) {
    this.usernameActivity = usernameActivity;
    usernameActivity.cancelStatusBtn = Utils.findRequiredViewAsType(view, R.id.close_status, "field 'cancelStatusBtn'", TextView.class);
    usernameActivity.OkStatusBtn = Utils.findRequiredViewAsType(view, R.id.save_status, "field 'OkStatusBtn'", TextView.class);
    usernameActivity.StatusWrapper = Utils.findRequiredViewAsType(view, R.id.wrapper_status, "field 'StatusWrapper'", EditText.class);
    usernameActivity.emoticonBtn = Utils.findRequiredViewAsType(view, R.id.emoji_picker, "field 'emoticonBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local first lets the method clear the reference before nulling the activity's
    // fields through the local.
    EditUsernameActivity usernameActivity = this.usernameActivity;
    if (usernameActivity == null) throw new IllegalStateException("Bindings already cleared.");
    this.usernameActivity = null;
    usernameActivity.cancelStatusBtn = null;
    usernameActivity.OkStatusBtn = null;
    usernameActivity.StatusWrapper = null;
    usernameActivity.emoticonBtn = null;
  }
}
