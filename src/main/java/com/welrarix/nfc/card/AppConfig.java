package com.welrarix.nfc.card;

import java.io.IOException;

/** The card's part of the APDU exchange with the server (NetworkTask.sendTransaction). */
public class AppConfig {

	/**
	 * Sends the server's APDUs (apduSeq: hex commands separated by ",") to the card over the open session, in order,
	 * and returns the record with the card's answers (hex, status word included) in apduSeq the same way; it stops
	 * after the first answer that does not end in 9000.
	 */
	public static ApduRecord prepare(ApduRecord record) throws IOException {
		StringBuilder answers = new StringBuilder();
		for (String apdu : record.getApduSeq().split(",")) {
			CardCommand command = new CardCommand();
			command.setCommand(apdu);
			command.setType(1);
			boolean done = ApduChannel.channel.card.transmit(command);
			answers.append(answers.length() == 0 ? "" : ",").append(command.getResponse());
			if (!done) {
				break;
			}
		}
		record.setApduSeq(answers.toString());
		return record;
	}
}
