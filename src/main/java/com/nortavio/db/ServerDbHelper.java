/*
 * Creates the server table the first time the database file opens. SQLiteOpenHelper calls onCreate
 * once and calls onUpgrade when DB_VERSION rises.
 */
package com.nortavio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 服务器列表数据库, 表 server (_id, name, address)
 */
public class ServerDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "nortavio.db";
    private static final int DB_VERSION = 1;

    public ServerDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS server (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it, so raising DB_VERSION erases every saved
        // server.
        db.execSQL("DROP TABLE IF EXISTS server");
        onCreate(db);
    }
}
