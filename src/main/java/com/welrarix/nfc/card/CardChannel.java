package com.welrarix.nfc.card;

import java.io.IOException;

import android.nfc.tech.IsoDep;

/** Sends a reader's commands to the card over its IsoDep connection. */
public class CardChannel {
	private IsoDep isoDep;

	public CardChannel(IsoDep isoDep) {
		this.isoDep = isoDep;
	}

	/** Sends the command and keeps the card's whole answer in it; false when it had to succeed and did not. */
	public boolean transmit(CardCommand command) throws IOException {
		command.response = CardDataUtil.bytesToHex(isoDep.transceive(CardDataUtil.hexToBytes(command.command)));
		return command.type == 0 || command.response.endsWith("9000");
	}

	public boolean execute(CardCommand command) throws IOException {
		return transmit(command);
	}
}
