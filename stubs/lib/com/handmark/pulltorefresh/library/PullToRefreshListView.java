// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a ListView in the refresh wrapper.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // as in the library, the list's first row is its (here empty) loading header: items start at position 1
        list.addHeaderView(new View(context), null, false);
        return list;
    }
}
