/*
 * Reads a contactless card over a CardChannel by sending sequences of CardCommand objects. The
 * command strings are DES-decrypted at call time with a key loaded from app resources.
 * readBalance, readCardNumber and readRecords each build their command array and execute it in
 * order. They return a fixed fallback as soon as one execute call returns false, and otherwise
 * decode fixed hex offsets of the responses. The cipher field is shared by these methods, so all
 * three depend on the constructor having built it.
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

/**
 * 主卡接口
 * @see com.welrarix.nfc.card.CardOperations
 *
 */
public final class PrimaryCardReader implements CardOperations {
	private CardChannel reader;
	/**
	 * Stays null if the DesCipher constructor throws; the decrypt calls then fail inside each
	 * method's try block, which returns the fallback value.
	 */
	private DesCipher cipher;

	public PrimaryCardReader(CardChannel reader) {
		this.reader = reader;
		String key = AppState.context.getResources().getString(
				R.string.key);
		try {
			cipher = new DesCipher(key);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public final String readBalance() {
		// Returned unchanged when any command fails or any exception is thrown while building or
		// parsing.
		String balance = "读卡异常";
		try {
			CardCommand[] commands = new CardCommand[2];
			for (int i = 0; i < commands.length; i++) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand(cipher.decrypt("c1663babdbd532c3512480bc4523ce53"));
			commands[1].setCommand(cipher.decrypt("0594417d7d5e8f893bc3cad011caeb66"));
			commands[0].setMode(0);
			commands[1].setMode(1);

			// Commands run strictly in order; the first one that reports failure stops the
			// sequence, so the second command is never sent after a failed first.
			for (int i = 0; i < commands.length; i++) {
				if (!reader.execute(commands[i])) {
					return balance;
				}
			}

			// 余额为应答前4字节的大端整数，单位为分
			long Balance = 0;
			byte[] balanceBuffer = CardDataUtil.hexToBytes(commands[1].getResponse()
					.substring(0, 8));

			// Folds four bytes big-endian into a long, and & 0xff keeps bytes of 0x80 or more from
			// sign-extending. For example, hex 000003E8 gives bytes 00 00 03 E8, which is 1000.
			for (int i = 0; i < 4; ++i) {
				Balance = (Balance << 8) + (balanceBuffer[i] & 0xff);
			}

			// Divides by 100.0f and converts the float to a string, so 1000 becomes "10.0".
			balance = Balance / 100.0f + "";
			return balance;
		} catch (Exception e) {
		}
		return balance;
	}

	@Override
	public final String readCardId(IsoDep techRf) {
		// Runs outside any try block, so a null AppState.cardData, or hex shorter than 24
		// characters, throws to the caller.
		String cardInfo = CardDataUtil.bytesToHex(AppState.cardData);

		String cityId = cardInfo.substring(14, 16);
		String cardId = cardInfo.substring(16, 24) + "00000000";

		new StringBuilder(cardId).append(",").append(cityId).toString();

		return "读卡异常,读卡异常";
	}

	@Override
	public final String readCardNumber() {
		String cardNum = "读卡异常";
		try {
			CardCommand[] commands = new CardCommand[2];
			for (int i = 0; i < commands.length; i++) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand(cipher.decrypt("c1663babdbd532c3512480bc4523ce53"));
			commands[1].setCommand(cipher.decrypt("d5bf0460845dcdd8b613e2c492c64580"));
			commands[0].setMode(1);
			commands[1].setMode(1);

			for (int i = 0; i < commands.length; i++) {
				if (!reader.execute(commands[i])) {
					return cardNum;
				}
			}

			// The card number joins hex characters 24 to 32 of the response as they are with the
			// decimal value of the four bytes at characters 32 to 40.
			String resultStr = commands[1].getResponse();
			long cardNumber = 0;
			byte[] cardNumBuffer = CardDataUtil.hexToBytes(resultStr.substring(32,
					40));

			for (int i = 0; i < 4; ++i) {
				cardNumber = (cardNumber << 8) + (cardNumBuffer[i] & 0xff);
			}

			// 卡号后半部分左侧补零至8位
			String lastStr = cardNumber + "";
			String tempStr = "";
			// Pads only up to eight digits: "12345" gets three zeros to become "00012345". A value
			// with more than eight digits, up to ten for four bytes, is left unpadded.
			for (int i = 0; i < (8 - lastStr.length()); i++) {
				tempStr += "0";
			}
			cardNum = resultStr.substring(24, 32) + tempStr + lastStr;
			return cardNum;
		} catch (Exception e) {
		}
		return cardNum;
	}

	@Override
	public final String readSerial(IsoDep techRf) {
		return "";
	}

	@Override
	public final String[] readRecords() {
		// Ten placeholder entries are returned if any command fails before parsing starts.
		String balance[] = new String[10];
		balance[0] = "读卡异常" + ",0";
		balance[1] = "读卡异常" + ",0";
		balance[2] = "读卡异常" + ",0";
		balance[3] = "读卡异常" + ",0";
		balance[4] = "读卡异常" + ",0";
		balance[5] = "读卡异常" + ",0";
		balance[6] = "读卡异常" + ",0";
		balance[7] = "读卡异常" + ",0";
		balance[8] = "读卡异常" + ",0";
		balance[9] = "读卡异常" + ",0";
		try {

			CardCommand[] commands = new CardCommand[13];
			for (int i = 0; i < commands.length; i++) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand(cipher
							.decrypt("f2cd7e54e5e09caf212e8e1152eff44bcd810f0669267058e95ad88deca0fa5e70a2984f5458f9206ccde8852f93c632"));
			commands[1].setCommand(cipher.decrypt("f2cd7e54e5e09caf1105a6b130870f4a226143facba32df7a9d1a571c83cd5f0"));
			commands[2].setCommand(cipher.decrypt("8339a017457a09ae4e7a483d7bbe82d0"));
			commands[3].setCommand(cipher.decrypt("de82632f9ad9152e4e7a483d7bbe82d0"));
			commands[4].setCommand(cipher.decrypt("d3e546c68c6a21a74e7a483d7bbe82d0"));
			commands[5].setCommand(cipher.decrypt("96d24f15648f0e7b4e7a483d7bbe82d0"));
			commands[6].setCommand(cipher.decrypt("0657354bd2d59a0a4e7a483d7bbe82d0"));
			commands[7].setCommand(cipher.decrypt("c870ac090648d1f34e7a483d7bbe82d0"));
			commands[8].setCommand(cipher.decrypt("a9d35bc5d27fc2aa4e7a483d7bbe82d0"));
			commands[9].setCommand(cipher.decrypt("bd85956baf99aa994e7a483d7bbe82d0"));
			commands[10].setCommand(cipher.decrypt("f2fd09775b20bf754e7a483d7bbe82d0"));
			commands[11].setCommand(cipher.decrypt("ca3f6f844fb2cc674e7a483d7bbe82d0"));
			commands[12].setCommand(cipher.decrypt("ebddb8c1f1801c4f4e7a483d7bbe82d0"));
			commands[0].setMode(0);
			commands[1].setMode(1);
			commands[2].setMode(1);
			commands[3].setMode(1);
			commands[4].setMode(1);
			commands[5].setMode(1);
			commands[6].setMode(1);
			commands[7].setMode(1);
			commands[8].setMode(1);
			commands[9].setMode(1);
			commands[10].setMode(1);
			commands[11].setMode(1);
			commands[12].setMode(1);

			// All thirteen commands must succeed before any record is parsed.
			for (int i = 0; i < commands.length; i++) {
				if (!reader.execute(commands[i])) {
					balance[0] = "读卡异常" + ",0";
					return balance;
				}
			}
			
			// 第4至第12条指令的应答为交易记录
			String[] allRecords = new String[9];

			// Nine responses, from commands 3 through 11, are parsed into records.
			for (int i = 0; i < 9; i++) {
				allRecords[i] = CardDataUtil.parseRecord(commands[i + 3]
						.getResponse());
			}
			
			// Two passes: the first counts entries other than "InvalidRecords", and the second
			// copies them into an array of exactly that size, keeping card order. With no valid
			// record, the result is an empty array.
			int count = 0;
			for (int i = 0; i < allRecords.length; i++) {
				if (!allRecords[i].equals("InvalidRecords")) {
					count++;
				}
			}

			balance = new String[count];
			int count2 = 0;
			for (int i = 0; i < allRecords.length; i++) {
				if (!allRecords[i].equals("InvalidRecords")) {
					balance[count2] = allRecords[i];
					count2++;
				}
			}
			return balance;
		} catch (Exception e) {
			balance[0] = "读卡异常" + ",0";
		}
		return balance;

	}

	/* (non-Javadoc)
	 * @see com.welrarix.nfc.card.CardOperations#readExtraInfo()
	 */
	@Override
	public final String readExtraInfo() {
		
		// Returns null, so callers of this interface must handle a null extra-info value.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrarix.nfc.card.CardOperations#readDeviceInfo()
	 */
	@Override
	public final String readDeviceInfo() {
		return null;
	}
}
