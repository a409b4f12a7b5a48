// Stand-in for the afinal library (net.tsz.afinal), which no registry serves; written from this app's callers.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.db.sqlite.DbModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores beans in the app's SQLite database: the table comes from @Table (else the class name), the @Id field is the
 * local auto-increment key and the other simple fields are columns named by @Property(column) or the field name.
 * Where clauses are used as the callers write them.
 */
public class FinalDb {
    private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (or creates) the database of that name where the Context keeps its databases. */
    public static synchronized FinalDb create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        FinalDb finalDb = INSTANCES.get(path);
        if (finalDb == null || !finalDb.db.isOpen()) {
            SQLiteDatabase database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            // Plain rollback journal: WelcomeActivity copies the bundled file over an open database.
            database.disableWriteAheadLogging();
            finalDb = new FinalDb(database);
            INSTANCES.put(path, finalDb);
        }
        return finalDb;
    }

    public void save(Object entity) {
        checkTable(entity.getClass());
        db.insert(tableName(entity.getClass()), null, values(entity));
    }

    public void update(Object entity) {
        Field key = idField(entity.getClass());
        checkTable(entity.getClass());
        db.update(tableName(entity.getClass()), values(entity), columnName(key) + "=?",
                new String[]{String.valueOf(read(key, entity))});
    }

    public <T> List<T> findAll(Class<T> clazz) {
        checkTable(clazz);
        return toList(clazz, db.rawQuery("SELECT * FROM " + tableName(clazz), null));
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        checkTable(clazz);
        return toList(clazz, db.rawQuery("SELECT * FROM " + tableName(clazz) + " WHERE " + where, null));
    }

    /**
     * Every column is read with getLong, and with no row the cursor is read anyway, so this stub
     * throws; afinal returns null when nothing matches and keeps the values as strings.
     */
    public DbModel findDbModelBySQL(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            DbModel model = new DbModel();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                model.set(cursor.getColumnName(i), cursor.getLong(i));
            }
            return model;
        } finally {
            cursor.close();
        }
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        checkTable(clazz);
        db.execSQL("DELETE FROM " + tableName(clazz) + " WHERE " + where);
    }

    public void deleteAll(Class<?> clazz) {
        checkTable(clazz);
        db.execSQL("DELETE FROM " + tableName(clazz));
    }

    private void checkTable(Class<?> clazz) {
        String table = tableName(clazz);
        if (checkedTables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        List<Field> fields = fields(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(columnName(field)).append(' ');
            sql.append(field.isAnnotationPresent(Id.class) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        checkedTables.add(table);
    }

    private static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getSimpleName();
    }

    private static String columnName(Field field) {
        Property property = field.getAnnotation(Property.class);
        return property != null ? property.column() : field.getName();
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        // Only an @Id field counts as the key in this stub; afinal also accepts a field named _id
        // or id when none is annotated.
        throw new IllegalArgumentException(clazz.getName() + " has no @Id field");
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == Long.class || type == boolean.class) {
            return "INTEGER";
        }
        // Only String, int, long, Long and boolean fields become columns here; afinal also maps
        // types such as double, float and java.util.Date.
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            if (field.isAnnotationPresent(Id.class)) {
                continue;
            }
            Object value = read(field, entity);
            String column = columnName(field);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private <T> List<T> toList(Class<T> clazz, Cursor cursor) {
        List<T> list = new ArrayList<T>();
        try {
            List<Field> fields = fields(clazz);
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, convert(field.getType(), cursor, index));
                    }
                }
                list.add(entity);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object convert(Class<?> type, Cursor cursor, int index) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        return cursor.getInt(index);
    }

    private static Object read(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
