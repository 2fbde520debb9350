// Stand-in for Realm Java written for this project, with only the members the app calls.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** The objects a query found, as a snapshot taken when it ran. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(0);
    }

    public E last() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(items.size() - 1);
    }

    /** Deletes every object found from the store and empties this list; false when it was empty. */
    public boolean deleteAllFromRealm() {
        RealmStore.checkInTransaction();
        if (items.isEmpty()) {
            return false;
        }
        for (E item : items) {
            if (item.isValid()) {
                RealmStore.delete(item);
            }
        }
        items.clear();
        return true;
    }

    public boolean isLoaded() {
        return true;
    }
}
