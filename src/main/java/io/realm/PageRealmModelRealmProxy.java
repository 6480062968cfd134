/*
 * Maps the fields of a page model (page number, url, thumbnail) onto columns of a stored table
 * named class_PageRealmModel. Each getter and setter finds its column index in Realm.columnIndices
 * by class name and field name, then reads or writes the row returned by realmGetRow(). initTable
 * creates the table with its three columns, and validateTable checks that an existing table still
 * has that layout. toString, hashCode and equals all go through the getters, so they reflect the
 * values stored in the row rather than any Java fields.
 */
package io.realm;

import com.norroza.liflet.db.models.PageRealmModel;

import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageRealmModelRealmProxy extends PageRealmModel {
    @Override
    public int getPage() {
        // The column is stored as a long, and the cast to int truncates any value outside the int
        // range.
        return (int)realmGetRow().getLong(Realm.columnIndices.get("PageRealmModel").get("page"));
    }

    @Override
    public void setPage(int value) {
        realmGetRow().setLong(Realm.columnIndices.get("PageRealmModel").get("page"), value);
    }

    @Override
    public String getUrl() {
        return realmGetRow().getString(Realm.columnIndices.get("PageRealmModel").get("url"));
    }

    @Override
    public void setUrl(String value) {
        realmGetRow().setString(Realm.columnIndices.get("PageRealmModel").get("url"), value);
    }

    @Override
    public String getThumbnail() {
        return realmGetRow().getString(Realm.columnIndices.get("PageRealmModel").get("thumbnail"));
    }

    @Override
    public void setThumbnail(String value) {
        realmGetRow().setString(Realm.columnIndices.get("PageRealmModel").get("thumbnail"), value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Columns are only added when the table does not exist yet; an existing table is returned
        // as it is, without checks.
        if (!transaction.hasTable("class_PageRealmModel")) {
            Table table = transaction.getTable("class_PageRealmModel");
            table.addColumn(ColumnType.INTEGER, "page");
            table.addColumn(ColumnType.STRING, "url");
            table.addColumn(ColumnType.STRING, "thumbnail");
            return table;
        }
        return transaction.getTable("class_PageRealmModel");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        // An absent table passes without error.
        if (transaction.hasTable("class_PageRealmModel")) {
            Table table = transaction.getTable("class_PageRealmModel");
            // Checking the count first ensures the loop over indices 0 to 2 covers every column.
            if (table.getColumnCount() != 3) {
                throw new IllegalStateException("Column count does not match");
            }
            // Keying by name lets the checks below accept the columns in any order.
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            for (long i = 0; i < 3; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            if (!columnTypes.containsKey("page")) {
                throw new IllegalStateException("Missing column 'page'");
            }
            if (columnTypes.get("page") != ColumnType.INTEGER) {
                throw new IllegalStateException("Invalid type 'int' for column 'page'");
            }
            if (!columnTypes.containsKey("url")) {
                throw new IllegalStateException("Missing column 'url'");
            }
            if (columnTypes.get("url") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'url'");
            }
            if (!columnTypes.containsKey("thumbnail")) {
                throw new IllegalStateException("Missing column 'thumbnail'");
            }
            if (columnTypes.get("thumbnail") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'thumbnail'");
            }
        }
    }

    /**
     * The order matches the column order used in initTable.
     */
    public static List<String> getFieldNames() {
        return Arrays.asList("page", "url", "thumbnail");
    }

    @Override public String toString() {
        return "PageRealmModel = [" +
                "{page:" + getPage() +
                "} " +
                "{url:" + getUrl() +
                "} " +
                "{thumbnail:" + getThumbnail() +
                "} " +
                "]";
    }

    @Override
    public int hashCode() {
        // For example, page 2 with a null url and null thumbnail gives 17*31+2 = 529, then 529*31
        // = 16399, then 16399*31 = 508369.
        int result = 17;
        result = 31 * result + getPage();
        result = 31 * result + ((getUrl() != null) ? getUrl().hashCode() : 0);
        result = 31 * result + ((getThumbnail() != null) ? getThumbnail().hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a plain PageRealmModel never equals a proxy, even with the
        // same values.
        if (o == null || getClass() != o.getClass()) return false;
        PageRealmModelRealmProxy aPageRealmModel = (PageRealmModelRealmProxy)o;
        if (getPage() != aPageRealmModel.getPage()) return false;
        // Two null urls count as equal; a null and a non-null url do not.
        if (getUrl() != null ? !getUrl().equals(aPageRealmModel.getUrl()) : aPageRealmModel.getUrl() != null) return false;
        if (getThumbnail() != null ? !getThumbnail().equals(aPageRealmModel.getThumbnail()) : aPageRealmModel.getThumbnail() != null) return false;
        return true;
    }

}
