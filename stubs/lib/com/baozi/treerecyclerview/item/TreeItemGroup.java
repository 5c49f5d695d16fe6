// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): a tree row with children, shown while it is expanded.
package com.baozi.treerecyclerview.item;

import java.util.ArrayList;
import java.util.List;

/** Its children are built from its data by initChildList when the data is set. */
public abstract class TreeItemGroup<D> extends TreeItem<D> {

    private boolean expand;
    private List<TreeItem> child = new ArrayList<>();

    @Override
    public void setData(D data) {
        super.setData(data);
        List<TreeItem> list = initChildList(data);
        child = list == null ? new ArrayList<TreeItem>() : list;
    }

    protected abstract List<TreeItem> initChildList(D data);

    public List<TreeItem> getChild() {
        return child;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        // Only flips the flag here; the library's setExpand also adds or removes the child rows in
        // the list.
        this.expand = expand;
    }
}
