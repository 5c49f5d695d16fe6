// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): which tree rows the adapter lists.
package com.baozi.treerecyclerview.adpater;

public enum TreeRecyclerType {
    /** Top items, and the children of every expanded group. */
    SHOW_EXPAND
}
