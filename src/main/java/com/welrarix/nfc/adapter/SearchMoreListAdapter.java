package com.welrarix.nfc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.activity.R;

public final class SearchMoreListAdapter extends BaseAdapter {

	private Context context;
	private int selectedPosition;
	private String items[];
	private int layoutRes;

	public SearchMoreListAdapter(Context ctx, String items[]) {
		selectedPosition = 0;
		layoutRes = R.layout.search_more_morelist_item;
		context = ctx;
		this.items = items;
		layoutRes = R.layout.subway_list2_item;
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public final int getCount() {
		return items.length;
	}

	public final Object getItem(int i) {
		return items[i];
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		MoreListViewHolder holder;
		if (view == null) {
			holder = new MoreListViewHolder();
			view = View.inflate(context, layoutRes, null);
			holder.itemText = (TextView) view
					.findViewById(R.id.Search_more_moreitem_txt);
			holder.itemLayout = (LinearLayout) view
					.findViewById(R.id.More_list_lishi);
			view.setTag(holder);
		} else {
			holder = (MoreListViewHolder) view.getTag();
		}
		holder.itemText.setText(items[i]);
		holder.itemLayout
				.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_dest_s);
		holder.itemText.setTextColor(Color.parseColor("#FF666666"));
		if (i == selectedPosition) {
			holder.itemLayout
					.setBackgroundResource(R.drawable.search_more_morelisttop_bkg);
			holder.itemText.setTextColor(Color.parseColor("#FFFF8C00"));
		}
		return view;
	}

	private static final class MoreListViewHolder {

		LinearLayout itemLayout;
		TextView itemText;
	}
}
