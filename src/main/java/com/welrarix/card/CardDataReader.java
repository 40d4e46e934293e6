/*
 * Reads a contactless card over a CardChannel by sending fixed command sequences and turning the
 * replies into display strings. The constructor loads a key from app resources into a DesCipher,
 * and each encrypted command string is decrypted just before use. Each read builds CardCommand
 * objects, tags each with type 0 or 1, transmits them in order and stops at the first failed
 * transmit. Every sequence starts with the same command, and replies are read only from type-1
 * commands. CardDataUtil helpers parse the replies, and "读卡异常" is the error text returned on
 * failure.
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

public final class CardDataReader implements CardOperations {
	/**
	 * Stays null if the key cannot be turned into a cipher; reads that decrypt commands then throw
	 * inside their try and return the error text.
	 */
	private DesCipher cipher;
	private CardChannel channel;
	
	public CardDataReader(CardChannel cardChannel) {
		channel = cardChannel;
		// This line is outside the try, so AppState.context must be set before construction or the
		// constructor throws.
		String key = AppState.context.getResources().getString(R.string.key);
		try {
			cipher = new DesCipher(key);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final String readBalance() {
		// Returned unchanged on a failed transmit or any exception, so callers get the error text
		// instead of an amount.
		String balance = "读卡异常";
		try {
			int size = 4;
			CardCommand[] commands = new CardCommand[size];
			for (int i = 0; i < size; ++i) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand(cipher.decrypt("c1663babdbd532c3520b46dfa1fb32d2"));
			commands[1].setCommand(cipher.decrypt("1d2b381eb3c97b1b3bc3cad011caeb66"));
			commands[2].setCommand(cipher.decrypt("c1663babdbd532c3da1dd5f24ad117b1"));
			commands[3].setCommand(cipher.decrypt("0594417d7d5e8f893bc3cad011caeb66"));
			commands[0].setType(0);
			commands[1].setType(1);
			commands[2].setType(0);
			commands[3].setType(1);
			// Aborts at the first command the channel fails to transmit, and later commands are
			// never sent.
			for (int i = 0; i < commands.length; ++i) {
				if (!channel.transmit(commands[i])) {
					return balance;
				}
			}
			String balance1 = commands[1].getResponse();
			String balance2 = commands[3].getResponse();
			long b1 = 0, b2 = 0;
			// The first four bytes of each reply form a big-endian unsigned value, and the 0xff
			// mask stops a negative byte from sign-extending. For example, hex 000003E8 gives
			// ((0·256+0)·256+3)·256+0xE8 = 1000. A reply shorter than four bytes makes arraycopy
			// throw, and the error text is returned.
			byte[] bl1 = new byte[4];
			CardDataUtil.fillChars(bl1, 4);
			System.arraycopy(CardDataUtil.hexToBytes(balance1), 0, bl1, 0, 4);
			for (int i = 0; i < 4; ++i) {
				b1 = (b1 << 8) + (0xff & bl1[i]);
			}
			byte[] bl2 = new byte[4];
			CardDataUtil.fillChars(bl2, 4);
			System.arraycopy(CardDataUtil.hexToBytes(balance2), 0, bl2, 0, 4);
			for (int i = 0; i < 4; ++i) {
				b2 = (b2 << 8) + (0xff & bl2[i]);
			}
			// The result is the second value minus the first, so 5000 and 1000 give 4000 before
			// formatLong. A smaller second value gives a negative result.
			b2 -= b1;
			balance = CardDataUtil.formatLong(b2);
		} catch(Exception e) {
		}
		
		return balance;
	}
	
	@Override
	public final String readHistoricalCode(IsoDep isoDep) {
		// Returns a constant and ignores isoDep.
		return "FFFFFFFF";
	}
	
	@Override
	public final String readCardNumber() {
		String cardNumber = "读卡异常";
		try {
			int size = 2;
			CardCommand[] commands = new CardCommand[size];
			for (int i = 0; i < size; ++i) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand(cipher.decrypt("c1663babdbd532c3520b46dfa1fb32d2"));
			commands[1].setCommand(cipher.decrypt("25083beb76cfcb969b154848486b04a8"));
			commands[0].setType(1);
			commands[1].setType(1);
			for (int i = 0; i < commands.length; ++i) {
				if (!channel.transmit(commands[i])) {
					return cardNumber;
				}
			}
			String data = commands[1].getResponse();
			// The first eight bytes of the second reply form the card number. A shorter reply
			// makes arraycopy throw, and the error text is returned.
			byte[] cn = new byte[8];
			CardDataUtil.fillChars(cn, 8);
			System.arraycopy(CardDataUtil.hexToBytes(data), 0, cn, 0, 8);
			cardNumber = CardDataUtil.formatChars(cn);

		} catch(Exception e) {
		}
		
		return cardNumber;
	}
	
	@Override
	public final String readCardInfo(IsoDep isoDep) {
		// Returns an empty string without touching the card.
		return "";
	}
	
	@Override
	public final String[] readRecords() {
		String invalidError = "读卡异常";
		// Eleven identical placeholder rows of four comma-separated fields are kept when a
		// transmit fails, with only the first row replaced by the bare error text.
		String[] records =
				new String[]{"0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0,
							 "0,"+invalidError+","+0+","+0};
		try {
			int size = 12;
			CardCommand[] commands = new CardCommand[size];
			for (int i = 0; i < size; ++i) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand(cipher.decrypt("c1663babdbd532c3520b46dfa1fb32d2"));
			commands[1].setCommand(cipher.decrypt("c1663babdbd532c3da1dd5f24ad117b1"));
			commands[2].setCommand(cipher.decrypt("de82632f9ad9152e0d52070cd641d9be"));
			commands[3].setCommand(cipher.decrypt("d3e546c68c6a21a70d52070cd641d9be"));
			commands[4].setCommand(cipher.decrypt("96d24f15648f0e7b0d52070cd641d9be"));
			commands[5].setCommand(cipher.decrypt("0657354bd2d59a0a0d52070cd641d9be"));
			commands[6].setCommand(cipher.decrypt("c870ac090648d1f30d52070cd641d9be"));
			commands[7].setCommand(cipher.decrypt("a9d35bc5d27fc2aa0d52070cd641d9be"));
			commands[8].setCommand(cipher.decrypt("bd85956baf99aa990d52070cd641d9be"));
			commands[9].setCommand(cipher.decrypt("f2fd09775b20bf750d52070cd641d9be"));
			commands[10].setCommand(cipher.decrypt("ca3f6f844fb2cc670d52070cd641d9be"));
			commands[11].setCommand(cipher.decrypt("ebddb8c1f1801c4f0d52070cd641d9be"));
			commands[0].setType(0);
			commands[1].setType(0);
			commands[2].setType(1);
			commands[3].setType(1);
			commands[4].setType(1);
			commands[5].setType(1);
			commands[6].setType(1);
			commands[7].setType(1);
			commands[8].setType(1);
			commands[9].setType(1);
			commands[10].setType(1);
			commands[11].setType(1);
			for (int i = 0; i < commands.length; ++i) {
				if (!channel.transmit(commands[i])) {
					records[0] = invalidError;
					return records;
				}
			}
			// Records come from the replies of commands 2 to 11, one each; the two leading
			// commands give no record.
			String[] emsRecords = new String[10];
			for (int i = 0; i < emsRecords.length; ++i) {
				emsRecords[i] = CardDataUtil.parseRecord(commands[i+2].getResponse());
			}
			// The first pass counts the entries parseRecord did not mark "InvalidRecords", and the
			// second copies them in order into an array of exactly that size. If all ten are
			// invalid, the result is empty.
			int index = 0;
			for (int i = 0; i < emsRecords.length; ++i) {
				if(!emsRecords[i].equals("InvalidRecords")) {
					++index;
				}
			}
			
			records = new String[index];
			index = 0;
			for (int i = 0; i < emsRecords.length; ++i) {
				if(!emsRecords[i].equals("InvalidRecords")) {
					records[index++] = emsRecords[i];
				}
			}
		} catch(Exception e) {
			records[0] = invalidError;
		}
		
		return records;
	}

	@Override
	public final String readCardStatus() {
		String cardStatus = "读卡异常";
		try {
			int size = 2;
			CardCommand[] commands = new CardCommand[size];
			for (int i = 0; i < size; ++i) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand(cipher.decrypt("c1663babdbd532c3520b46dfa1fb32d2"));
			commands[1].setCommand("00B0840020"); //read0x04
			commands[0].setType(0);
			commands[1].setType(1);
			for (int i = 0; i < commands.length; ++i) {
				if (!channel.transmit(commands[i])) {
					return cardStatus;
				}
			}
			cardStatus = "";
			String data = commands[1].getResponse();
			// The reply must exceed 20 hex characters, and the status is characters 16–17, the
			// ninth byte. A shorter reply yields an empty string, not the error text.
			if (data.length() > 20) {
				cardStatus = data.substring(16, 18); // status code
			}
		} catch(Exception e) {
			cardStatus = "读卡异常";
		}
		
		return cardStatus;
	}

	@Override
	public final String readCardType() {
		String cardType = "读卡异常";
		try {
			int size = 3;
			CardCommand[] commands = new CardCommand[size];
			for (int i = 0; i < size; ++i) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand(cipher.decrypt("c1663babdbd532c3520b46dfa1fb32d2"));
			commands[1].setCommand(cipher.decrypt("c1663babdbd532c3da1dd5f24ad117b1"));
			commands[2].setCommand(cipher.decrypt("de82632f9ad9152e0d52070cd641d9be"));
			commands[0].setType(0);
			commands[1].setType(0);
			commands[2].setType(1);
			for (int i = 0; i < commands.length; ++i) {
				if (!channel.transmit(commands[i])) {
					return cardType;
				}
			}
			// parseRecord's output is returned as is, including its "InvalidRecords" marker.
			cardType = CardDataUtil.parseRecord(commands[2].getResponse());
			cardType.equals("InvalidRecords");
		} catch(Exception e) {
		}
		
		return cardType;
	}
}
