package com.broadcom.nfc;

import android.nfc.NfcAdapter;

/**
 * Stands in for Broadcom's NFC chip framework class (a device's vendor extension, not in any registry).
 * This stand-in device has no Broadcom chip: it reports no configuration.
 */
public class BroadcomConfig {

	public static BroadcomConfig get(NfcAdapter adapter) {
		return new BroadcomConfig();
	}

	/** The chip's configuration item (e.g. "VERINFO", an XML text), null when the chip has none. */
	public String getConfig(String name) {
		return null;
	}
}
