// Stand-in for Realm Java written for this project, with only the members the app calls.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

/** A plain list; a stored object's RealmList fields point at stored instances. */
public class RealmList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
