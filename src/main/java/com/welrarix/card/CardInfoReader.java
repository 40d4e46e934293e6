/*
 * Reads a card over a CardChannel and combines command replies with data from the IsoDep tag's
 * historical bytes. Encrypted command strings are decrypted with a DesCipher built from a resource
 * key, commands are sent in order, and a failure returns the error text "读卡异常". readCardInfo sends
 * plain commands and concatenates fields cut from the reply with pieces of the historical bytes
 * and a value looked up in asset properties. readCardStatus and readCardType return null.
 */
package com.welrarix.card;

import android.nfc.tech.IsoDep;

import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.card.CardChannel;
import com.welrarix.nfc.card.CardCommand;
import com.welrarix.nfc.card.CardDataUtil;
import com.welrarix.nfc.card.CardOperations;
import com.welrarix.nfc.util.AssetProperties;
import com.welrarix.nfc.util.DesCipher;

public final class CardInfoReader implements CardOperations {
	private CardChannel channel;
	/**
	 * Stays null if the key fails to load; the decrypting reads then return their error text
	 * through the catch.
	 */
	private DesCipher cipher;
	
	public CardInfoReader(CardChannel cardChannel) {
		channel = cardChannel;
		String key = AppState.context.getResources().getString(R.string.key);
		try {
			cipher = new DesCipher(key);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Output is lower-case with two digits per byte, because values under 16 get a leading zero.
	 * For example, 0x0A becomes "0a" and -1 (0xFF) becomes "ff".
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i) {
			int value = 0xff & bytes[i];
			if(value < 16) {
				strBuf.append("0"+Integer.toHexString(value));
			} else {
				strBuf.append(Integer.toHexString(value));
			}
		}
		
		return strBuf.toString();
	}
	
	/**
	 * Returns an empty string if reading or hex-converting the historical bytes throws, for
	 * example when they are null.
	 */
	private static String getHistoricalHex(IsoDep isoDep) {
		String hisHex = "";
		try {
			byte[] historicalBytes = isoDep.getHistoricalBytes();			
			hisHex = bytesToHex(historicalBytes);
		} catch(Exception e) {
			e.getMessage();
		}
		
		return hisHex;
	}
	
	@Override
	public final String readBalance() {
		String balance = "读卡异常";
		try {
			int size = 3;
			CardCommand[] commands = new CardCommand[size];
			for (int i = 0; i < size; ++i) {
				commands[i] = new CardCommand();
			}
			// Only the third reply is decoded, with its first four bytes taken as a big-endian
			// unsigned amount; 00 00 27 10 gives 10000.
			commands[0].setCommand(cipher.decrypt("c1663babdbd532c3520b46dfa1fb32d2"));
			commands[1].setCommand(cipher.decrypt("c1663babdbd532c3512480bc4523ce53"));
			commands[2].setCommand(cipher.decrypt("0594417d7d5e8f893bc3cad011caeb66"));
			commands[0].setType(1);
			commands[1].setType(1);
			commands[2].setType(1);
			for (int i = 0; i < commands.length; ++i) {
				if (!channel.transmit(commands[i])) {
					return balance;
				}
			}
			String data = commands[2].getResponse();
			byte[] bl = new byte[4];
			CardDataUtil.fillChars(bl, 4);
			System.arraycopy(CardDataUtil.hexToBytes(data), 0, bl, 0, 4);
			long b = 0;
			for (int i = 0; i < 4; ++i) {
				b = (b << 8) + (0xff & bl[i]);
			}
			balance = CardDataUtil.formatLong(b);
		} catch(Exception e) {
		}
		
		return balance;
	}
	
	@Override
	public final String readHistoricalCode(IsoDep isoDep) {
		String historicalCode = "";
		try {
			String code = bytesToHex(isoDep.getHistoricalBytes());
			// Drops the first six hex characters, which are three bytes. Fewer than six characters
			// make substring throw, and the empty string is returned.
			historicalCode = code.substring(6, code.length());
		} catch(Exception e) {
			e.getMessage();
		}
		
		return historicalCode;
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
			commands[1].setCommand(cipher.decrypt("bcdf5e353e4e0c899b154848486b04a8"));
			commands[0].setType(1);
			commands[1].setType(1);
			for (int i = 0; i < commands.length; ++i) {
				if (!channel.transmit(commands[i])) {
					return cardNumber;
				}
			}
			// The card number is the first eight bytes of the second reply; a shorter reply throws
			// and the error text is returned.
			String data = commands[1].getResponse();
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
		String cardInfo = "读卡异常";
		try {
			int size = 2;
			CardCommand[] commands = new CardCommand[size];
			for (int i = 0; i < size; ++i) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand("00A40000023F00"); //main directory
			commands[1].setCommand("00B0850000");
			commands[0].setType(1);
			commands[1].setType(1);
			for (int i = 0; i < commands.length; ++i) {
				if (!channel.transmit(commands[i])) {
					return cardInfo;
				}
			}
			String data = commands[1].getResponse();
			// These are fixed character offsets into the hex reply: 70–95 (26 characters) and
			// 48–51 (4 characters). A reply under 96 characters throws, and the error text is
			// returned.
			String IMSI = data.substring(70, 96);
			String SN = data.substring(48, 52);	
			String historicalHex = getHistoricalHex(isoDep);
			// Takes the last eight hex characters, the final four historical bytes. An empty
			// historical string throws here and gives the error text.
			String cenID = historicalHex.substring(historicalHex.length()-8, historicalHex.length());
			String prefix = "20";
			String provID = "";
			// Without a context the lookup is skipped. A failed lookup or a null or empty result
			// also leaves provID empty, so the concatenation below never contains "null".
			if (AppState.context != null) {
				try {
					String indicatorID = historicalHex.substring(0, 4);
					provID = AssetProperties.readAssetProperty(AppState.context, indicatorID);
					if (provID == null || provID.equals("")) {
						provID = "";
					}
				} catch (Exception e) {
					provID = "";
				}
			}
			// Concatenation order is: reply characters 70–95, the historical tail, reply
			// characters 48–51, the constant "20", the looked-up value, then the full historical
			// hex again.
			cardInfo = IMSI + cenID + SN + prefix + provID + historicalHex;
		} catch(Exception e) {
		}
		
		return cardInfo;
	}
	
	@Override
	public final String[] readRecords() {
		String invalidError = "读卡异常";
		// Ten placeholder rows of error text and 0; the failure paths below rewrite only the first
		// row.
		String[] records =
				new String[]{invalidError+","+0,
							 invalidError+","+0,
							 invalidError+","+0,
							 invalidError+","+0,
							 invalidError+","+0,
							 invalidError+","+0,
							 invalidError+","+0,
							 invalidError+","+0,
							 invalidError+","+0,
							 invalidError+","+0};
		try {
			int size = 11;
			CardCommand[] commands = new CardCommand[size];
			for (int i = 0; i < size; ++i) {
				commands[i] = new CardCommand();
			}
			commands[0].setCommand(cipher.decrypt("c1663babdbd532c3512480bc4523ce53"));
			commands[1].setCommand(cipher.decrypt("de82632f9ad9152e0d52070cd641d9be"));
			commands[2].setCommand(cipher.decrypt("d3e546c68c6a21a70d52070cd641d9be"));
			commands[3].setCommand(cipher.decrypt("96d24f15648f0e7b0d52070cd641d9be"));
			commands[4].setCommand(cipher.decrypt("0657354bd2d59a0a0d52070cd641d9be"));
			commands[5].setCommand(cipher.decrypt("c870ac090648d1f30d52070cd641d9be"));
			commands[6].setCommand(cipher.decrypt("a9d35bc5d27fc2aa0d52070cd641d9be"));
			commands[7].setCommand(cipher.decrypt("bd85956baf99aa990d52070cd641d9be"));
			commands[8].setCommand(cipher.decrypt("f2fd09775b20bf750d52070cd641d9be"));
			commands[9].setCommand(cipher.decrypt("ca3f6f844fb2cc670d52070cd641d9be"));
			commands[10].setCommand(cipher.decrypt("ebddb8c1f1801c4f0d52070cd641d9be"));
			commands[0].setType(0);
			commands[1].setType(1);
			commands[2].setType(1);
			commands[3].setType(1);
			commands[4].setType(1);
			commands[5].setType(1);
			commands[6].setType(1);
			commands[7].setType(1);
			commands[8].setType(1);
			commands[9].setType(1);
			commands[10].setType(1);
			for (int i = 0; i < commands.length; ++i) {
				if (!channel.transmit(commands[i])) {
					records[0] = invalidError + "," + 0;
					return records;
				}
			}
			// Records come from the replies of commands 1 to 9; command 0 gives no record.
			String[] emsRecords = new String[9];
			for (int i = 0; i < emsRecords.length; ++i) {
				emsRecords[i] = CardDataUtil.parseRecord(commands[i+1].getResponse());
			}
			// The two-pass filter counts the entries that are not "InvalidRecords" and copies them
			// in order into an exactly sized array of up to nine rows.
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
			records[0] = invalidError + "," + 0;
		}
		
		return records;

	}
	
	@Override
	public final String readCardStatus() {
		return null;
	}

	@Override
	public final String readCardType() {
		return null;
	}
}
