// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview): a RecyclerView adapter over a list of rows, with a row click listener.
package com.baozi.treerecyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, int position);
    }

    private List<T> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public List<T> getDatas() {
        return datas;
    }

    protected void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public T getData(int position) {
        return datas.get(position);
    }

    /** The data index of a layout position (the same here: there are no header rows). */
    public int checkPosition(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /** The layout of the row at position; it is also the view type. */
    protected abstract int getLayoutId(int position);

    protected abstract void onBindViewHolder(ViewHolder holder, T item);

    /** Called on a row click before the listener. */
    protected void onItemClick(ViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClick(holder, position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, datas.get(position));
    }
}
