/*
 * Wires a StatusDelete's deleteStatus text view from a source view and routes its clicks to
 * DeleteStatus. unbind later detaches both, so the target no longer holds the view.
 */
package com.elmerio.money.activities.popups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class StatusDelete_ViewBinding implements Unbinder {
    private StatusDelete target;
    private View deleteStatusView;

    @UiThread
    public StatusDelete_ViewBinding(final StatusDelete target, View source) {
        this.target = target;

        View view;
        // The description string appears only in the error raised when the layout lacks this id.
        // The same view serves as both the field and the click target.
        view = Utils.findRequiredView(source, R.id.deleteStatus, "field 'deleteStatus' and method 'DeleteStatus'");
        target.deleteStatus = Utils.castView(view, R.id.deleteStatus, "field 'deleteStatus'", TextView.class);
        deleteStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.DeleteStatus();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StatusDelete target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deleteStatus = null;

        // Clearing the listener drops the anonymous class's reference to the target.
        deleteStatusView.setOnClickListener(null);
        deleteStatusView = null;
    }
}
