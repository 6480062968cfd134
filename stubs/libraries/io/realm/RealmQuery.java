/*
 * Stand-in for Realm's RealmQuery (see Realm.java): narrows the stored objects of one class by
 * field values.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Each equalTo returns a new, narrower query and leaves this one unchanged, unlike Realm, whose
 * equalTo narrows the same query and returns it.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm mRealm;
    private final String mClassName;
    private final List<E> mObjects;

    RealmQuery(Realm realm, String className, List<E> objects) {
        mRealm = realm;
        mClassName = className;
        mObjects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        return filter(fieldName, value);
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        List<E> matches = new ArrayList<>();
        for (E object : mObjects) {
            Object stored = object.getFieldValue(mClassName, fieldName);
            boolean equal = stored instanceof Number && value instanceof Number
                    ? ((Number) stored).longValue() == ((Number) value).longValue()
                    : value == null ? stored == null : value.equals(stored);
            if (equal) {
                matches.add(object);
            }
        }
        return new RealmQuery<>(mRealm, mClassName, matches);
    }

    public E findFirst() {
        return mObjects.isEmpty() ? null : mObjects.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, mObjects);
    }
}
