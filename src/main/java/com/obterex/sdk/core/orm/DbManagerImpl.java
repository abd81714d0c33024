/*
 * Maps entity classes to SQLite tables through reflection. getInstance opens one manager per
 * database file. Each manager builds a Table description per entity class on first use and creates
 * the matching table if needed. findLast, saveOrUpdate and delete then generate their SQL from
 * that description. All three are synchronized on the manager, so one database's statements run
 * one at a time and the table cache is only touched under that lock. initDB must run before
 * getInstance.
 */
package com.obterex.sdk.core.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.core.orm.config.DbConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite store of plain entity classes. An entity has a no-argument constructor and a field "id"
 * (long, Long, int or Integer) that becomes the auto-increment primary key; every other non-static,
 * non-transient field (its superclasses' too) becomes a column of the same name. Field types: String,
 * boolean, int, long and their boxes. The table is named after the
 * class's full name ("." as "_") and is created on first use. Values are always bound as parameters.
 */
public final class DbManagerImpl implements DbManager {

    /**
     * Also serves as the list of allowed field types: Table rejects any field whose type has no
     * entry here.
     */
    private static final Map<Class<?>, String> SQL_TYPES = new HashMap<>();

    static {
        SQL_TYPES.put(String.class, "TEXT");
        for (Class<?> type : new Class<?>[]{boolean.class, Boolean.class, int.class, Integer.class, long.class, Long.class}) {
            SQL_TYPES.put(type, "INTEGER");
        }
    }

    /**
     * Holds the application context, so keeping it statically does not retain an Activity.
     */
    private static Context sContext;
    /**
     * Keyed by database file name and only accessed inside the synchronized getInstance.
     */
    private static final Map<String, DbManagerImpl> sInstances = new HashMap<>();

    private final SQLiteDatabase db;
    /**
     * Cache of entity descriptions; an entry also means the CREATE TABLE for that class already
     * ran on this manager.
     */
    private final Map<Class<?>, Table> tables = new HashMap<>();

    private DbManagerImpl(SQLiteDatabase db) {
        this.db = db;
    }

    public static void initDB(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * One manager per database file; needs {@link #initDB(Context)} first.
     */
    public static synchronized DbManager getInstance(DbConfig config) {
        if (sContext == null) {
            throw new IllegalStateException("DbManagerImpl.initDB(context) has not been called");
        }
        // Two DbConfig objects with the same name share one manager and one open database.
        DbManagerImpl manager = sInstances.get(config.getDbName());
        if (manager == null) {
            manager = new DbManagerImpl(sContext.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null));
            sInstances.put(config.getDbName(), manager);
            FunLog.i("[DbManager] open {0}", config.getDbName());
        }
        return manager;
    }

    @Override
    public synchronized <T> List<T> findLast(Class<T> entityType, String column, int limit) {
        Table table = table(entityType);
        // Resolves column against the entity's fields, so only a known field name ever reaches the
        // ORDER BY text.
        Field orderField = table.field(column);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(table.name, null, null, null, null, null,
                "\"" + orderField.getName() + "\" DESC", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                // Each row becomes a new entity object; an empty table yields an empty list.
                list.add(entityType.cast(table.read(cursor)));
            }
        }
        return list;
    }

    @Override
    public synchronized void saveOrUpdate(Object entity) {
        Table table = table(entity.getClass());
        Object id = table.get(table.idField, entity);
        // Casting to Number works for every allowed id type, since Table accepts only int, long
        // and their boxes.
        boolean isNew = id == null || ((Number) id).longValue() == 0;
        // A new entity leaves out "id" (always at index 0) so SQLite assigns it. An existing
        // entity includes it, and INSERT OR REPLACE then overwrites the row with that id, or
        // inserts one under that id if it is gone.
        List<Field> fields = isNew ? table.fields.subList(1, table.fields.size()) : table.fields;
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : fields) {
            // Column names are double-quoted, as in CREATE TABLE, so field names that are SQL
            // keywords still work.
            columns.append(columns.length() == 0 ? "\"" : ", \"").append(field.getName()).append('"');
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        try (SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + table.name
                + " (" + columns + ") VALUES (" + marks + ")")) {
            for (int i = 0; i < fields.size(); i++) {
                // Bind indexes start at 1 and follow the same order as the column list built
                // above.
                bind(statement, i + 1, table.get(fields.get(i), entity));
            }
            long rowId = statement.executeInsert();
            if (isNew) {
                Class<?> idType = table.idField.getType();
                // executeInsert returns a long row id. For an int id field it is narrowed and
                // boxed as Integer, so row 42 sets the field to 42; otherwise it is stored as a
                // Long.
                table.set(table.idField, entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        }
    }

    @Override
    public synchronized void delete(Object entity) {
        Table table = table(entity.getClass());
        // Deleting an id that has no row changes nothing and raises no error.
        try (SQLiteStatement statement = db.compileStatement("DELETE FROM " + table.name + " WHERE \"id\" = ?")) {
            // A null id binds NULL, and "id = NULL" matches no row.
            bind(statement, 1, table.get(table.idField, entity));
            statement.executeUpdateDelete();
        }
    }

    private Table table(Class<?> type) {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table(type);
            // The id column is declared first, then the other fields in Table order. IF NOT EXISTS
            // keeps an existing table as it is, so this statement never adds columns to it.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name)
                    .append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : table.fields.subList(1, table.fields.size())) {
                sql.append(", \"").append(field.getName()).append("\" ").append(SQL_TYPES.get(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            tables.put(type, table);
        }
        return table;
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof String) {
            statement.bindString(index, (String) value);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0.
            statement.bindLong(index, (Boolean) value ? 1 : 0);
        } else {
            // Any other value is an Integer or Long here and is stored as a 64-bit integer.
            statement.bindLong(index, ((Number) value).longValue());
        }
    }

    private static Object value(Cursor cursor, int index, Class<?> type) {
        // NULL is checked first, so boxed fields can receive null.
        if (cursor.isNull(index)) {
            return null;
        } else if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        // The only types left at this point are int and Integer.
        return cursor.getInt(index);
    }

    /**
     * An entity class's table: its name and its fields, "id" first.
     */
    private static final class Table {
        final String name;
        final Constructor<?> constructor;
        final Field idField;
        final List<Field> fields = new ArrayList<>();

        Table(Class<?> type) {
            // Every character other than a letter, digit or underscore becomes "_". For example,
            // com.obterex.sdk.bi.bean.ReportEvent becomes com_obterex_sdk_bi_bean_ReportEvent, and
            // the "$" of a nested class name is replaced too.
            name = type.getName().replaceAll("[^A-Za-z0-9_]", "_");
            Field id = null;
            // Walks up from the class to just below Object, so inherited fields also become
            // columns, the subclass's own fields first.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Synthetic fields, such as an inner class's reference to its outer instance,
                    // are skipped along with static and transient ones.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    // This check runs before "id" is recognized, so an id of another type fails
                    // here with the unsupported-type message.
                    if (!SQL_TYPES.containsKey(field.getType())) {
                        throw new IllegalArgumentException(type.getName() + "." + field.getName() + ": unsupported type " + field.getType());
                    }
                    field.setAccessible(true);
                    if ("id".equals(field.getName())) {
                        id = field;
                    } else {
                        fields.add(field);
                    }
                }
            }
            Class<?> idType = id == null ? null : id.getType();
            // A missing id field leaves idType null, which fails this test as well.
            if (idType != long.class && idType != Long.class && idType != int.class && idType != Integer.class) {
                throw new IllegalArgumentException(type.getName() + " needs an integer field \"id\"");
            }
            idField = id;
            // Putting id at index 0 is what lets saveOrUpdate and table() drop it with subList(1,
            // ...).
            fields.add(0, id);
            try {
                constructor = type.getDeclaredConstructor();
                // setAccessible lets private no-argument constructors be used as well.
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
            }
        }

        Field field(String column) {
            for (Field field : fields) {
                if (field.getName().equals(column)) {
                    return field;
                }
            }
            // An unknown name throws, so findLast never builds SQL from it.
            throw new IllegalArgumentException("no column " + column + " in " + name);
        }

        Object read(Cursor cursor) {
            try {
                Object entity = constructor.newInstance();
                for (Field field : fields) {
                    // Columns are looked up by name, so the cursor must contain every field's
                    // column; findLast asks for all columns.
                    Object value = value(cursor, cursor.getColumnIndexOrThrow(field.getName()), field.getType());
                    // A NULL column leaves a primitive field at its constructed value, because
                    // setting null on a primitive field would throw.
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(entity, value);
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        Object get(Field field, Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Field field, Object entity, Object value) {
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
