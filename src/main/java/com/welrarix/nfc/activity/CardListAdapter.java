package com.welrarix.nfc.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrarix.nfc.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;

/** MyCard's list of bound cards (maps with "content" = card number, "token"): a row shows the card's name or its number. */
public class CardListAdapter extends BaseAdapter {
	public static ArrayList dataList;
	private Context context;

	public CardListAdapter(Context context, ArrayList list) {
		this.context = context;
		dataList = list;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		String cardNo = ((HashMap) dataList.get(position)).get("content").toString();
		String name = new PrefsStore().getValue(PrefsStore.getValueByResId(R.string.mobile) + cardNo);
		view.setText(name == null || name.equals("") ? cardNo : name);
		return view;
	}
}
