/*
 * Stand-in for Realm (io.realm), which is not served for the JVM (its store is native code).
 * A small object store with the members this app calls: one store per app data folder, objects
 * kept for the life of the process, queries that match field values, and writes only inside a
 * transaction. A class with a generated proxy (io.realm.<Name>RealmProxy) is stored as that proxy,
 * backed by a row of the table the proxy describes.
 */
package io.realm;

import android.content.Context;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    /**
     * Column index of each field, by class name; the proxies read their columns through it.
     */
    public static final Map<String, Map<String, Long>> columnIndices = new HashMap<>();

    private static final Map<String, Realm> sInstances = new HashMap<>();

    private final List<RealmObject> mObjects = new ArrayList<>();
    private final ImplicitTransaction mTransaction = new ImplicitTransaction();

    public static synchronized Realm getInstance(Context context) {
        String folder = context.getFilesDir().getAbsolutePath();
        Realm realm = sInstances.get(folder);
        if (realm == null) {
            realm = new Realm();
            sInstances.put(folder, realm);
        }
        return realm;
    }

    public void beginTransaction() {
        if (mTransaction.isWritable()) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        mTransaction.setWritable(true);
    }

    public void commitTransaction() {
        mTransaction.checkWritable();
        mTransaction.setWritable(false);
    }

    /**
     * Instances are shared and the store lasts for the process, as the real store keeps its file,
     * so closing drops nothing.
     */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        for (RealmObject object : mObjects) {
            if (clazz.isInstance(object)) {
                objects.add(clazz.cast(object));
            }
        }
        return new RealmQuery<>(this, clazz.getSimpleName(), objects);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        mTransaction.checkWritable();
        E object;
        try {
            Class<?> proxy;
            try {
                proxy = Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
            } catch (ClassNotFoundException e) {
                proxy = null;
            }
            if (proxy == null) {
                object = clazz.newInstance();
            } else {
                Table table = (Table) proxy.getMethod("initTable", ImplicitTransaction.class)
                        .invoke(null, mTransaction);
                proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, mTransaction);
                Map<String, Long> indices = new HashMap<>();
                for (Object field : (List<?>) proxy.getMethod("getFieldNames").invoke(null)) {
                    indices.put((String) field, table.getColumnIndex((String) field));
                }
                columnIndices.put(clazz.getSimpleName(), indices);
                object = clazz.cast(proxy.newInstance());
                object.row = table.addEmptyRow();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + clazz.getName(), e);
        }
        mObjects.add(object);
        return object;
    }

    void remove(RealmObject object) {
        mTransaction.checkWritable();
        // By identity: a proxy's equals compares values, and two pages may hold the same ones.
        for (int i = 0; i < mObjects.size(); i++) {
            if (mObjects.get(i) == object) {
                mObjects.remove(i);
                break;
            }
        }
        if (object.row != null) {
            object.row.remove();
        }
    }
}
