/*
 * Reads a contactless card's balance, a numeric card number and up to nine transaction records
 * through a CardChannel. Each read builds an array of CardCommand objects whose command text comes
 * from decrypting hex strings with a DesCipher keyed from a string resource. It runs them in order
 * through the channel and parses one chosen response with CardDataUtil. A failed command or any
 * exception makes the read return a fixed error string instead of data; the cipher is built once
 * in the constructor and shared by every read.
 */
package com.welrarix.card;

import android.nfc.tech.IsoDep;

import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.card.CardChannel;
import com.welrarix.nfc.card.CardCommand;
import com.welrarix.nfc.card.CardDataUtil;
import com.welrarix.nfc.card.CardOperations;
import com.welrarix.nfc.util.DesCipher;

public final class CardReaderTwo implements CardOperations {
	/**
	 * Channel supplied by the caller; every command of every read is executed through it, one
	 * after another.
	 */
	private CardChannel reader;
	/**
	 * Stays null if construction fails; each read's decrypt call then throws, and its catch
	 * returns the error string.
	 */
	private DesCipher cipher;
	
	public CardReaderTwo(CardChannel reader) {
		this.reader = reader;
		// AppState.context must already hold a context here, since its resources supply the DES
		// key.
		final String secretKey = com.welrarix.nfc.app.context.AppState.context.getResources().getString(
				R.string.key);
		try {
			cipher = new DesCipher(secretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String readBalance() {
		String result = "\u8bfb\u5361\u5f02\u5e38";

		try {
				
					// Only the fourth command's response is parsed; the first three must succeed
					// before it is sent.
					CardCommand[] commands_balance = new CardCommand[4];
					for (int i = 0; i < commands_balance.length; i++) {
						commands_balance[i] = new CardCommand();
					}
					commands_balance[0].setCommand(cipher.decrypt("f2cd7e54e5e09caf212e8e1152eff44bcd810f0669267058e95ad88deca0fa5e70a2984f5458f9206ccde8852f93c632"));
					commands_balance[1].setCommand(cipher
							.decrypt("f2cd7e54e5e09caf9336907a1b067d9376391a5a9453ade84e7a483d7bbe82d0"));
					commands_balance[2].setCommand(cipher
							.decrypt("d5bf0460845dcdd84e7a483d7bbe82d0"));
					commands_balance[3].setCommand(cipher
							.decrypt("0594417d7d5e8f893bc3cad011caeb66"));
	
					// All four use mode 1, as in readCardNumber; readRecords uses mode 0 for its
					// first two commands.
					commands_balance[0].setMode(1);
					commands_balance[1].setMode(1);
					commands_balance[2].setMode(1);
					commands_balance[3].setMode(1);
	
					// A false from execute throws, so later commands are not sent and the catch
					// returns the error string.
					for (int i = 0; i < commands_balance.length; i++) {
						if (!reader.execute(commands_balance[i])) {
							throw new Exception("\u8bfb\u5361\u5f02\u5e38");
						}
					}
		
					// The first 8 hex characters are 4 bytes, converted to a signed int from
					// offset 0.
					int balanceInt = CardDataUtil.bytesToInt(
							CardDataUtil.hexToBytes((commands_balance[3].getResponse().substring(
									0, 8))), 0);
					// raw values outside +/-100000 are shifted by Integer.MIN_VALUE
					if (balanceInt > 100000 || balanceInt < -100000) {
		
						// With int overflow this clears the top bit: raw 0x80001234 reads as
						// -2147478988, and subtracting Integer.MIN_VALUE gives 4660, which is
						// formatted as 46.6.
						balanceInt = balanceInt - Integer.MIN_VALUE;
					}
		
					result = CardDataUtil.formatAmount(balanceInt / 100.0F);
		} catch (Exception e) {
			result = "\u8bfb\u5361\u5f02\u5e38";
		}
		return result;
	}

	@Override
	public final String readCardId(IsoDep mIsoDep) {
		// Parses cached AppState.cardData, not the IsoDep argument: hex characters 14-15 are byte
		// 7, and 16-23 are bytes 8-11, padded with eight zero characters.
		final String data = CardDataUtil
				.bytesToHex(com.welrarix.nfc.app.context.AppState.cardData);
		final String bankType = data.substring(14, 14 + 2);
		final String cardId = data.substring(16, 16 + 8)
				+ "00000000";
		String ret = cardId + "," + bankType;
		// the parsed ID is not reported; the read-error pair is returned
		ret = "\u8bfb\u5361\u5f02\u5e38,\u8bfb\u5361\u5f02\u5e38";
		return ret;
	}

	@Override
	public final String readCardNumber() {
		String result = "\u8bfb\u5361\u5f02\u5e38";
	
		try {
					// Same first three commands as readBalance; the third response carries the
					// number.
					CardCommand[] commands_serial = new CardCommand[3];
					for (int i = 0; i < commands_serial.length; i++) {
						commands_serial[i] = new CardCommand();
					}
					commands_serial[0].setCommand(cipher.decrypt("f2cd7e54e5e09caf212e8e1152eff44bcd810f0669267058e95ad88deca0fa5e70a2984f5458f9206ccde8852f93c632"));
					commands_serial[1].setCommand(cipher
							.decrypt("f2cd7e54e5e09caf9336907a1b067d9376391a5a9453ade84e7a483d7bbe82d0"));
					commands_serial[2]
							.setCommand(cipher.decrypt("d5bf0460845dcdd84e7a483d7bbe82d0"));
		
					commands_serial[0].setMode(1);
					commands_serial[1].setMode(1);
					commands_serial[2].setMode(1);
		
					for (int i = 0; i < commands_serial.length; i++) {
						if (!reader.execute(commands_serial[i])) {
							throw new Exception("\u8bfb\u5361\u5f02\u5e38");
						}
					}
		
					// The mask turns the int into an unsigned long, so an int of -1 prints
					// 4294967295 rather than -1.
					result =String.format(
							"%d",
							0xffffffffl & CardDataUtil.bytesToIntReversed(
									CardDataUtil.hexToBytes(commands_serial[2].getResponse()), 4));
		} catch (Exception e) {
			result = "\u8bfb\u5361\u5f02\u5e38";
		}
		return result;
	}

	@Override
	public final String readSerial(IsoDep mIsoDep) {
			return "";
	}

	/**
	 * 读交易记录
	 */
	@Override
	public final String[] readRecords() {
		// Ten pre-filled error entries, each with a ",0" suffix, are returned if a failure happens
		// before the array is replaced.
		String[] recordsResult = {"\u8bfb\u5361\u5f02\u5e38,0", "\u8bfb\u5361\u5f02\u5e38,0",
				"\u8bfb\u5361\u5f02\u5e38,0", "\u8bfb\u5361\u5f02\u5e38,0", "\u8bfb\u5361\u5f02\u5e38,0",
				"\u8bfb\u5361\u5f02\u5e38,0", "\u8bfb\u5361\u5f02\u5e38,0", "\u8bfb\u5361\u5f02\u5e38,0",
				"\u8bfb\u5361\u5f02\u5e38,0", "\u8bfb\u5361\u5f02\u5e38,0"};
		try {
					// Four setup commands precede the nine record reads, 13 commands in all;
					// records are parsed from commands 3 through 11.
					final int count= 9;
					CardCommand[] commands_report = new CardCommand[4 + count];
					for (int i = 0; i < commands_report.length; i++) {
						commands_report[i] = new CardCommand();
					}
					commands_report[0].setCommand(cipher.decrypt("f2cd7e54e5e09caf212e8e1152eff44bcd810f0669267058e95ad88deca0fa5e70a2984f5458f9206ccde8852f93c632"));
					commands_report[1].setCommand(cipher
							.decrypt("f2cd7e54e5e09caf9336907a1b067d9376391a5a9453ade84e7a483d7bbe82d0"));
					commands_report[2].setCommand(cipher.decrypt("8339a017457a09ae4e7a483d7bbe82d0"));
					commands_report[3].setCommand(cipher
							.decrypt("de82632f9ad9152e4e7a483d7bbe82d0"));
					commands_report[4].setCommand(cipher
							.decrypt("d3e546c68c6a21a74e7a483d7bbe82d0"));
					commands_report[5].setCommand(cipher
							.decrypt("96d24f15648f0e7b4e7a483d7bbe82d0"));
					commands_report[6].setCommand(cipher
							.decrypt("0657354bd2d59a0a4e7a483d7bbe82d0"));
					commands_report[7].setCommand(cipher.decrypt("c870ac090648d1f34e7a483d7bbe82d0"));
					commands_report[8].setCommand(cipher.decrypt("a9d35bc5d27fc2aa4e7a483d7bbe82d0"));
					commands_report[9].setCommand(cipher.decrypt("bd85956baf99aa994e7a483d7bbe82d0"));
					commands_report[10].setCommand(cipher.decrypt("f2fd09775b20bf754e7a483d7bbe82d0"));
					commands_report[11].setCommand(cipher.decrypt("ca3f6f844fb2cc674e7a483d7bbe82d0"));
					commands_report[12].setCommand(cipher.decrypt("ebddb8c1f1801c4f4e7a483d7bbe82d0"));
		
					commands_report[0].setMode(0);
					commands_report[1].setMode(0);
		
					for(int i =2; i < commands_report.length ;i++){
						commands_report[i].setMode(1);
					}
					
					for (int i = 0; i < commands_report.length; i++) {
						if (!reader.execute(commands_report[i])) {
							throw new Exception("\u8bfb\u5361\u5f02\u5e38");
						}
					}
		
					//responses
					String[] responseData = new String[count];
					for(int i =0; i < responseData.length;i++){
						// Entries for which parseRecord returns "InvalidRecords" are dropped by
						// the two passes below.
						responseData[i] =CardDataUtil.parseRecord(commands_report[i+3].getResponse());
					}
		    	 
		    	 	//calculate get records' length
		    	 	int dataSize = 0;
					// The first pass counts the kept entries so the result has exactly that size;
					// for example, 6 valid of 9 gives 6 entries in card order, and none valid
					// gives an empty array.
					for (int j = 0; j < responseData.length; j++) {
						if (!responseData[j].equals("InvalidRecords")) {
							++dataSize;
						}
					}
					recordsResult = new String[dataSize];
		
					// copy the valid records
					int dataIndex = 0;
					for (int j = 0; j < responseData.length; j++) {
						if (!responseData[j].equals("InvalidRecords")) {
							recordsResult[dataIndex] = responseData[j];
							++dataIndex;
						}
					}
		} catch (Exception e) {
			// The failure is reported through the first entry, using the error string with a ",0"
			// suffix.
			recordsResult[0] = "\u8bfb\u5361\u5f02\u5e38,0";
		}

		return recordsResult;
	}

	@Override
	public final String readDeviceInfo() {
		return null;
	}

	@Override
	public final String readExtraInfo() {
		return null;
	}
}
