/*
 * Stand-in for Realm's RealmObject (see Realm.java): the base of stored classes. An object stored
 * through a proxy keeps its values in a table row.
 */
package io.realm;

import io.realm.internal.Row;

import java.lang.reflect.Field;

public abstract class RealmObject {

    Row row;

    protected Row realmGetRow() {
        return row;
    }

    /**
     * The stored value of a field: from the row for a proxy, else from the field itself.
     */
    Object getFieldValue(String className, String fieldName) {
        if (row != null) {
            return row.get(Realm.columnIndices.get(className).get(fieldName));
        }
        for (Class<?> c = getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(this);
            } catch (NoSuchFieldException e) {
                // Declared higher up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + className);
    }
}
