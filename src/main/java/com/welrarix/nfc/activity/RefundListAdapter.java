package com.welrarix.nfc.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.welrarix.nfc.app.context.AppState;

import java.util.List;
import java.util.Map;

/**
 * 异常交易列表：每行的退款按钮发起退款(0256)
 */
public final class RefundListAdapter extends SimpleAdapter {
	private final UnusualRefund activity;
	private final List<Map<String, Object>> rows;

	RefundListAdapter(UnusualRefund activity, List<Map<String, Object>> rows) {
		super(activity, rows, R.layout.unusualre_item,
				new String[] { "transActionAmount", "hztDateTime", "bankName", "orderCode" },
				new int[] { R.id.refund_amount, R.id.refund_time, R.id.refund_bank, R.id.refund_order });
		this.activity = activity;
		this.rows = rows;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.refund_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, Object> row = rows.get(position);
				activity.accountNo = (String) row.get("orderCode");
				activity.token = AppState.token;
				activity.cardNo = (String) row.get("cardNo");
				activity.requestData(1);
			}
		});
		return view;
	}
}
