package com.welrarix.nfc.card;

import java.io.IOException;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

/** The open IsoDep session with the tapped card: ApduFacade opens it, the APDU exchange (AppConfig) uses it, NetworkTask closes it. */
public class ApduChannel {
	public static ApduChannel channel;
	final Tag tag;
	final IsoDep isoDep;
	final CardChannel card;

	ApduChannel(Tag tag) throws IOException {
		this.tag = tag;
		isoDep = IsoDep.get(tag);
		isoDep.connect();
		card = new CardChannel(isoDep);
	}

	public void close() {
		try {
			isoDep.close();
		} catch (IOException e) {
		}
	}
}
