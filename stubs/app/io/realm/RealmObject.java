// Stand-in for Realm Java written for this project, with only the members the app calls.
package io.realm;

import java.io.Serializable;

/** Base of the stored model classes. */
public abstract class RealmObject implements Serializable {
    private static final long serialVersionUID = 1L;

    transient boolean deleted;

    /** Removes this object from the store; only inside a transaction. */
    public final void deleteFromRealm() {
        RealmStore.checkInTransaction();
        RealmStore.delete(this);
    }

    /** False once the object was deleted from the store. */
    public final boolean isValid() {
        return !deleted;
    }
}
