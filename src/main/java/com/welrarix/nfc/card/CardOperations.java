package com.welrarix.nfc.card;

import android.nfc.tech.IsoDep;

/**
 * What a card reader answers. The readers of MF files (CardInfoReader, CardDataReader) and those of an application
 * (the others) name the same four steps differently: ApduFacade asks under the first names, and an application
 * reader answers them through these defaults with its own.
 */
public interface CardOperations {
	String readBalance();

	String readCardNumber();

	String[] readRecords();

	default String readHistoricalCode(IsoDep isoDep) {
		return readCardId(isoDep);
	}

	default String readCardInfo(IsoDep isoDep) {
		return readSerial(isoDep);
	}

	default String readCardStatus() {
		return readExtraInfo();
	}

	default String readCardType() {
		return readDeviceInfo();
	}

	default String readCardId(IsoDep isoDep) {
		return null;
	}

	default String readSerial(IsoDep isoDep) {
		return null;
	}

	default String readExtraInfo() {
		return null;
	}

	default String readDeviceInfo() {
		return null;
	}

	default String readTagInfo(IsoDep isoDep) {
		return null;
	}

	default String readValidDate() {
		return null;
	}
}
