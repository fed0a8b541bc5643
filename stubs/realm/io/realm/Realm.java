/*
 * Stand-in for Realm, whose native core can't load off Android: the members this app calls, with
 * objects kept in memory for the process and a write lock held by the writing thread.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    private static final Map<Class<?>, List<RealmObject>> TABLES = new ConcurrentHashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static Realm sDefault;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (sDefault == null) sDefault = new Realm();
    }

    public static synchronized Realm getDefaultInstance() {
        if (sDefault == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return sDefault;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(table(clazz));
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        if (!isInTransaction()) throw new IllegalStateException("Not in a transaction");
        // Stores and returns the caller's own object, unlike Realm, which returns a managed copy.
        table(object.getClass()).add(object);
        return object;
    }

    private static List<RealmObject> table(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, c -> new CopyOnWriteArrayList<>());
    }

    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        WRITE_LOCK.unlock();
    }

    public boolean isInTransaction() {
        return WRITE_LOCK.isHeldByCurrentThread();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            // An exception from the block is rethrown but its changes stay, unlike Realm, which
            // cancels the transaction.
            commitTransaction();
        }
    }

    @Override
    public void close() {
    }
}
