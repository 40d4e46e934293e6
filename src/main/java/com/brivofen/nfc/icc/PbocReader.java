/*
 * Drives a PBOC card through ApduChannel to read its primary account number or to produce a
 * GENERATE AC cryptogram packed into TLV hex. Both public flows reset and power the card, pick an
 * application with selectPbocApp (fixed AIDs first, then the directory search in findAid) and send
 * GET PROCESSING OPTIONS. readPan builds the PDOL data from the FCI and keeps it in pdolData.
 * buildEncryptedData reuses that value and throws if readPan has not set it, so readPan must run
 * first. Card data collected along the way is shared through the static TlvStore.
 */
package com.brivofen.nfc.icc;

import android.text.TextUtils;

import com.brivofen.nfc.exception.IcCardException;
import com.brivofen.nfc.exception.TlvException;
import com.brivofen.nfc.icc.tlv.TagFilter;
import com.brivofen.nfc.icc.tlv.TagRange;
import com.brivofen.nfc.icc.tlv.TlvEncoder;
import com.brivofen.nfc.icc.tlv.TlvList;
import com.brivofen.nfc.icc.tlv.TlvNode;
import com.brivofen.nfc.icc.tlv.TlvParser;
import com.brivofen.nfc.icc.tlv.TlvStore;
import com.brivofen.nfc.utils.HexUtil;
import com.brivofen.nfc.utils.RandomUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PbocReader {

	/**
	 * selectPbocApp tries aidUnionPay1, 3, 4 and 5 in that order before searching the directory.
	 */
	private static final byte[] aidUnionPay1 = new byte[] {(byte)0xA0,0x00,0x00,0x03,0x33,0x01,0x01,0x01};
	private static final byte[] aidUnionPay2 = new byte[] {(byte)0xB0,0x00,0x00,0x03,0x33,0x01,0x01,0x01};
	private static final byte[] aidUnionPay3 = new byte[] {(byte)0xA0,0x00,0x00,0x03,0x33,0x01,0x01,0x02};
	private static final byte[] aidUnionPay4 = new byte[] {(byte)0xA0,0x00,0x00,0x03,0x33,0x01,0x01,0x06};
	private static final byte[] aidUnionPay5 = new byte[] {(byte)0xA0,0x00,0x00,0x03,0x33,0x01,0x01,0x03};
	
	// GPO data used when the card gives no PDOL (9F38)
	private static final byte[] defaultPdol = new byte[]{(byte) 0x83, 0x09,
		   0,0,0,0,0,
		   (byte) 0x01,
		   (byte) 0x20,
		   (byte) 0x01,
		   (byte) 0x56};
	
	/**
	 * buildEncryptedData fills a copy at offset 0 (amount), 21 (date), 24 (transaction type), 25
	 * (4-byte unpredictable number) and 29 (time), so this static array keeps its zero fields
	 * between calls.
	 */
	private static final byte[] generateAcTemplate = new byte[]{
		   0,0,0,0,0,0,0,0,0,0,0,0, // amount at offset 0
		   0x01, 
		   0x56,
		   0, 0, 0,
		   0x08,
		   0,
		   0x01,
		   0x56, 
		   0,0,0, // transaction date
		   0x60, // transaction type
		   0,0,0,0, // unpredictable number
		   0,0,0, // transaction time
		   0,0,0,0,0,0,0,0,0,0,
		   0,0,0,0,0,0,0,0,0,0
		};
	
	private static final byte[] tlvTemplate34 = new byte[]{
		   0x30, 0x30,
		   0,0,0,0,0,0,0,0,0,0,0,0,
		   0x01,0x56,
		   0, 0, 0,
		   0x08,
		   0,
		   0x01,0x56,
		   0, 0, 0,
		   0x60,
		   0, 0, 0, 0, 0, 0, 0
		};
	
	// TLV data returned by buildEncryptedData, filled in from the GENERATE AC response
	private static final byte[] signedDataTemplate = new byte[]{
		   (byte)0x9f,0x26,0x08, 0,0,0,0,0,0,0,0,
		   (byte)0x9f,0x27,0x01, 0,
		   (byte)0x9f,0x10,0x13,
		   0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		   (byte)0x9f,0x36,0x02, 0,0,
		   (byte)0x9f,0x37,0x04, 0,0,0,0,
		   (byte)0x95,0x05, 0,0,0,0x08,0,
		   (byte)0x9a,0x03, 0,0,0,
		   (byte)0x9c,0x01, 0x60,
		   (byte)0x9f,0x02,0x06, 0,0,0,0,0,0,
		   (byte)0x5f,(byte)0x2a,0x02, 0x01,0x56,
		   (byte)0x9f,0x1a,0x02, 0x01,0x56,
		   (byte)0x9f,0x03,0x06, 0,0,0,0,0,0,
		   (byte)0x82,0x02, 0x7c,0,
		   (byte)0x9f,0x33,0x03, (byte)0xa0,0x40,0
		};
	
	private static final byte[] terminalDataTemplate = new byte[]{
		   (byte)0x9f,0x33, 
		   0x03, (byte)0xa0, (byte)0x40, 0, 
		   (byte)0x9f,0x37, 0x04, 0,0,0,0, 
		   (byte)0x9f,0x1e,(byte)0x08, 0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38, 
		   (byte)0x82,0x02, 0x7c,0, 
		   (byte)0x9f,0x1a, 0x02, 0x01, 0x56, 
		};
	
	private static final byte[] ctlTemplate1 = new byte[]{
		   (byte)0xDF,0x31,0x05,0,0,0,0,0};
	
	private static final byte[] ctlTemplate2 = new byte[]{
		   (byte)0xDF,0x31,0x05,(byte)0x10,0,0,0,0};
	
	private static final byte[] ctlTemplate3 = new byte[]{
		   (byte)0xDF,0x31,0x05,(byte)0x20,0,0,0,0};
	
	private static final byte[] tvrTemplate1 = new byte[]{
			(byte)0x95,0x05,0,0,0,(byte)0x08,0};
	
	private static final byte[] tvrTemplate2 = new byte[]{
			(byte)0x95,0x05,0,0,0,(byte)0x08,(byte)0x40};
	
	private static final byte[] tvrTemplate3 = new byte[]{
			(byte)0x95,0x05,0,0,0,(byte)0x08,(byte)0x20};
	
	private static final byte[] tvrTemplate4 = new byte[]{
			(byte)0x95,0x05,0,0,0,(byte)0x08,(byte)0x10};
	
	/**
	 * Created eagerly; getInstance only refreshes the static channel before returning it.
	 */
	private static PbocReader instance = new PbocReader();
	private static ApduChannel channel;
	
	private byte[] ppseResponse = null;
	private int recordIndex = 0;
	/**
	 * Set only in readPan, from tag 9F38 or defaultPdol, and sent again by buildEncryptedData,
	 * which throws while it is still null.
	 */
	private byte[] pdolData = null;
	/**
	 * FCI from the last successful selectPbocApp, parsed by readPan to find the PDOL.
	 */
	byte[] appFci;
	/**
	 * Held by readPan for its whole card session.
	 */
	private Lock lock = new ReentrantLock();
	
	private PbocReader(){
	}
	
	public static PbocReader getInstance(){
		channel = ApduChannel.getInstance();
		return instance;
	}	
	
	/**
	 * Selects the payment system directory, stores its top-level TLV nodes in TlvStore and uses
	 * the first byte of tag 88 as the SFI for reading records 1 through 9. It returns the 4F held
	 * in TlvStore after the first record that leaves one there, or null when there is no 88 or no
	 * 4F.
	 */
	private byte[] findAid() throws IcCardException {
		try {
			byte[] ppse = channel.selectFile("1PAY.SYS.DDF01".getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(ppse);
			TlvParser tlvp = new TlvParser(bais);
			Vector result = tlvp.parseNodes();
			for (int i=0; i<result.size(); i++) {
				TlvNode node = (TlvNode) result.elementAt(i);
				TlvStore.store(node);
			}
			byte[] Sfi88 = TlvStore.get("88");
			if(null == Sfi88){
				return null;
			}
			for(int i=1; i<10; i++){
				try{
					byte[] arr = channel.readRecord(Sfi88[0], i);
					bais = new ByteArrayInputStream(arr);
					tlvp = new TlvParser(bais);
					Vector vec = tlvp.parseNodes();
					for (int j=0; j<vec.size(); j++) {
						TlvNode tlvNode = (TlvNode) vec.elementAt(j);
						TlvStore.store(tlvNode);
					}
					byte[] Aid = TlvStore.get("4F");
					if(null == Aid){
						continue;
					}
					return Aid;
				}catch(IcCardException e){
					e.printStackTrace();
					continue;
				}catch (IOException e) {
					e.printStackTrace();
					continue;
				}catch (TlvException e) {
					e.printStackTrace();
					continue;
				}
			}
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			throw new IcCardException("文件操作失败");
		} catch (TlvException e) {
			e.printStackTrace();
			throw new IcCardException("TLV解析失败");
		}
	}
	
	/**
	 * Runs one GENERATE AC and returns the hex of signedDataTemplate patched with its results.
	 * amountDigit is hex-decoded into the amount field, so 12 digits such as 000000000100 fill the
	 * 6 bytes later copied into the 9F02 value at offset 67.
	 */
	public String buildEncryptedData(String amountDigit) throws IcCardException, IOException{
		channel.reset();
		channel.getAtr();
		if(!selectPbocApp()){
			throw new IcCardException("不是PBOC卡！");
		}
		if(null == pdolData){
			throw new IcCardException("未获取到必要数据PDOL");
		}
		
		// The GPO reply is not used; the call only has to succeed before GENERATE AC.
		channel.getProcessingOptions(pdolData);
		byte[] generateAcTemplate_ = new byte[generateAcTemplate.length];
		System.arraycopy(generateAcTemplate, 0, generateAcTemplate_, 0, generateAcTemplate_.length);
		byte[] signedDataTemplate_ = new byte[signedDataTemplate.length];
	    System.arraycopy(signedDataTemplate, 0, signedDataTemplate_, 0, signedDataTemplate_.length);
		// amount
		if(!TextUtils.isEmpty(amountDigit)){ 
			byte[] amt = HexUtil.toBytes(amountDigit);
			System.arraycopy(amt, 0, generateAcTemplate_, 0, amt.length);
			byte[] P1 = new byte[]{0x60};
			System.arraycopy(P1, 0, generateAcTemplate_, 24, P1.length);
			System.arraycopy(P1, 0, signedDataTemplate_, 63, P1.length);
		}else{
			byte[] P1 = new byte[]{0x31};
			System.arraycopy(P1, 0, generateAcTemplate_, 24, P1.length);
			System.arraycopy(P1, 0, signedDataTemplate_, 63, P1.length);
		}
	    // transaction date and time
		byte[] date = HexUtil.toBytes(HexUtil.currentDate());
		byte[] time = HexUtil.toBytes(HexUtil.currentTime());
		System.arraycopy(date, 0, generateAcTemplate_, 21, date.length);
		System.arraycopy(date, 0, signedDataTemplate_, 58, date.length);
		System.arraycopy(time, 0, generateAcTemplate_, 29, time.length);
		// unpredictable number
		byte[] AUB = HexUtil.toBytes(RandomUtil.randomHex(8));
		System.arraycopy(AUB, 0, generateAcTemplate_, 25, AUB.length);
		System.arraycopy(AUB, 0, signedDataTemplate_, 45, AUB.length);
		TlvStore.storeDate(date);
		// GENERATE AC
		byte[] ProcessingOptionsResult = channel.generateAc((byte) 0x80, generateAcTemplate_);
		TlvStore.storeRaw(generateAcTemplate_);
		
		// The reply is read as a template whose byte 1 is its length, followed by CID (byte 2),
		// ATC (3-4), cryptogram (5-12) and issuer application data from byte 13. 13 bytes is the
		// minimum for the fixed fields.
		if (ProcessingOptionsResult == null || ProcessingOptionsResult.length < 13) {
			throw new IcCardException("智能卡返回数据有误！");
		}
		// Length minus 11 (CID 1 + ATC 2 + cryptogram 8) is the IAD length, e.g. 0x1C gives 17. A
		// length byte of 0x80 or more reads as negative and is rejected. The IAD must fit the
		// 19-byte 9F10 slot, whose length byte stays 0x13, so a shorter IAD leaves zero padding.
		int iadLength = ProcessingOptionsResult[1] - 11;
		if (iadLength < 0 || iadLength > signedDataTemplate_[17]
				|| 13 + iadLength > ProcessingOptionsResult.length) {
			throw new IcCardException("智能卡返回数据有误！");
		}
		
		//9F27
		System.arraycopy(ProcessingOptionsResult, 2, signedDataTemplate_, 14, 1);
		//9F26
		System.arraycopy(ProcessingOptionsResult, 5, signedDataTemplate_, 3, 8);
		//9F10
		System.arraycopy(ProcessingOptionsResult, 13, signedDataTemplate_,
				18, iadLength);
		//9F36
		System.arraycopy(ProcessingOptionsResult, 3, signedDataTemplate_, 40, 2);
		//9F02
	    System.arraycopy(generateAcTemplate_, 0, signedDataTemplate_, 67, 6);

		// The CID, cryptogram, IAD and ATC are copied into the 9F27, 9F26, 9F10 and 9F36 values at
		// offsets 14, 3, 18 and 40; the other tags keep their template bytes.
		return HexUtil.toHex(signedDataTemplate_);
	}
	
	/**
	 * Moves to the next AID whenever a SELECT surfaces as IcCardException, then falls back to
	 * findAid. Returns false when the directory search throws, finds no AID, or its SELECT fails.
	 * appFci is set only on success; IOException is not caught.
	 */
	public boolean selectPbocApp() throws IOException{
		byte[] fci = null;
		try{
			fci = channel.selectFile(aidUnionPay1);
		}catch(IcCardException e1){
			try{
				fci = channel.selectFile(aidUnionPay3);
			}catch(IcCardException e2){
				try{
					fci = channel.selectFile(aidUnionPay4);
				}catch(IcCardException e3){
					try{
						fci = channel.selectFile(aidUnionPay5);
					}catch(IcCardException e4){
						try{
							byte[] aid = findAid();
							if(aid == null){
								return false;
							}
							fci = channel.selectFile(aid);
						}catch(IcCardException e5){
							e5.printStackTrace();
							return false;
						}
					}
				}
			}			
		}
		appFci = fci;
		return true;
	}
	
	/**
	 * Holds the lock for one session: select the application, send GPO, read every record named in
	 * the GPO reply and return tag 5A as hex. The channel is reset on every exit path.
	 */
	public String readPan() throws IcCardException, IOException{
		try {
			lock.lock();
			channel.reset();
			channel.getAtr();
			if(!this.selectPbocApp()){
				throw new IcCardException("不是PCOC卡！");
			}
			ByteArrayInputStream fciStream = new ByteArrayInputStream(appFci);
			TlvParser tlvp;
			try {
				tlvp = new TlvParser(fciStream);
				Vector vec = tlvp.parseNodes();
				for (int i=0; i<vec.size(); i++) {
					TlvStore.store((TlvNode)vec.elementAt(i));
				}
				// With a PDOL, each DOL entry is encoded and the concatenation is wrapped as tag
				// 83 with a one-byte length, e.g. 9 bytes give 83 09 followed by them.
				byte[] getProcessingOptionsTag = TlvStore.get("9F38");
				if (getProcessingOptionsTag != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(getProcessingOptionsTag);
					Vector nodes = new TlvParser(bais).parseDol();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					for (int i=0; i<nodes.size(); i++) {
						TlvNode n = (TlvNode) nodes.elementAt(i);
						baos.write(TlvEncoder.encode(n.getTag(), n.getValue()));
					}
					byte[] getProcessingOptionsTag_2 = baos.toByteArray();
					baos = new ByteArrayOutputStream();
					baos.write(0x83);
					baos.write(getProcessingOptionsTag_2.length);
					baos.write(getProcessingOptionsTag_2);
					
					pdolData = baos.toByteArray();
				} else {
					pdolData = defaultPdol;
				}		
				byte[] response = channel.getProcessingOptions(pdolData);
				ByteArrayInputStream bais = new ByteArrayInputStream(response);
				tlvp = new TlvParser(bais);
				TlvNode node = tlvp.parseNode();
				byte[] gpo = node.getEncoded();
						
				// The first two bytes of the encoded GPO node are dropped before TlvList splits
				// the rest into record ranges.
				byte[] apl = new byte[gpo.length -2];
				System.arraycopy(gpo, 2, apl, 0, apl.length);
				TlvList list = new TlvList(apl);
				// Each TagRange gives an SFI and an inclusive first-to-last record span, read in
				// order.
				ArrayList result = list.ranges();
				// Only nodes that TagFilter matches against these tags (PAN 5A, expiry 5F24, PAN
				// sequence 5F34, Track 2 57, CDOL2 8D) reach TlvStore.
				ArrayList tags = new ArrayList();
				tags.add("5A");
				tags.add("5F24");
				tags.add("5F34");
				tags.add("57");
				tags.add("8D");
				for (int i=0; i<result.size(); i++) {
					TagRange range = (TagRange) result.get(i);
					for (int j=range.getFirst(); j<=range.getLast(); j++) {
						// A failed read ends the whole call; a parse failure is rethrown as
						// IcCardException.
						byte[] rn = channel.readRecord(range.getSfi(), j);
						bais = new ByteArrayInputStream(rn);
						tlvp = new TlvParser(bais);
						node = tlvp.parseNode();
						if (TagFilter.matches(node, tags)) {
							TlvStore.store(node);
						}
					}
				}
			} catch (TlvException e1) {
				e1.printStackTrace();
				throw new IcCardException("智能卡返回数据有误！");
			}finally{
				// This reset happens as soon as card I/O ends, before the PAN is looked up; the
				// outer finally resets again and releases the lock.
				channel.reset();
			}
			
			byte[] first = TlvStore.get("5A");
			if (null == first) {
				throw new IcCardException("读取银行卡信息失败！");
			}
			String firstHex = HexUtil.toHex(first);
			// A trailing F pads an odd-length PAN to whole bytes and is removed, e.g.
			// 1234567890123456789F becomes 1234567890123456789.
			return firstHex.endsWith("F") ? firstHex.substring(0, firstHex.length()-1) : firstHex;
		}finally{
			channel.reset();
			lock.unlock();
		}
	}
}
