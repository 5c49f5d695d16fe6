// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a wrapper holding a refreshable view between a header and a footer.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the refreshable view (a list or grid) between a header and a footer line. There is no
 * drag gesture: a refresh starts with {@link #pull(boolean)} (from the start: "pull down"; from
 * the end: "pull up"), which a list also calls when it is scrolled to its last item. While
 * refreshing, the header or footer shows its refreshing label until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allows(boolean fromStart) {
            return this == BOTH || (fromStart ? this == PULL_FROM_START : this == PULL_FROM_END);
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean headerShown;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        // The view takes its own attributes (columns, divider...) from the layout, but the id,
        // visibility, padding and background stay the wrapper's.
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        refreshableView.setPadding(0, 0, 0, 0);
        refreshableView.setBackground(null);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Labels of the header (includeStart) and/or the footer (includeEnd). */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.lastUpdatedLabel = label;
                if (includeEnd) footer.lastUpdatedLabel = label;
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                // no drag stage here, so nothing shows this label
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) header.refreshingLabel = refreshingLabel;
                if (includeEnd) footer.refreshingLabel = refreshingLabel;
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                // no drag stage here, so nothing shows this label
            }
        };
    }

    /**
     * Starts a refresh as if the user pulled from the start (true) or the end (false) and calls
     * the listener. Does nothing (returns false) while refreshing or if the mode forbids it.
     */
    public boolean pull(boolean fromStart) {
        if (refreshing || !mode.allows(fromStart)) {
            return false;
        }
        refreshing = true;
        headerShown = fromStart;
        (fromStart ? header : footer).show();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
        return true;
    }

    /** True while a refresh started from the start is running (the header is shown). */
    public boolean isHeaderShown() {
        return refreshing && headerShown;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
    }

    private static class LoadingLayout extends TextView {
        CharSequence refreshingLabel = "";
        CharSequence lastUpdatedLabel = "";

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(View.GONE);
        }

        void show() {
            setText(lastUpdatedLabel == null || lastUpdatedLabel.length() == 0
                    ? refreshingLabel : refreshingLabel + "\n" + lastUpdatedLabel);
            setVisibility(View.VISIBLE);
        }
    }
}
