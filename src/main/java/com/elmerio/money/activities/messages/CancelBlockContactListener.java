/*
 * Click handler that does nothing, shared as one stateless INSTANCE because the private
 * constructor prevents any other instance.
 */
package com.elmerio.money.activities.messages;

import android.content.DialogInterface;

final class CancelBlockContactListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener INSTANCE = new CancelBlockContactListener();

    private CancelBlockContactListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
