package com.welrarix.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrarix.nfc.activity.R;

import java.util.ArrayList;

public final class MovieTimeAdapter extends BaseAdapter {
	private ArrayList items = new ArrayList();
	private Context context;
	
	public MovieTimeAdapter(Context pContext) {
		this.context = pContext;
	}

	public final void setItems(ArrayList item) {
		this.items = item;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int item) {
		return item;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int p, View view, ViewGroup vg) {
		View result = null;
		MovieTimeViewHolder holder;
		if (view == null) {
			result = LayoutInflater.from(this.context).inflate(R.layout.movie_time_item, vg,
					false);
			holder = new MovieTimeViewHolder();
			holder.timeView = (TextView) result.findViewById(R.id.mov_t_item_time);
			holder.typeView = (TextView) result.findViewById(R.id.mov_t_item_type);
			holder.amountView = (TextView) result.findViewById(R.id.mov_t_item_amount);
			result.setTag(holder);
		} else {
			result = view;
			holder = (MovieTimeViewHolder) result.getTag();
		}
	
		String[] dataItem = ((String) items.get(p)).split(";");
		holder.timeView.setText(dataItem[0]);
		holder.typeView.setText(dataItem[1]);
		holder.amountView.setText("￥" + dataItem[2]);

		return result;
	}

	final class MovieTimeViewHolder { 
		TextView timeView;
		TextView typeView;
		TextView amountView;
	}
}
