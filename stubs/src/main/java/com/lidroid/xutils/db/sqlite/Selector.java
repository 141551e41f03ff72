/* Stand-in for xUtils 2's Selector (not served by any registry): the entity class to read and one condition
   "column op ?", its value passed as a SQL parameter. */
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Selector {

    private final Class<?> entityType;
    private String where;
    private String[] whereArgs;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = "\"" + columnName + "\" " + op + " ?";
        whereArgs = new String[]{String.valueOf(value)};
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** Used by DbUtils: runs the query on the entity's table. */
    public Cursor query(SQLiteDatabase db, String table, String limit) {
        return db.query("\"" + table + "\"", null, where, whereArgs, null, null, null, limit);
    }
}
