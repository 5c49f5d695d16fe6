// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): makes tree items from beans.
package com.baozi.treerecyclerview.factory;

import com.baozi.treerecyclerview.annotation.TreeDataType;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemHelperFactory {

    /** One item of the given class for each bean, in order (the items need not know their parent group). */
    @SuppressWarnings("unchecked")
    public static List<TreeItem> createTreeItemList(List<?> list, Class<? extends TreeItem> iClass, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object bean : list) {
            TreeItem item;
            try {
                item = iClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + iClass, e);
            }
            // No parent is set on the item here, whereas the library's factory also makes parent
            // each new item's parent group.
            item.setData(bean);
            items.add(item);
        }
        return items;
    }

    /** Like createTreeItemList, each bean shown with the class its @TreeDataType names. */
    public static List<TreeItem> createItems(List<?> list, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object bean : list) {
            TreeDataType type = bean.getClass().getAnnotation(TreeDataType.class);
            if (type == null) {
                throw new IllegalArgumentException(bean.getClass() + " carries no @TreeDataType");
            }
            items.addAll(createTreeItemList(Collections.singletonList(bean), type.iClass(), parent));
        }
        return items;
    }
}
