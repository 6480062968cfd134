/*
 * Stand-in for Realm's internal Table (see io/realm/Realm.java): named, typed columns and the rows
 * that hold their values.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * A column added after rows exist is missing from them, unlike Realm, where every existing row
 * gets the new column.
 */
public class Table {

    private final ImplicitTransaction mTransaction;
    private final List<String> mColumnNames = new ArrayList<>();
    private final List<ColumnType> mColumnTypes = new ArrayList<>();
    final List<Row> rows = new ArrayList<>();

    Table(ImplicitTransaction transaction) {
        mTransaction = transaction;
    }

    public long addColumn(ColumnType type, String name) {
        mColumnNames.add(name);
        mColumnTypes.add(type);
        return mColumnNames.size() - 1;
    }

    public long getColumnCount() {
        return mColumnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return mColumnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return mColumnTypes.get((int) columnIndex);
    }

    public long getColumnIndex(String name) {
        return mColumnNames.indexOf(name);
    }

    public Row addEmptyRow() {
        mTransaction.checkWritable();
        Row row = new Row(this, mColumnTypes);
        rows.add(row);
        return row;
    }

    void checkWritable() {
        mTransaction.checkWritable();
    }
}
