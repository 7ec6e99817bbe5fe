/*
 * Wraps a SQLite database of four tables with the same layout: an autoincrement id, a required
 * name and two optional text values. The constructor only builds the open helper, and open() must
 * run before any query, insert, update or delete, because it sets m_db. The helper creates all
 * tables the first time the file is created and drops and recreates them whenever the version
 * changes. Callers read rows by the fixed column positions COL_NAME, COL_VALUE1 and COL_VALUE2,
 * which match the projection of getAllCursorString.
 */
package com.norrifen.mobiremote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/*****************************************************************************************************
 * ClassName : AdapterRemoteDB
 * Description :
 *  - list를 code로 정의했을때 처리하기 위한 database 처리
 *****************************************************************************************************/
public class AdapterRemoteDB {
    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_VALUE1 = "value1";
    public static final String KEY_VALUE2 = "value2";

    public static final String TABLE_REMOTE = "table_remote";
    public static final String TABLE_MESSAGE = "table_message";
    public static final String TABLE_PATTERN = "table_pattern";
    public static final String TABLE_CONTENTS = "table_contents";
    /**
     * Positions within the getAllCursorString projection, which are _id 0, name 1, value1 2 and
     * value2 3.
     */
    public static final int COL_NAME = 1;
    public static final int COL_VALUE1 = 2;
    public static final int COL_VALUE2 = 3;
    
    private SQLiteDatabase m_db;

    private RemoteDbHelper m_dbHelper;
    private final Context m_context;
    
    private static final String DATABASE_NAME = "KiBot2RemoteDB.db";
    /**
     * A change in this number runs onUpgrade, which drops every table with its rows.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String CREATE_REMOTE =
        "create table " + TABLE_REMOTE + " (" +
        KEY_ID + " integer primary key autoincrement, " +
        KEY_NAME + " text not null, " +
        KEY_VALUE1 + " text, " +
        KEY_VALUE2 + " text);";
    
    private static final String CREATE_MESSAGE =
        "create table " + TABLE_MESSAGE + " (" +
        KEY_ID + " integer primary key autoincrement, " +
        KEY_NAME + " text not null, " +
        KEY_VALUE1 + " text, " +
        KEY_VALUE2 + " text);";
    
    private static final String CREATE_PATTERN =
        "create table " + TABLE_PATTERN + " (" +
        KEY_ID + " integer primary key autoincrement, " +
        KEY_NAME + " text not null, " +
        KEY_VALUE1 + " text, " +
        KEY_VALUE2 + " text);";
    
    private static final String CREATE_CONTENTS =
        "create table " + TABLE_CONTENTS + " (" +
        KEY_ID + " integer primary key autoincrement, " +
        KEY_NAME + " text not null, " +
        KEY_VALUE1 + " text, " +
        KEY_VALUE2 + " text);";
    
    public AdapterRemoteDB(Context _context) {
        m_context = _context;
        m_dbHelper = new RemoteDbHelper(m_context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void close() {
        m_db.close();
    }

    /**
     * If a writable database cannot be obtained, it falls back to read-only. An error from the
     * read-only attempt propagates to the caller.
     */
    public void open() throws SQLiteException {
        try {
            m_db = m_dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            m_db = m_dbHelper.getReadableDatabase();
        }
    }
    
    /**
     * The row is matched on its _id. Returns true when at least one row was deleted, and false
     * when no row had that id.
     */
    public boolean remove(String table, long _rowIndex) {
        return m_db.delete(table, KEY_ID + "=" + _rowIndex, null) > 0;
    }

    /**
     * Returns the new row's id, or -1 when SQLite rejects the insert, for example when the name is
     * null.
     */
    public long insertString(String table, String _name, String _value1, String _value2) {
        ContentValues newValue = new ContentValues();

        newValue.put(KEY_NAME, _name);
        newValue.put(KEY_VALUE1, _value1);
        newValue.put(KEY_VALUE2, _value2);
        
        return m_db.insert(table, null, newValue);
    }

    /**
     * All three text columns are overwritten. Returns true only when a row with that _id was
     * changed.
     */
    public boolean updateString(String table, long _rowIndex, String _name, String _value1, String _value2) {
        ContentValues newValue = new ContentValues();
        
        newValue.put(KEY_NAME, _name);
        newValue.put(KEY_VALUE1, _value1);
        newValue.put(KEY_VALUE2, _value2);

        return m_db.update(table, newValue, KEY_ID + "=" + _rowIndex, null) > 0;
    }
    
    public Cursor getAllCursorString(String table) {
        String[] strKeys = new String[] {
            KEY_ID,
            KEY_NAME,
            KEY_VALUE1,
            KEY_VALUE2
        };
        
        return m_db.query(table, strKeys, null, null, null, null, null);
    }
    
    /**
     * This projection has only _id, name and value1, so COL_VALUE2 is out of range for its
     * cursors.
     */
    public Cursor getAllCursorInt(String table) {
        String[] strKeys = new String[] {
            KEY_ID,
            KEY_NAME,
            KEY_VALUE1
        };
        
        return m_db.query(table, strKeys, null, null, null, null, null);
    }

    /*****************************************************************************************************
     * ClassName : RemoteDbHelper
     * Description :
     * - database내부 함수 정의
     *****************************************************************************************************/
    private static class RemoteDbHelper extends SQLiteOpenHelper {

        /**
         * constructor
         * @param context
         * @param name
         * @param factory
         * @param version
         */
        public RemoteDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        
        /*
         * (non-Javadoc)
         * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
         */
        @Override
        public void onCreate(SQLiteDatabase _db) {
            // Runs only when the database file does not exist yet, creating all four tables in one
            // pass.
            _db.execSQL(CREATE_REMOTE);
            _db.execSQL(CREATE_MESSAGE);
            _db.execSQL(CREATE_PATTERN);
            _db.execSQL(CREATE_CONTENTS);
        }

        /*
         * (non-Javadoc)
         * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
            // Any version difference, up or down, discards all stored rows before the tables are
            // rebuilt.
            _db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMOTE);
            _db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
            _db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATTERN);
            _db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTENTS);
            onCreate(_db);
        }
    }
}
