/*
 * Lists servers as two-line rows, each server a map that carries "mainItem" and "subItem". The
 * list is held by reference, and a null list shows no rows.
 */
package com.nortavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortavio.R;

import java.util.List;
import java.util.Map;

/**
 * Server list rows: the name ("mainItem") over the address ("subItem").
 */
public class ServerAdapter extends BaseAdapter {
    private List<Map<String, String>> servers;
    private Context context;

    public ServerAdapter(List<Map<String, String>> servers, Context context) {
        this.servers = servers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return servers == null ? 0 : servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is offered for reuse; both texts are rewritten on
            // every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_server_row, parent, false);
        }
        Map<String, String> server = servers.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_server_main);
        TextView addressView = (TextView) convertView.findViewById(R.id.tv_server_sub);
        // A missing key makes get return null, and setText(null) leaves that line empty.
        nameView.setText(server.get("mainItem"));
        addressView.setText(server.get("subItem"));
        return convertView;
    }
}
