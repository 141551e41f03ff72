/* Stand-in for xUtils 2's DbUtils (not served by any registry): keeps entities in SQLite, one table per entity
   class (named after the class) with a column per field; an int field named id is the key. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;

    private DbUtils(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db", 1, null);
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils utils = new DbUtils(context, dbName);
        int oldVersion = utils.db.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener, this stub keeps the old tables; xUtils 2 instead drops the whole
            // database when the version changes and no upgrade listener is given.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(utils, oldVersion, dbVersion);
            }
            utils.db.setVersion(dbVersion);
        }
        return utils;
    }

    public void dropDb() throws DbException {
        List<String> tables = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('sqlite_sequence', 'android_metadata')", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        try {
            for (String table : tables) {
                db.execSQL("DROP TABLE \"" + table + "\"");
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            db.delete("\"" + table(entityType) + "\"", null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity as a new row and sets its id field to the new row's id. */
    public void saveBindingId(Object entity) throws DbException {
        try {
            long id = db.insertOrThrow("\"" + table(entity.getClass()) + "\"", null, values(entity, false));
            Field idField = idField(entity.getClass());
            if (idField != null) {
                idField.setInt(entity, (int) id);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Replaces the row with the entity's id, or inserts the entity when its id is 0. */
    public void saveOrUpdate(Object entity) throws DbException {
        Field idField = idField(entity.getClass());
        try {
            if (idField == null || idField.getInt(entity) == 0) {
                saveBindingId(entity);
            } else {
                db.replaceOrThrow("\"" + table(entity.getClass()) + "\"", null, values(entity, true));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, null);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = find(selector, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public void close() {
        db.close();
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> find(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> list = new ArrayList<T>();
        try {
            Cursor c = selector.query(db, table(type), limit);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field f : fields(type)) {
                    int i = c.getColumnIndex(f.getName());
                    Class<?> t = f.getType();
                    // Fields of other types, such as Date, short, char or byte[], keep their
                    // default values in this stub, whereas xUtils 2 reads them through its column
                    // converters.
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    } else if (t == int.class || t == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    } else if (t == double.class || t == Double.class) {
                        f.set(entity, c.getDouble(i));
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else if (t == String.class) {
                        f.set(entity, c.getString(i));
                    }
                }
                list.add((T) entity);
            }
            c.close();
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return list;
    }

    /** The entity's table name, creating the table on first use. */
    private String table(Class<?> type) {
        String table = type.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
        boolean first = true;
        for (Field f : fields(type)) {
            sql.append(first ? "" : ", ").append('"').append(f.getName()).append('"');
            if (f.equals(idField(type))) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            }
            first = false;
        }
        db.execSQL(sql.append(')').toString());
        return table;
    }

    private ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        Field idField = idField(entity.getClass());
        for (Field f : fields(entity.getClass())) {
            Object v = f.get(entity);
            if (f.equals(idField) && !withId) {
                continue;
            } else if (v == null) {
                values.putNull(f.getName());
            } else if (v instanceof Boolean) {
                values.put(f.getName(), (Boolean) v ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(f.getName(), ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(f.getName(), ((Number) v).longValue());
            } else {
                values.put(f.getName(), v.toString());
            }
        }
        return values;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field f : fields(type)) {
            // Only an int field named id counts as the key in this stub; xUtils 2 also accepts a
            // field marked @Id or named _id. An entity keyed any other way gets no primary key
            // here, and saveBindingId gives it no id back.
            if (f.getName().equals("id") && f.getType() == int.class) {
                return f;
            }
        }
        return null;
    }
}
