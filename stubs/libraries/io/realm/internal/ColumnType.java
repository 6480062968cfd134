/*
 * Stand-in for Realm's internal ColumnType (see io/realm/Realm.java): the column types the proxies
 * name.
 */
package io.realm.internal;

public enum ColumnType {
    INTEGER,
    STRING
}
