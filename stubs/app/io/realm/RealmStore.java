// Stand-in for Realm Java written for this project: the store behind every Realm instance.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store per process: per model class name, the stored objects in insertion order (one per primary
 * key value). Saved whole with Java serialization to the default configuration's file. Every member
 * below expects the caller to hold LOCK; a transaction is LOCK held by its thread.
 */
final class RealmStore {
    static final ReentrantLock LOCK = new ReentrantLock();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static Map<String, ArrayList<RealmObject>> tables; // null until loaded
    private static File file;
    private static long seenModified;
    private static long seenLength;

    private RealmStore() {
    }

    /** Forgets the loaded data (and a transaction this thread left open), so the next use reloads. */
    static void reset() {
        while (LOCK.getHoldCount() > 1) {
            LOCK.unlock();
        }
        tables = null;
        file = null;
    }

    static void use(File dbFile) {
        if (!dbFile.equals(file)) {
            file = dbFile;
            tables = null;
        }
    }

    /** Reloads when the file is not the one this store last wrote or read (restored or deleted). */
    static void refresh() {
        if (tables == null || file.lastModified() != seenModified || file.length() != seenLength) {
            load();
        }
    }

    /** Reads the file again; a missing file is an empty store. */
    static void load() {
        if (file == null) {
            throw new IllegalStateException("No Realm configuration set");
        }
        Map<String, ArrayList<RealmObject>> loaded = new LinkedHashMap<>();
        if (file.exists()) {
            try (ObjectInputStream in = new ClassLoaderInput(new BufferedInputStream(new FileInputStream(file)))) {
                @SuppressWarnings("unchecked")
                Map<String, ArrayList<RealmObject>> read = (Map<String, ArrayList<RealmObject>>) in.readObject();
                loaded = read;
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        tables = loaded;
        seenModified = file.lastModified();
        seenLength = file.length();
    }

    static void save() {
        write(file);
        seenModified = file.lastModified();
        seenLength = file.length();
    }

    static void write(File to) {
        ensureLoaded();
        File dir = to.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(to)))) {
            out.writeObject(tables);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + to, e);
        }
    }

    static void checkInTransaction() {
        if (!LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static void ensureLoaded() {
        if (tables == null) {
            load();
        }
    }

    static List<RealmObject> table(String className, boolean create) {
        ensureLoaded();
        if (create) {
            return tables.computeIfAbsent(className, k -> new ArrayList<>());
        }
        List<RealmObject> table = tables.get(className);
        return table == null ? Collections.emptyList() : table;
    }

    /** Stores obj and what it reaches, updating a stored object of the same primary key in place. */
    @SuppressWarnings("unchecked")
    static RealmObject store(RealmObject obj, Map<RealmObject, RealmObject> done) {
        RealmObject target = done.get(obj);
        if (target != null) {
            return target;
        }
        target = stored(obj);
        if (target == null) {
            target = obj;
            obj.deleted = false;
            table(obj.getClass().getName(), true).add(obj);
        }
        done.put(obj, target);
        for (Field f : fields(obj.getClass())) {
            Object value = get(f, obj);
            if (value instanceof RealmObject) {
                value = store((RealmObject) value, done);
            } else if (value instanceof RealmList) {
                List<Object> items = new ArrayList<>();
                for (Object item : (RealmList<Object>) value) {
                    items.add(item instanceof RealmObject ? store((RealmObject) item, done) : item);
                }
                RealmList<Object> list = (RealmList<Object>) (target == obj ? value : get(f, target));
                if (list == null) {
                    list = new RealmList<>();
                }
                list.clear();
                list.addAll(items);
                value = list;
            }
            set(f, target, value);
        }
        return target;
    }

    /** The stored instance that is obj or has its primary key, or null. */
    static RealmObject stored(RealmObject obj) {
        Field key = primaryKey(obj.getClass());
        for (RealmObject o : table(obj.getClass().getName(), false)) {
            if (o == obj || key != null && sameValue(get(key, o), get(key, obj))) {
                return o;
            }
        }
        return null;
    }

    /** Removes obj from its table and drops every link to it from the stored objects. */
    static void delete(RealmObject obj) {
        if (obj.deleted) {
            throw new IllegalStateException("Object is no longer valid to operate on.");
        }
        RealmObject target = stored(obj);
        if (target == null) {
            throw new IllegalStateException("Object is not stored in this Realm.");
        }
        table(obj.getClass().getName(), true).removeIf(o -> o == target);
        target.deleted = true;
        obj.deleted = true;
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject o : table) {
                for (Field f : fields(o.getClass())) {
                    Object value = get(f, o);
                    if (value == target || value == obj) {
                        set(f, o, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(item -> item == target || item == obj);
                    }
                }
            }
        }
    }

    static void deleteAll() {
        ensureLoaded();
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject o : table) {
                o.deleted = true;
            }
        }
        tables.clear();
    }

    /** The non-static, non-transient fields of a model class and its model superclasses. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> found = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        f.setAccessible(true);
                        found.add(f);
                    }
                }
            }
            return found;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Numbers by value (an Integer matches a long), other values by equals; null only matches null. */
    static boolean sameValue(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            if (integral(a) && integral(b)) {
                return ((Number) a).longValue() == ((Number) b).longValue();
            }
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }

    private static boolean integral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    /** Resolves the model classes with the loader that holds this store (Robolectric's sandbox). */
    private static final class ClassLoaderInput extends ObjectInputStream {
        ClassLoaderInput(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, RealmStore.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
