package com.welrarix.nfc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.activity.R;

import java.util.List;
import java.util.Map;

public final class SearchMainListAdapter extends BaseAdapter {

	private Context context;
	private int selectedPosition;
	private List items;
	private boolean showImages;
	private int layoutRes;

	public SearchMainListAdapter(Context ctx, List items) {
		selectedPosition = 0;
		showImages = true;
		layoutRes = R.layout.search_more_mainlist_item;
		context = ctx;
		this.items = items;
		layoutRes = R.layout.subway_list1_item;
		showImages = false;
	}

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int i) {
		return items.get(i);
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		MainListViewHolder holder;
		if (view == null) {
			holder = new MainListViewHolder();
			view = View.inflate(context, layoutRes, null);
			holder.itemText = (TextView) view
					.findViewById(R.id.Search_more_mainitem_txt);
			holder.itemImage = (ImageView) view
					.findViewById(R.id.Search_more_mainitem_img);
			holder.itemLayout = (LinearLayout) view
					.findViewById(R.id.Search_more_mainitem_layout);
			view.setTag(holder);
		} else {
			holder = (MainListViewHolder) view.getTag();
		}
		if (showImages) {
			int j = Integer.parseInt((((Map) items.get(i)).get("img"))
					.toString());
			holder.itemImage.setImageResource(j);
		}
		holder.itemText.setText((((Map) items.get(i)).get("txt")).toString());
		holder.itemLayout
				.setBackgroundResource(R.drawable.search_more_mainlistselect);
		if (i == selectedPosition) {
			holder.itemLayout
					.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_rem_dist);
		}
		return view;
	}

	private static final class MainListViewHolder {

		LinearLayout itemLayout;
		ImageView itemImage;
		TextView itemText;
	}
}
