/*
 * Stand-in for Realm's internal ImplicitTransaction (see io/realm/Realm.java): the tables of one
 * store, and whether a write transaction is open.
 */
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class ImplicitTransaction {

    private final Map<String, Table> mTables = new HashMap<>();
    private boolean mWritable;

    public boolean hasTable(String name) {
        return mTables.containsKey(name);
    }

    /**
     * Creates the table when it does not exist yet.
     */
    public Table getTable(String name) {
        Table table = mTables.get(name);
        if (table == null) {
            table = new Table(this);
            mTables.put(name, table);
        }
        return table;
    }

    public boolean isWritable() {
        return mWritable;
    }

    public void setWritable(boolean writable) {
        mWritable = writable;
    }

    public void checkWritable() {
        if (!mWritable) {
            throw new IllegalStateException("Changing the store needs a write transaction");
        }
    }
}
