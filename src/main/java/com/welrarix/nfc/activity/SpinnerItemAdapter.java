/*
 * List adapter that shows each item's toString text in a one-TextView row. Items start as an empty
 * list and are replaced as a whole by setItems. getView reuses row views through a ViewHolder
 * stored in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.welrarix.nfc.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpinnerItemAdapter extends BaseAdapter {
    public static interface OnItemSelectListener {
        void onItemSelected(int i);
    }

    public static final class ViewHolder {
        public TextView textView;
    }

    private LayoutInflater inflater;
    /**
     * Raw list, so elements of any type work, because rows only use their toString text.
     */
    private List items;

    public SpinnerItemAdapter(Context context) {
        items = new ArrayList();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setItems(List list) {
        // The caller's list is kept by reference and not copied. setItems does not call
        // notifyDataSetChanged, and a null list throws on the size check.
        items = list;
        if (items.size() <= 0)
            items.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Returns the element's text rather than the element itself; a null element throws
        // NullPointerException.
        return items.get(i).toString();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        final String buf;
        if (view == null) {
            // Inflating with a null parent drops any layout parameters declared on the item
            // layout's root view.
            view = inflater.inflate(R.layout.spiner_item_layout, null);
            viewholder = new ViewHolder();
            viewholder.textView = (TextView)view.findViewById(R.id.textView);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder)view.getTag();
        }

        // The cast holds because getItem always returns a String.
        buf = (String) getItem(i);
        viewholder.textView.setText(buf);
        return view;
    }
}
