/*
 * Stand-in for Realm's internal Row (see io/realm/Realm.java): one object's values, by column.
 * Integer columns start at 0 and string columns at null; values change only in a transaction.
 */
package io.realm.internal;

import java.util.List;

public class Row {

    private final Table mTable;
    private final Object[] mValues;

    Row(Table table, List<ColumnType> types) {
        mTable = table;
        mValues = new Object[types.size()];
        for (int i = 0; i < mValues.length; i++) {
            if (types.get(i) == ColumnType.INTEGER) {
                mValues[i] = 0L;
            }
        }
    }

    public Object get(long columnIndex) {
        return mValues[(int) columnIndex];
    }

    public long getLong(long columnIndex) {
        return (Long) get(columnIndex);
    }

    public String getString(long columnIndex) {
        return (String) get(columnIndex);
    }

    public void setLong(long columnIndex, long value) {
        set(columnIndex, value);
    }

    public void setString(long columnIndex, String value) {
        set(columnIndex, value);
    }

    private void set(long columnIndex, Object value) {
        mTable.checkWritable();
        mValues[(int) columnIndex] = value;
    }

    public void remove() {
        mTable.checkWritable();
        mTable.rows.remove(this);
    }
}
