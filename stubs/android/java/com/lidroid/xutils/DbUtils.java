// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: DbUtils keeps
// beans in an android.database.sqlite database of the given name. A bean's table is named by its
// @Table(name) and is created on the first save; its columns are the bean's instance fields of
// the types the beans use (String, int, Date, Boolean), named by @Id/@Column(column) or by the
// field name. The @Id int field is an auto-increment key, left out of inserts. Dates are stored
// as epoch milliseconds, Booleans as 1/0. Values always go to sqlite as bind arguments.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method builds a new TableInfo by reflection for its call, and create keeps one DbUtils per
 * database path in a static map, so all callers of one file share one SQLiteDatabase.
 */
public class DbUtils {

    private static final Map<String, DbUtils> DAOS = new HashMap<String, DbUtils>();
    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Date.class,
            Boolean.class);

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database file (the file lives in the app's databases directory). */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dao = DAOS.get(path);
        if (dao == null) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, 0, null));
            DAOS.put(path, dao);
        }
        return dao;
    }

    /** The bean's rows matching the selector, or null while its table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = new TableInfo(selector.getEntityType());
        try {
            if (!tableExists(table)) {
                return null;
            }
            StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table.name).append('"');
            WhereBuilder where = selector.getWhereBuilder();
            if (where != null) {
                sql.append(" WHERE ").append(where.getWhereSql());
            }
            if (selector.getOrderBy() != null) {
                sql.append(" ORDER BY ").append(selector.getOrderBy());
            }
            Cursor cursor = database.rawQuery(sql.toString(),
                    where == null ? null : toStrings(where.getArgs().toArray()));
            List<T> list = new ArrayList<T>();
            try {
                while (cursor.moveToNext()) {
                    list.add((T) table.read(cursor));
                }
            } finally {
                cursor.close();
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        return execQuery(new SqlInfo(sql));
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), toStrings(sqlInfo.getBindArgs()));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts the bean as a new row (its auto-increment id is not written). */
    public void save(Object entity) throws DbException {
        TableInfo table = new TableInfo(entity.getClass());
        try {
            createTableIfNotExists(table);
            StringBuilder sql = new StringBuilder("INSERT INTO \"").append(table.name).append("\" (");
            StringBuilder marks = new StringBuilder();
            List<Object> values = new ArrayList<Object>();
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                sql.append(values.isEmpty() ? "\"" : ",\"").append(column.getKey()).append('"');
                marks.append(values.isEmpty() ? "?" : ",?");
                values.add(WhereBuilder.toDbValue(column.getValue().get(entity)));
            }
            sql.append(") VALUES (").append(marks).append(')');
            database.execSQL(sql.toString(), values.toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Sets the named columns of the matching rows to the bean's values. */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        TableInfo table = new TableInfo(entity.getClass());
        try {
            if (!tableExists(table)) {
                return;
            }
            List<Object> args = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
            for (int i = 0; i < updateColumnNames.length; i++) {
                sql.append(i == 0 ? "" : ",").append('"').append(updateColumnNames[i]).append("\"=?");
                args.add(WhereBuilder.toDbValue(table.field(updateColumnNames[i]).get(entity)));
            }
            sql.append(" WHERE ").append(whereBuilder.getWhereSql());
            args.addAll(whereBuilder.getArgs());
            database.execSQL(sql.toString(), args.toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = new TableInfo(entityType);
        try {
            if (!tableExists(table)) {
                return;
            }
            database.execSQL("DELETE FROM \"" + table.name + "\" WHERE " + whereBuilder.getWhereSql(),
                    whereBuilder.getArgs().toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(TableInfo table) {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table.name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private void createTableIfNotExists(TableInfo table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (\"")
                .append(table.idColumn).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            sql.append(", \"").append(column.getKey()).append(column.getValue().getType() == String.class ? "\" TEXT" : "\" INTEGER");
        }
        database.execSQL(sql.append(')').toString());
    }

    private static String[] toStrings(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object value = WhereBuilder.toDbValue(args[i]);
            strings[i] = value == null ? null : value.toString();
        }
        return strings;
    }

    /** How one bean class maps to its table. */
    private static final class TableInfo {
        final Class<?> type;
        final String name;
        Field id;
        String idColumn;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();

        TableInfo(Class<?> type) {
            this.type = type;
            // A class without @Table makes getAnnotation return null and this line throw
            // NullPointerException, which is not wrapped in DbException because each DbUtils
            // method builds TableInfo before its try; xUtils instead falls back to a table name
            // made from the class name.
            name = type.getAnnotation(Table.class).name();
            for (Field f : type.getDeclaredFields()) {
                // Fields of any other type, such as long, double or primitive boolean, are left
                // unmapped here, though xUtils stores those types too.
                if (Modifier.isStatic(f.getModifiers()) || !TYPES.contains(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                Id idAnnotation = f.getAnnotation(Id.class);
                Column column = f.getAnnotation(Column.class);
                // Only an @Id annotation marks the key here, whereas xUtils also takes a field
                // named id or _id as the key.
                if (idAnnotation != null) {
                    id = f;
                    idColumn = idAnnotation.column();
                } else {
                    columns.put(column != null ? column.column() : f.getName(), f);
                }
            }
        }

        Field field(String column) {
            return column.equals(idColumn) ? id : columns.get(column);
        }

        Object read(Cursor cursor) throws Exception {
            Object entity = type.getDeclaredConstructor().newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Field f = field(cursor.getColumnName(i));
                if (f == null || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(entity, cursor.getString(i));
                } else if (t == int.class) {
                    f.set(entity, cursor.getInt(i));
                } else if (t == Boolean.class) {
                    f.set(entity, cursor.getInt(i) == 1);
                } else {
                    f.set(entity, new Date(cursor.getLong(i)));
                }
            }
            return entity;
        }
    }
}
