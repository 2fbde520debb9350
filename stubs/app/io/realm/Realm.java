// Stand-in for Realm Java written for this project, with only the members the app calls.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A handle on the one process-wide store. Writes need a transaction (a global lock, nestable);
 * commitTransaction saves the store to the configuration's file, cancelTransaction reloads it.
 */
public final class Realm implements Closeable {
    static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /** The latest Context wins; the loaded store is dropped and reloads from that Context's file. */
    public static void init(Context ctx) {
        RealmStore.LOCK.lock();
        try {
            context = ctx;
            defaultConfiguration = new RealmConfiguration.Builder().build();
            RealmStore.reset();
        } finally {
            RealmStore.LOCK.unlock();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        RealmStore.LOCK.lock();
        try {
            RealmStore.use(configuration.file);
            refreshOutsideTransaction();
        } finally {
            RealmStore.LOCK.unlock();
        }
        return new Realm(configuration);
    }

    /** Caller holds the lock once more than before; reloads unless this thread is in a transaction. */
    private static void refreshOutsideTransaction() {
        if (RealmStore.LOCK.getHoldCount() == 1) {
            RealmStore.refresh();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        RealmStore.LOCK.lock();
        try {
            RealmStore.use(configuration.file);
            refreshOutsideTransaction();
        } finally {
            RealmStore.LOCK.unlock();
        }
        return new RealmQuery<>(clazz);
    }

    /** Stores the object and those it reaches; returns the stored instance. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        RealmStore.checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return (E) RealmStore.store(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        RealmStore.checkInTransaction();
        Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add((E) RealmStore.store(object, done));
        }
        return stored;
    }

    /** Runs the body in a transaction; when it throws, rolls back and rethrows. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Runs the body at once on this thread, then posts the callback to this thread's Looper (or calls
     * it directly when the thread has none). A failure with no OnError is thrown, as Realm does.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        Throwable failure = null;
        try {
            executeTransaction(transaction);
        } catch (RuntimeException | Error e) {
            if (onError == null) {
                throw e;
            }
            failure = e;
        }
        Throwable error = failure;
        Runnable callback = error != null ? () -> onError.onError(error)
                : onSuccess != null ? onSuccess::onSuccess : null;
        if (callback == null) {
            return;
        }
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).post(callback);
        } else {
            callback.run();
        }
    }

    /** Takes the global write lock (nestable); the outermost begin first reloads a changed file. */
    public void beginTransaction() {
        RealmStore.LOCK.lock();
        try {
            RealmStore.use(configuration.file);
            refreshOutsideTransaction();
        } catch (RuntimeException e) {
            RealmStore.LOCK.unlock();
            throw e;
        }
    }

    /** The outermost commit saves the store to the file. */
    public void commitTransaction() {
        RealmStore.checkInTransaction();
        try {
            if (RealmStore.LOCK.getHoldCount() == 1) {
                RealmStore.save();
            }
        } finally {
            RealmStore.LOCK.unlock();
        }
    }

    /** Rolls back by reloading the store from the file. */
    public void cancelTransaction() {
        RealmStore.checkInTransaction();
        try {
            RealmStore.load();
        } finally {
            RealmStore.LOCK.unlock();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** Marks this handle closed; the shared store still serves it. */
    @Override
    public void close() {
        closed = true;
    }

    public void deleteAll() {
        RealmStore.checkInTransaction();
        RealmStore.deleteAll();
    }

    public String getPath() {
        return configuration.getPath();
    }

    /** Writes the store, in the form of the database file, to another file. */
    public void writeCopyTo(File destination) {
        RealmStore.LOCK.lock();
        try {
            RealmStore.use(configuration.file);
            refreshOutsideTransaction();
            RealmStore.write(destination);
        } finally {
            RealmStore.LOCK.unlock();
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
