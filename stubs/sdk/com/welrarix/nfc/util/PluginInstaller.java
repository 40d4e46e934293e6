// Stand-in for the UnionPay mobile payment plugin (UPPayAssistEx: install the plugin, then pay an order by its "tn").
// No plugin here: the order is never paid, so no "pay_result" comes back to the recharge screen.
package com.welrarix.nfc.util;

import android.app.Activity;

public class PluginInstaller {

	public PluginInstaller(Activity activity) {
	}

	public void showUpgradeDialog(String tn) {
	}
}
