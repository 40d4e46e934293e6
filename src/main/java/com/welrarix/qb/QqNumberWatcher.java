/*
 * Keeps the number field digit-only and refreshes the activity's buttons after every edit; only
 * afterTextChanged does any work.
 */
package com.welrarix.qb;

import android.text.Editable;
import android.text.TextWatcher;

final class QqNumberWatcher
  implements TextWatcher
{
  final QBActivity activity;

  QqNumberWatcher(QBActivity paramQBActivity)
  {
    activity=paramQBActivity;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    if (paramEditable.length() > 0)
    {
      // Only the last character is checked, so "12a" becomes "12", while a non-digit earlier in
      // the text stays.
      int i = paramEditable.length() - 1;
      char c = paramEditable.charAt(i);
      if ((c < '0') || (c > '9'))
        paramEditable.delete(i, i + 1);
    }
    // This runs even for empty text, and again after the deletion above, because that change
    // notifies the watcher anew.
    activity.updateButtons();
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
