package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the simple list adapters: one layout per row (getItemResource), inflated once per row,
 * with a ViewHolder kept in the row's tag that caches the row's views by id.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected List<T> data;
    protected Context context;

    /**
     * The list is kept as given (callers change it and call notifyDataSetChanged); a null list
     * becomes an empty one.
     */
    public MyBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Subclasses may set data to null later (TaskCardExamAdapter.replaceAll with no papers), which
     * shows no rows.
     */
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent is passed for layout params, with false so the list, not the inflater,
            // attaches the row.
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            // The holder lives in the row's tag. Subclasses must not set another tag on the row,
            // or the cast fails on reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Subclasses must return convertView, since the returned view is what the list shows.
        return getItemView(position, convertView, parent, holder, context);
    }

    public abstract int getItemResource();

    public abstract View getItemView(int position, View convertView, ViewGroup parent, ViewHolder holder, Context context);

    /**
     * Adds the rows to the end. ChatFileActivity hands back the very list the adapter holds
     * once it has filled it, so that list is only shown, not added to itself again.
     */
    public void addAll(List<T> elem) {
        if (elem != data) {
            data.addAll(elem);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the given list in place of the current one; callers often pass the same list the
     * adapter holds after refilling it.
     */
    public void replaceAll(List<T> elem) {
        // The list is not copied. A null list shows no rows, because getCount allows for it.
        data = elem;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private SparseArray<View> views = new SparseArray<View>();
        private View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked. The caller's variable type must match the view's class, or a
            // ClassCastException follows at the assignment.
            return (V) view;
        }
    }
}
