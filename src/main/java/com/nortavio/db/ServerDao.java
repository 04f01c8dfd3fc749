/*
 * Reads and changes the server table through a ServerDbHelper that each instance owns. queryAll
 * returns every row as a ServerBen, insert and delete open the writable database on each call, and
 * close releases the helper when the DAO is done.
 */
package com.nortavio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortavio.bean.ServerBen;

import java.util.ArrayList;

/**
 * 服务器列表的增删查
 */
public class ServerDao {

    private ServerDbHelper dbHelper;

    public ServerDao(Context context) {
        dbHelper = new ServerDbHelper(context);
    }

    public ArrayList<ServerBen> queryAll() {
        ArrayList<ServerBen> servers = new ArrayList<ServerBen>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Ordering by the autoincrement _id lists servers in the order they were added.
        Cursor cursor = db.query("server", new String[]{"_id", "name", "address"}, null, null, null, null, "_id");
        // An empty table gives an empty list, never null.
        while (cursor.moveToNext()) {
            ServerBen server = new ServerBen();
            server.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            server.setName(cursor.getString(cursor.getColumnIndex("name")));
            server.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            servers.add(server);
        }
        // Closes the cursor before returning; the database stays open until close().
        cursor.close();
        return servers;
    }

    /**
     * 添加服务器, 返回新行的 _id (失败为 -1)
     */
    public long insert(String name, String address) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("address", address);
        return dbHelper.getWritableDatabase().insert("server", null, values);
    }

    /**
     * 按 _id 删除服务器, 返回删除的行数
     */
    public int delete(String id) {
        // The id is bound as a parameter. An unknown id deletes nothing and returns 0.
        return dbHelper.getWritableDatabase().delete("server", "_id = ?", new String[]{id});
    }

    public void close() {
        dbHelper.close();
    }
}
