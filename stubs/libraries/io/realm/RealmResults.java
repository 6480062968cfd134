/*
 * Stand-in for Realm's RealmResults (see Realm.java): the objects a query found. Removing from it
 * removes them from the store, inside a transaction.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm mRealm;
    private final List<E> mObjects;

    RealmResults(Realm realm, List<E> objects) {
        mRealm = realm;
        mObjects = objects;
    }

    @Override
    public E get(int location) {
        return mObjects.get(location);
    }

    @Override
    public int size() {
        return mObjects.size();
    }

    @Override
    public E remove(int location) {
        mRealm.remove(mObjects.get(location));
        return mObjects.remove(location);
    }

    public void removeLast() {
        remove(size() - 1);
    }
}
