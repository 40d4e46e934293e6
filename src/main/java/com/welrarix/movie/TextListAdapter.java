package com.welrarix.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrarix.nfc.activity.R;

import java.util.ArrayList;

public final class TextListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList items = null;

	public TextListAdapter(Context context, ArrayList itemList) {
		this.inflater = LayoutInflater.from(context);
		this.items = itemList;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int item) {
		return this.items.get(item);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int p, View view, ViewGroup vg) {
		View result = null;
		TextViewHolder holder;
		if (view == null) {
			result = this.inflater.inflate(R.layout.list_item_layout, null);
			holder = new TextViewHolder();
			holder.textView = (TextView) result.findViewById(R.id.list_text);
			result.setTag(holder);
		} else {
			result = view;
			holder = (TextViewHolder)result.getTag();
		}
		holder.textView.setText((CharSequence) this.items.get(p));
		return result;
	}

	public static void doNothing() {
	}

	final class TextViewHolder {
		TextView textView;
	}
}
