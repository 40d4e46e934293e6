/*
 * Handles a tap on a row of the amount dialog in QBActivity, copying that row's label, price and
 * product id into the activity and closing the dialog.
 */
package com.welrarix.qb;

import android.view.View;
import android.widget.AdapterView;

import com.welrarix.movie.TextListAdapter;

final class AmountItemClickListener
  implements AdapterView.OnItemClickListener
{
  final QBActivity activity;

  AmountItemClickListener(QBActivity paramQBActivity)
  {
    activity=paramQBActivity;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
	TextListAdapter.doNothing();
    activity.listAdapter.notifyDataSetInvalidated();
    // The tapped position indexes all three parallel lists, so dialog rows must keep the order in
    // which those lists were filled.
    activity.amountText.setText((CharSequence)activity.amountLabels.get(paramInt));
    activity.priceText.setText((String)activity.prices.get(paramInt) + "元");
    activity.priceTitleLayout.setVisibility(View.VISIBLE);
    activity.selectedId = ((String)activity.productIds.get(paramInt));
    activity.alertDialog.hide();
  }
}
