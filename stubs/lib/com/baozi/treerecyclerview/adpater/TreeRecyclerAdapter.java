// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): lists the visible rows of a tree; a click on a group expands or collapses it.
package com.baozi.treerecyclerview.adpater;

import com.baozi.treerecyclerview.base.BaseRecyclerAdapter;
import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * getDatas() holds the visible rows: the top items and, under each expanded group, its
 * children (recursively). Clicking a group toggles it before the click listener is called.
 */
public class TreeRecyclerAdapter extends BaseRecyclerAdapter<TreeItem> {

    /** Replaces the tree shown by the adapter. */
    public class ItemManager {
        public void replaceAllItem(List<TreeItem> items) {
            roots = items == null ? new ArrayList<TreeItem>() : items;
            setDatas(visibleRows(roots));
            notifyDataSetChanged();
        }
    }

    private final ItemManager itemManager = new ItemManager();
    private List<TreeItem> roots = new ArrayList<>();

    /**
     * type is not kept: rows are always listed as SHOW_EXPAND describes, whatever type is given.
     */
    public TreeRecyclerAdapter(TreeRecyclerType type) {
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    private static List<TreeItem> visibleRows(List<TreeItem> items) {
        List<TreeItem> rows = new ArrayList<>();
        for (TreeItem item : items) {
            rows.add(item);
            if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                rows.addAll(visibleRows(((TreeItemGroup) item).getChild()));
            }
        }
        return rows;
    }

    @Override
    protected int getLayoutId(int position) {
        return getData(position).getLayoutId();
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, TreeItem item) {
        item.onBindViewHolder(holder);
    }

    @Override
    protected void onItemClick(ViewHolder holder, int position) {
        TreeItem item = getData(position);
        if (!(item instanceof TreeItemGroup)) {
            return;
        }
        TreeItemGroup group = (TreeItemGroup) item;
        int before = getItemCount();
        group.setExpand(!group.isExpand());
        setDatas(visibleRows(roots));
        int changed = getItemCount() - before;
        if (changed > 0) {
            notifyItemRangeInserted(position + 1, changed);
        } else if (changed < 0) {
            notifyItemRangeRemoved(position + 1, -changed);
        }
    }
}
