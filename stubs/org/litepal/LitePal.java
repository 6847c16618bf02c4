/*
 * Stand-in for the unserved LitePal library, a small working replacement over android.database.sqlite: use(db) opens
 * the database file <name>.db and makes, for each model class, a table named after the class with an "id" key and
 * one column per field of a plain type (integers and booleans as INTEGER, float/double as REAL, String/char as TEXT,
 * byte[] as BLOB); a higher version adds the missing tables and columns.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class LitePal {
    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static String helperFile;

    private LitePal() {
    }

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Opens (creating or upgrading) the database of db and makes it the one in use. */
    public static synchronized void use(LitePalDB db) {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        close();
        LitePalDB target = db;
        helperFile = fileName(db.getDbName());
        helper = new SQLiteOpenHelper(appContext, helperFile, null, db.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                createTables(database, target);
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                // On upgrade this stub only adds the missing tables and columns. LitePal also
                // drops the tables and columns whose model class or field has gone.
                createTables(database, target);
            }
        };
        // This stub opens the file and makes its tables at once. LitePal's use() only switches the
        // configuration and opens the database at its first operation.
        helper.getWritableDatabase();
    }

    /** Deletes the database file of that name (closing it first when it is in use); true when a file was deleted. */
    public static synchronized boolean deleteDatabase(String dbName) {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        String file = fileName(dbName);
        if (file.equals(helperFile)) {
            close();
        }
        return appContext.deleteDatabase(file);
    }

    private static void close() {
        if (helper != null) {
            helper.close();
            helper = null;
            helperFile = null;
        }
    }

    private static String fileName(String dbName) {
        return dbName.endsWith(".db") ? dbName : dbName + ".db";
    }

    private static void createTables(SQLiteDatabase database, LitePalDB db) {
        for (String className : db.getClassNames()) {
            Class<?> type;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("LitePal: no model class " + className, e);
            }
            String table = type.getSimpleName();
            Map<String, String> columns = columns(type);
            StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table
                    + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, String> column : columns.entrySet()) {
                create.append(", \"").append(column.getKey()).append("\" ").append(column.getValue());
            }
            database.execSQL(create.append(')').toString());
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
                int name = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(name).toLowerCase());
                }
            }
            for (Map.Entry<String, String> column : columns.entrySet()) {
                if (!existing.contains(column.getKey().toLowerCase())) {
                    database.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column.getKey() + "\" "
                            + column.getValue());
                }
            }
        }
    }

    private static Map<String, String> columns(Class<?> type) {
        Map<String, String> columns = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                String sqlType = sqlType(field.getType());
                if (sqlType != null && !columns.containsKey(field.getName())) {
                    columns.put(field.getName(), sqlType);
                }
            }
        }
        return columns;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        // Any other field type, java.util.Date among them, gets no column in this stub. LitePal
        // does store Date fields.
        return null;
    }
}
