/*
 * Reads a contactless card through a CardChannel by sending fixed command sequences whose request
 * strings are stored encrypted and decrypted with a DES key taken from app resources. Each read
 * method builds CardCommand objects and sets their request and mode. It then transmits them in
 * order, stops at the first failed transmit, and parses the response of one chosen command with
 * CardDataUtil. readBalance, readCardNumber and readRecords turn any failure into the error text
 * 读卡异常 instead of throwing. The constructor must run after AppState.currentActivity is set,
 * because it reads the key through that activity's resources.
 */
package com.welrarix.card;

import android.nfc.tech.IsoDep;

import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.card.CardChannel;
import com.welrarix.nfc.card.CardCommand;
import com.welrarix.nfc.card.CardDataUtil;
import com.welrarix.nfc.card.CardOperations;
import com.welrarix.nfc.util.DesCipher;

public final class BalanceCardReader implements CardOperations {
	private CardChannel cardConnection;
	/**
	 * Stays null if the key cannot build a cipher; the read methods then throw at their first
	 * decrypt and return their error text.
	 */
	private DesCipher keyCipher;

	public BalanceCardReader(CardChannel cardChannel) {
		this.cardConnection = cardChannel;
		String key = AppState.currentActivity.getResources().getString(R.string.key);
		try {
			this.keyCipher = new DesCipher(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String readBalance() {
		CardChannel cardChannel;
		String result;
		try {
			cardChannel = this.cardConnection;
			Boolean b = true;
			if (!b) {
				throw new Exception("读卡异常");
			}
			// Only the third response is parsed, but the first two commands must still succeed,
			// since any failed transmit aborts the read.
			CardCommand[] commands = new CardCommand[3];
			for (int i = 0; i < commands.length; i++)
				commands[i] = new CardCommand();
			String firstCommand = keyCipher
					.decrypt("f2cd7e54e5e09caf212e8e1152eff44bcd810f0669267058e95ad88deca0fa5e70a2984f5458f9206ccde8852f93c632");
			String secondCommand = keyCipher
					.decrypt("f2cd7e54e5e09caf2fd1f9483fe4f86e07037e62d65c360a89c267b4ba561227");
			commands[0]
					.setRequest(firstCommand);
			commands[1].setRequest(secondCommand);
			commands[2].setRequest(keyCipher.decrypt("0594417d7d5e8f893bc3cad011caeb66"));
			commands[0].setMode(0);
			commands[1].setMode(1);
			commands[2].setMode(1);
			// transmit fills each command's response; a false result throws, and the catch below
			// turns it into 读卡异常.
			for (int j = 0; j < commands.length; j++) {
				Boolean ExecuteRequest = this.cardConnection
						.transmit(commands[j]);
					if (!ExecuteRequest) {
						throw new Exception("读卡异常");
					}
			}
			// The first 8 hex characters of the third response are 4 bytes, which bytesToInt reads
			// from offset 0 as one int.
			byte[] balanceBytes = CardDataUtil.hexToBytes(commands[2].getResponse().substring(
					0, 8));

			int balanceStr = CardDataUtil.bytesToInt(balanceBytes, 0);
			
			// 超出正常范围的值整体偏移 2^31
			if ((balanceStr > 100000) || (balanceStr < -100000)) {
				balanceStr = balanceStr - Integer.MIN_VALUE;
			}
			// The value is in hundredths, so 100 becomes 1.0 before formatAmount formats it.
			result = CardDataUtil.formatAmount(Float.parseFloat(Integer
					.toString(balanceStr)) / 100);	//返回最终结果	
			return result;
			
			
		} catch (Exception e) {
			result = "读卡异常";
		} finally {
			CardChannel localCardChannel = this.cardConnection;
		}
		
		return result;
	}

	@Override
	public final String readCardId(IsoDep paramIsoDep) {// 获取卡信息
		try {
			CardChannel localCardChannel = this.cardConnection;
			// Each byte is two hex characters, so characters 14–16 are byte 7 and characters 16–24
			// are bytes 8–11 of AppState.rawCardData. There is no catch here, so data shorter than
			// 12 bytes throws out of this method.
			String data = CardDataUtil.bytesToHex(AppState.rawCardData);
			String bankType = data.substring(14, 16);
			String cardId = data.substring(16, 24) + "00000000";
			String ret = cardId + "," + bankType;
		} finally {
			CardChannel localCardChannel = this.cardConnection;
		}
		return "读卡异常,读卡异常";
	}

	@Override
	public final String readCardNumber() {
		String str;
		try {
			CardChannel localCardChannel = this.cardConnection;
			Boolean localBoolean = true;
			if (!localBoolean) {
				throw new Exception("读卡异常");
			}
			// The loop below fills both slots, and only when i reaches the length does it send the
			// commands and return.
			CardCommand[] cardCommands = new CardCommand[2];
			for (int i = 0;; i++) {
				if (i >= cardCommands.length) {
					String firstCommand = this.keyCipher
							.decrypt("f2cd7e54e5e09caf212e8e1152eff44bcd810f0669267058e95ad88deca0fa5e70a2984f5458f9206ccde8852f93c632");
					String secondCommand = this.keyCipher
							.decrypt("0fcd8de8fad8be3f4e7a483d7bbe82d0");
					cardCommands[0].setRequest(firstCommand);
					cardCommands[1].setRequest(secondCommand);
					cardCommands[0].setMode(1);
					cardCommands[1].setMode(1);
					for (int j = 0; j < cardCommands.length; j++) {
						localBoolean = this.cardConnection
								.transmit(cardCommands[j]);
						if (!localBoolean) {
							throw new Exception("读卡异常");
						}
					}
					// Only the second response is parsed; parseCardNumber turns its bytes into the
					// returned number string.
					byte[] data = CardDataUtil.hexToBytes(cardCommands[1].getResponse());
					str = CardDataUtil.parseCardNumber(data);
					return str;
				}
				cardCommands[i] = new CardCommand();
			}
		} catch (Exception localException) {
			str = "读卡异常";
		} finally {
			CardChannel localCardChannel = this.cardConnection;
		}
		return str;
	}

	@Override
	public final String readTagInfo(IsoDep paramIsoDep) {
		return "";
	}

	@Override
	public final String[] readRecords() {
		// These ten placeholder entries are returned as they are when any step below throws; the
		// catch rewrites only the first one.
		String[] arrayOfString2 = { "读卡异常,0", "读卡异常,0", "读卡异常,0", "读卡异常,0",
				"读卡异常,0", "读卡异常,0", "读卡异常,0", "读卡异常,0", "读卡异常,0", "读卡异常,0" };
		String[] arrayOfString1 = arrayOfString2;
		try {
			CardChannel localCardChannel = this.cardConnection;
			Boolean localBoolean = true;
			if (!localBoolean) {
				throw new Exception("读卡异常");
			}
			// Commands 0 and 1 use mode 0 and the other eleven use mode 1. All thirteen must
			// transmit successfully before any response is parsed.
			CardCommand[] cardCommands = new CardCommand[13];
			for (int i = 0;; i++) {
				if (i >= cardCommands.length) {
					String firstCommand = this.keyCipher
							.decrypt("f2cd7e54e5e09caf212e8e1152eff44bcd810f0669267058e95ad88deca0fa5e70a2984f5458f9206ccde8852f93c632");
					String secondCommand = this.keyCipher
							.decrypt("f2cd7e54e5e09caf2fd1f9483fe4f86e07037e62d65c360a89c267b4ba561227");
					cardCommands[0].setRequest(firstCommand);
					cardCommands[1].setRequest(secondCommand);

					cardCommands[2].setRequest(this.keyCipher
							.decrypt("8339a017457a09ae4e7a483d7bbe82d0"));
					cardCommands[3].setRequest(this.keyCipher
							.decrypt("de82632f9ad9152e4e7a483d7bbe82d0"));
					cardCommands[4].setRequest(this.keyCipher
							.decrypt("d3e546c68c6a21a74e7a483d7bbe82d0"));
					cardCommands[5].setRequest(this.keyCipher
							.decrypt("96d24f15648f0e7b4e7a483d7bbe82d0"));
					cardCommands[6].setRequest(this.keyCipher
							.decrypt("0657354bd2d59a0a4e7a483d7bbe82d0"));
					cardCommands[7].setRequest(this.keyCipher
							.decrypt("c870ac090648d1f34e7a483d7bbe82d0"));
					cardCommands[8].setRequest(this.keyCipher
							.decrypt("a9d35bc5d27fc2aa4e7a483d7bbe82d0"));
					cardCommands[9].setRequest(this.keyCipher
							.decrypt("bd85956baf99aa994e7a483d7bbe82d0"));
					cardCommands[10].setRequest(this.keyCipher
							.decrypt("f2fd09775b20bf754e7a483d7bbe82d0"));
					cardCommands[11].setRequest(this.keyCipher
							.decrypt("ca3f6f844fb2cc674e7a483d7bbe82d0"));
					cardCommands[12].setRequest(this.keyCipher
							.decrypt("ebddb8c1f1801c4f4e7a483d7bbe82d0"));

					cardCommands[0].setMode(0);
					cardCommands[1].setMode(0);
					cardCommands[2].setMode(1);
					cardCommands[3].setMode(1);
					cardCommands[4].setMode(1);
					cardCommands[5].setMode(1);
					cardCommands[6].setMode(1);
					cardCommands[7].setMode(1);
					cardCommands[8].setMode(1);
					cardCommands[9].setMode(1);
					cardCommands[10].setMode(1);
					cardCommands[11].setMode(1);
					cardCommands[12].setMode(1);

					for (int j = 0; j < cardCommands.length; j++) {
						localBoolean = this.cardConnection
								.transmit(cardCommands[j]);
						if (!localBoolean) {
							throw new Exception("读卡异常");
						}
					}

					// The responses of commands 3 to 11 are parsed into nine records; the
					// responses of commands 2 and 12 are not read.
					String[] arrayOfString3 = new String[9];
					for (int k = 0;; k++) {
						if (k >= 9) {
							int m = 0;
							for (int n = 0; ; n++) {
								// Two passes drop every InvalidRecords entry and keep the order:
								// the first counts the remaining entries, the second copies them.
								// For example, three invalid records out of nine give a
								// six-element result.
								if (n >= arrayOfString3.length) {
									arrayOfString1 = new String[m];
									int i1 = 0;
									for (int i2 = 0; ; i2++) {
										if (i2 >= arrayOfString3.length) {
											return arrayOfString1;
										}
										if (!arrayOfString3[i2]
												.equals("InvalidRecords")) {
											arrayOfString1[i1] = arrayOfString3[i2];
											i1++;
										}
									}
									
								}
								if (!arrayOfString3[n]
										.equals("InvalidRecords")) {
									m++;
								}
							}
						}
						arrayOfString3[k] = CardDataUtil
								.parseRecord(cardCommands[(k + 3)].getResponse());
					}
				}
				cardCommands[i] = new CardCommand();
			}
		} catch (Exception localException) {
			// When this runs, arrayOfString1 still refers to the ten placeholders, because it is
			// replaced only after every record has been parsed and checked.
			arrayOfString1[0] = "读卡异常,0";
		} finally {
			CardChannel localCardChannel = this.cardConnection;
		}
		return arrayOfString1;
	}

	@Override
	public final String readCardType() {
		return null;
	}

	@Override
	public final String readValidDate() {
		return null;
	}
}
