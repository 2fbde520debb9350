// Stand-in for Realm Java written for this project, with only the members the app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * Conditions on the Java fields of one model class. Conditions are AND-ed; or() starts another
 * alternative of the current group; beginGroup()/endGroup() nest.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.push(new Group());
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return condition(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return condition(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return condition(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return condition(field, value, true);
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return condition(field, value, false);
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return condition(field, value, false);
    }

    public RealmQuery<E> notEqualTo(String field, Long value) {
        return condition(field, value, false);
    }

    public RealmQuery<E> notEqualTo(String field, Boolean value) {
        return condition(field, value, false);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without beginGroup()");
        }
        Group group = groups.pop();
        groups.peek().add(group);
        return this;
    }

    /** The first object found, or null. */
    public E findFirst() {
        List<E> found = run(null, Sort.ASCENDING);
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        // The list is filled once, when findAll runs, so objects written or deleted later do not
        // show in it, whereas Realm Java's RealmResults are live and keep following the data.
        return new RealmResults<>(run(null, Sort.ASCENDING));
    }

    public RealmResults<E> findAllSorted(String field) {
        return findAllSorted(field, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String field, Sort sort) {
        return new RealmResults<>(run(RealmStore.field(clazz, field), sort));
    }

    public long count() {
        return run(null, Sort.ASCENDING).size();
    }

    private RealmQuery<E> condition(String name, Object value, boolean equal) {
        Field field = RealmStore.field(clazz, name);
        groups.peek().add(o -> RealmStore.sameValue(RealmStore.get(field, o), value) == equal);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<E> run(Field sortField, Sort sort) {
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without endGroup()");
        }
        Group root = groups.peek();
        List<E> found = new ArrayList<>();
        RealmStore.LOCK.lock();
        try {
            // Matches come back in the order the objects were first stored in the table; Realm
            // Java promises no order for an unsorted query, so a caller should not depend on this
            // one.
            for (RealmObject o : RealmStore.table(clazz.getName(), false)) {
                if (root.test(o)) {
                    found.add((E) o);
                }
            }
            if (sortField != null) {
                Comparator<E> order = Comparator.comparing(o -> (Comparable) RealmStore.get(sortField, o),
                        Comparator.nullsFirst(Comparator.naturalOrder()));
                found.sort(sort == Sort.DESCENDING ? order.reversed() : order);
            }
        } finally {
            RealmStore.LOCK.unlock();
        }
        return found;
    }

    /** Alternatives joined by or(); each holds conditions that must all hold. */
    private static final class Group implements Predicate<Object> {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<>());
        }

        void add(Predicate<Object> condition) {
            alternatives.get(alternatives.size() - 1).add(condition);
        }

        @Override
        public boolean test(Object o) {
            for (List<Predicate<Object>> all : alternatives) {
                if (all.stream().allMatch(p -> p.test(o))) {
                    return true;
                }
            }
            return false;
        }
    }
}
