/*
 * Validates the number before submitting the top-up. It must be exactly 11 characters, each an
 * ASCII digit from '0' to '9'; if so, message 2 submits it, and otherwise a toast asks for a
 * correct number.
 */
package com.welrarix.phone;

import android.view.View;

final class ConfirmClickListener implements android.view.View.OnClickListener
{
    final MobilePhoneFee fee;

    ConfirmClickListener(MobilePhoneFee fee)
    {
        this.fee = fee;
    }


    @Override
    public final void onClick(View view)
    {
        fee.hideKeyboard();
        String tempStr = fee.phoneNumberInput.getText().toString();
        if (tempStr.length() == 11)// 判断输入号码是否全是数字
        {
            boolean isnum = true;
            char c[] = tempStr.toCharArray();
            // Stops at the first non-digit. For example, "1380013800a" fails on its last character
            // and falls through to the toast.
            for (int i = 0; i < tempStr.length(); i++)
            {
                if (c[i] < '0' || c[i] > '9')
                {
                    isnum = false;
                    break;
                }
            }
            if (isnum)
            {
                fee.requestQuery(2);
                return;
            }
        }
        fee.toastView("请输入正确的手机号码");
    }
}
