package com.welrarix.nfc.card;

import com.welrarix.card.AlternateCardReader;
import com.welrarix.card.BalanceCardReader;
import com.welrarix.card.CardDataReader;
import com.welrarix.card.CardInfoReader;
import com.welrarix.card.CardReaderOne;
import com.welrarix.card.CardReaderTwo;
import com.welrarix.card.PrimaryCardReader;
import com.welrarix.nfc.app.context.AppState;

/**
 * Reads the tapped card (AppState.currentTag) for the screens: opens the session (ApduChannel), takes the reader
 * whose commands the card answers, and joins its answers as "cardNo&balance&type&info&extra". Any failure ends in
 * "读卡异常".
 */
public class ApduFacade {
	public static AppConfig config;
	private CardOperations reader;
	private String cardNo;

	private ApduChannel open() throws Exception {
		ApduChannel session = ApduChannel.channel;
		if (session == null || session.tag != AppState.currentTag || !session.isoDep.isConnected()) {
			if (session != null) {
				session.close();
			}
			session = new ApduChannel(AppState.currentTag);
			ApduChannel.channel = session;
		}
		CardChannel card = session.card;
		CardOperations[] readers = { new CardInfoReader(card), new CardDataReader(card), new BalanceCardReader(card),
				new AlternateCardReader(card), new PrimaryCardReader(card), new CardReaderOne(card), new CardReaderTwo(card) };
		reader = readers[0]; // when none answers, CardInfoReader's plain reads still go on
		for (CardOperations r : readers) {
			cardNo = r.readCardNumber();
			if (!cardNo.startsWith("读卡异常")) {
				reader = r;
				break;
			}
		}
		return session;
	}

	private String read(boolean auth) {
		try {
			ApduChannel session = open();
			return cardNo + "&" + reader.readBalance() + "&" + reader.readCardStatus() + "&"
					+ reader.readCardInfo(session.isoDep) + "&"
					+ (auth ? reader.readHistoricalCode(session.isoDep) : reader.readCardType());
		} catch (Exception e) {
			return "读卡异常";
		}
	}

	public String readCard() {
		return read(false);
	}

	public String readCardInfo() {
		return read(false);
	}

	public String getCardInfo() {
		return read(false);
	}

	public String readCardDetail() {
		return read(false);
	}

	/** Like readCardInfo, with the card's authentication pair ("x,y") last. */
	public String readCardWithAuth() {
		return read(true);
	}

	public String readAuthInfo() {
		try {
			ApduChannel session = open();
			return reader.readHistoricalCode(session.isoDep);
		} catch (Exception e) {
			return "读卡异常";
		}
	}

	public String readBalance() {
		try {
			open();
			return reader.readBalance();
		} catch (Exception e) {
			return "读卡异常";
		}
	}

	/** The card's records joined with "&", each "type,date,time,amount"; "无记录" when there are none. */
	public String readRecords() {
		try {
			open();
			String records = String.join("&", reader.readRecords());
			return records.equals("") ? "无记录" : records;
		} catch (Exception e) {
			return "读卡异常";
		}
	}
}
