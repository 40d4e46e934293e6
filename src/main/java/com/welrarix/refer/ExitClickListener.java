/*
 * Click listener that calls onDestroy on the PayMentsRecord given at construction each time its
 * view is clicked.
 */
package com.welrarix.refer;

import android.view.View;

final class ExitClickListener
    implements View.OnClickListener
{

    ExitClickListener(PayMentsRecord payMentsRecord)
    {
        owner = payMentsRecord;
    }

    public final void onClick(View view)
    {
        owner.onDestroy();
    }

    final PayMentsRecord owner;
}
