/*
 * Dropdown popup that shows items through a SpinnerItemAdapter and reports the tapped row's
 * position to an OnItemSelectListener. Callers construct it, pass items with setItems, register a
 * listener and then show it. A tap dismisses the popup before the callback runs.
 */
package com.welrarix.nfc.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welrarix.nfc.activity.SpinnerItemAdapter.OnItemSelectListener;

import java.util.List;

public final class SpinnerPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private SpinnerItemAdapter adapter;
    private OnItemSelectListener listener;
    private Context context;
    private ListView listView;
    public SpinnerPopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.spiner_window_layout, null);
        this.setContentView(view);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Alpha 0 makes the background fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        listView = (ListView)view.findViewById(R.id.listview);
        adapter = new SpinnerItemAdapter(this.context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    public final void setSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }
    /**
     * A null list is ignored, and the adapter keeps whatever items it already had.
     */
    public final void setItems(List items) {
        if(items != null)
            adapter.setItems(items);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        this.dismiss();
        // The listener is optional: with none set, a tap only closes the popup. pos is the adapter
        // row index, starting at 0.
        if(listener != null)
            listener.onItemSelected(pos);
    }
}
