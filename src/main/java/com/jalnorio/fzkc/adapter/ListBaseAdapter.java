/*
 * Base list adapter that holds the data list and builds rows for subclasses. getView inflates the
 * subclass's setResource layout only when no recycled view is given, tags the row with an XHolder,
 * then calls the subclass's bindView with holder, item, position and view. Subclasses also share a
 * date formatter and an HTML-to-text helper.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class ListBaseAdapter<T> extends BaseAdapter{

    protected Context mContext;
    protected ArrayList<T> mData = new ArrayList<T>();
    /**
     * Pattern with date and 24-hour time; NoteListAdapter formats creation times with it.
     */
    protected SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public ListBaseAdapter(Context context, ArrayList<T> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    public ArrayList<T> getmData() {
        return mData;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so callers must
     * refresh the list themselves.
     */
    public void setmData(ArrayList<T> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract int setResource();

    public abstract void bindView(XHolder holder, T t, int position,
                                  View view);

    public class XHolder {
        private SparseArray<View> holders = new SparseArray<View>();
        private View view;

        public XHolder(View view) {
            this.view = view;
        }

        /**
         * Looks each id up once and returns the cached view after that; a lookup that returned
         * null is repeated on later calls.
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            View mView = holders.get(id);
            if (mView == null) {
                mView = view.findViewById(id);
                holders.put(id, mView);
            }
            return (T) mView;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        XHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, setResource(), null);
            holder = new XHolder(view);
            view.setTag(holder);
        } else {
            holder = (XHolder) view.getTag();
        }

        bindView(holder, (T) getItem(position), position, view);
        return view;
    }

    //用于去除html标签
    protected String htmltoString(String htmlStr) {
        String textStr = "";
        // Removes every whitespace character, so words join together: "a b" becomes "ab".
        htmlStr = htmlStr.replaceAll("\\s*|\t|\r|\n", "");
        htmlStr = htmlStr.replaceAll("</?[^>]+>","");
        htmlStr = htmlStr.replace("&nbsp;","");
        // Every dot is dropped too, so "3.5" becomes "35".
        htmlStr = htmlStr.replace(".","");
        // Straight double and single quotes both become the left single quotation mark.
        htmlStr = htmlStr.replace("\"","\u2018");
        htmlStr = htmlStr.replace("'","\u2018");

        // Html.fromHtml decodes entities still left after tag removal, for example "&amp;" becomes
        // "&".
        textStr = Html.fromHtml(htmlStr).toString();

        return textStr;
    }

}
