package com.welrarix.nfc.card;

/** One packet of the APDU exchange with the server: the fields NetworkTask sends and AppConfig fills. */
public class ApduRecord {
	private int apduNo;
	private int apduPackLen;
	private int apduPacNo;
	private int pacNum;
	private int phyType;
	private String apduSeq;
	private String cardCsn;
	private String commSeq;
	private String tradeType;
	private String txnAmt;
	private String orderId;
	private String bgUrl;
	private String txnType;
	private String reserved;
	private String mchntid;
	private String pageUrl;
	private String currencyId;
	private String cardNo;
	private String sysDatetime;
	private String addInfo;
	private String loadType;
	private String apduBalance;

	public int getApduNo() { return apduNo; }
	public void setApduNo(int apduNo) { this.apduNo = apduNo; }
	public int getApduPackLen() { return apduPackLen; }
	public void setApduPackLen(int apduPackLen) { this.apduPackLen = apduPackLen; }
	public int getApduPacNo() { return apduPacNo; }
	public void setApduPacNo(int apduPacNo) { this.apduPacNo = apduPacNo; }
	public int getPacNum() { return pacNum; }
	public void setPacNum(int pacNum) { this.pacNum = pacNum; }
	public int getPhyType() { return phyType; }
	public void setPhyType(int phyType) { this.phyType = phyType; }
	public String getApduSeq() { return apduSeq; }
	public void setApduSeq(String apduSeq) { this.apduSeq = apduSeq; }
	public String getCardCsn() { return cardCsn; }
	public void setCardCsn(String cardCsn) { this.cardCsn = cardCsn; }
	public String getCommSeq() { return commSeq; }
	public void setCommSeq(String commSeq) { this.commSeq = commSeq; }
	public String getTradeType() { return tradeType; }
	public void setTradeType(String tradeType) { this.tradeType = tradeType; }
	public String getTxnAmt() { return txnAmt; }
	public void setTxnAmt(String txnAmt) { this.txnAmt = txnAmt; }
	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getBgUrl() { return bgUrl; }
	public void setBgUrl(String bgUrl) { this.bgUrl = bgUrl; }
	public String getTxnType() { return txnType; }
	public void setTxnType(String txnType) { this.txnType = txnType; }
	public String getReserved() { return reserved; }
	public void setReserved(String reserved) { this.reserved = reserved; }
	public String getMchntid() { return mchntid; }
	public void setMchntid(String mchntid) { this.mchntid = mchntid; }
	public String getPageUrl() { return pageUrl; }
	public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
	public String getCurrencyId() { return currencyId; }
	public void setCurrencyId(String currencyId) { this.currencyId = currencyId; }
	public String getCardNo() { return cardNo; }
	public void setCardNo(String cardNo) { this.cardNo = cardNo; }
	public String getSysDatetime() { return sysDatetime; }
	public void setSysDatetime(String sysDatetime) { this.sysDatetime = sysDatetime; }
	public String getAddInfo() { return addInfo; }
	public void setAddInfo(String addInfo) { this.addInfo = addInfo; }
	public String getLoadType() { return loadType; }
	public void setLoadType(String loadType) { this.loadType = loadType; }
	public String getApduBalance() { return apduBalance; }
}
