/*
 * Keeps the whole node list and derives a flat list of visible rows from it. buildVisible walks
 * from parent id "0" depth first, placing a folder's children right after it only when the
 * folder's catalogid is in openedFolders. visibleNodes and levels are parallel lists, rebuilt
 * together on every setData or folder tap, and getView reads both by position. The context must be
 * an Activity, because a template tap sets its result and finishes it.
 */
package com.nortavio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortavio.R;
import com.nortavio.bean.TreeBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Template tree. Shows the root nodes; a tap on a folder (type "0") opens or closes its children,
 * shown indented under it; a tap on a template (type "1") returns its texts to the screen that
 * started the activity (result 203) and finishes it.
 */
public class TreeListAdapter<T extends TreeBean> extends BaseAdapter {
    private static final int RESULT_TEMPLATE = 203;

    private Context context;
    private List<T> nodes;
    /**
     * Rows on screen, and the depth of each (0 for roots).
     */
    private List<T> visibleNodes = new ArrayList<>();
    private List<Integer> levels = new ArrayList<>();
    /**
     * Holds the catalogids of folders that are open; folders with the same catalogid open and
     * close together.
     */
    private Set<String> openedFolders = new HashSet<>();

    public TreeListAdapter(Context context, List<T> nodes) {
        this.context = context;
        setData(nodes);
    }

    public void setData(List<T> nodes) {
        // null becomes an empty list, giving no rows. openedFolders is kept, so a folder that was
        // open before a reload stays open if its catalogid comes back.
        this.nodes = nodes == null ? new ArrayList<T>() : nodes;
        buildVisible();
    }

    private void buildVisible() {
        visibleNodes.clear();
        levels.clear();
        addChildren("0", 0);
    }

    /**
     * Each call scans every node, so siblings keep their order in nodes. For example, with an open
     * root folder A whose catalogid is 5, and nodes B and C whose parentid is 5, the rows are A at
     * level 0, then B and C at level 1.
     */
    private void addChildren(String parentId, int level) {
        for (T node : nodes) {
            if (parentId.equals(node.getParentid())) {
                visibleNodes.add(node);
                levels.add(level);
                // A closed folder's whole subtree is skipped, including open folders beneath it.
                if (isFolder(node) && openedFolders.contains(node.getCatalogid())) {
                    addChildren(node.getCatalogid(), level + 1);
                }
            }
        }
    }

    private boolean isFolder(T node) {
        // Any type other than "0" is treated as a template.
        return "0".equals(node.getType());
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tree_node, parent, false);
        }
        final T node = visibleNodes.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_tree_name);
        float density = context.getResources().getDisplayMetrics().density;
        // The indent is 16dp plus 24dp per level, converted to pixels. For example, level 2 at
        // density 2.0 gives (16 + 48) × 2 = 128 px. The other paddings are kept as they are.
        nameView.setPadding((int) ((16 + 24 * levels.get(position)) * density), nameView.getPaddingTop(),
                nameView.getPaddingRight(), nameView.getPaddingBottom());
        if (isFolder(node)) {
            // The arrow shows whether the folder is open, and it is redrawn after each toggle.
            nameView.setText((openedFolders.contains(node.getCatalogid()) ? "▾ " : "▸ ") + node.getName());
            // The typeface is set on both branches because a recycled row may last have shown the
            // other kind of node.
            nameView.setTypeface(null, Typeface.BOLD);
        } else {
            nameView.setText(node.getName());
            nameView.setTypeface(null, Typeface.NORMAL);
        }
        // The activity sets no item listener, so the row handles its own tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNodeClick(node);
            }
        });
        return convertView;
    }

    private void onNodeClick(T node) {
        if (isFolder(node)) {
            // remove returns true when the folder was open, which closes it; otherwise the id is
            // added, which opens it.
            if (!openedFolders.remove(node.getCatalogid())) {
                openedFolders.add(node.getCatalogid());
            }
            // The rows are rebuilt before notifying, so getCount and getView see the new rows.
            buildVisible();
            notifyDataSetChanged();
        } else {
            // The screen here cannot see the report, so the texts are sent to be appended to the
            // report's boxes ("false"); on empty boxes that is the same as replacing them.
            Intent intent = new Intent();
            intent.putExtra("isEmpty", "false");
            // A null text is sent as an empty string, so the receiver always gets all three
            // extras.
            intent.putExtra("jcff", node.getJcff() == null ? "" : node.getJcff());
            intent.putExtra("yxsj", node.getYxsj() == null ? "" : node.getYxsj());
            intent.putExtra("zdyj", node.getZdyj() == null ? "" : node.getZdyj());
            Activity activity = (Activity) context;
            // The activity is finished right after setting the result, so the result goes back to
            // the screen that opened it.
            activity.setResult(RESULT_TEMPLATE, intent);
            activity.finish();
        }
    }
}
