// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): names the tree item class that shows a bean.
package com.baozi.treerecyclerview.annotation;

import com.baozi.treerecyclerview.item.TreeItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Put on a bean class; ItemHelperFactory.createItems shows each such bean with iClass. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeDataType {
    Class<? extends TreeItem> iClass();
}
