/*
 * Builds ISO 7816 command APDUs, sends them over the shared CardTransport and returns the response
 * data with its two-byte status word removed. The public helpers (SELECT, READ RECORD, GET
 * PROCESSING OPTIONS, GENERATE AC) go through transmit and transmitCommand into transmitChecked.
 * That method follows 61xx replies with GET RESPONSE, resends on 6Cxx with the length the card
 * asked for, and otherwise throws unless the status is 9000. It is a lazily created singleton, and
 * PbocReader calls reset and then getAtr before each card session.
 */
package com.brivofen.nfc.icc;

import com.brivofen.nfc.exception.CardCommandException;
import com.brivofen.nfc.exception.IcCardException;
import com.brivofen.nfc.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ApduChannel {

	private boolean initialized = false;
	/**
	 * OR-ed into the class byte of every command built by transmitCommand; reset puts it back to
	 * 0.
	 */
	private byte cla = 0;
	private static ApduChannel instance;
	/**
	 * Static and reassigned on every getInstance call, so the instance always uses the transport
	 * most recently fetched.
	 */
	private static CardTransport transport;
	
	private ApduChannel(){
		
	}
	
	public static ApduChannel getInstance(){
		if(instance == null){
			instance = new ApduChannel();
		}
		transport = CardTransport.getInstance();
		return instance;
	}
	

	private String formatStatus(int code) {
		// low byte first, then high byte
		byte[] t = new byte[2];
		// For 0x6A82, t holds 0x82 then 0x6A before hex conversion.
		t[0] = (byte) (code & 0xff);
		t[1] = (byte) ((code>>8) & 0xff);
		return "0x" + HexUtil.toHex(t);
	}

	/**
	 * Sends GET RESPONSE with the Le taken from a 61xx status, requires 9000 and strips the status
	 * word; a further 61xx in this reply is not followed.
	 */
	private byte[] getResponse(byte length) throws IcCardException, IOException {
		// CAPDU[00 C0 00 00 Le]
		byte[] apdu = { cla, (byte) 0xC0, 0x00, 0x00, length };
		byte[] result = transport.exchange(apdu);
		if (result.length < 2) {
			throw new IcCardException("IC卡返回数据长度不正确！");
		}
		int sw = HexUtil.readUnsignedShort(result, result.length - 2);
		if (0x9000 != sw) {
			throw new IcCardException("IC卡执行命令错误，错误状态字：" + formatStatus(sw));
		}
		byte[] data = new byte[result.length - 2];
		System.arraycopy(result, 0, data, 0, data.length);
		return data;
	}

	private byte[] transmitCommand(byte cla_, byte ins_, byte p1_, byte p2_,
			byte[] data, int le, boolean failOnWrongLength)
			throws IcCardException, IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(cla | cla_);
		baos.write(ins_);
		baos.write(p1_);
		baos.write(p2_);
		if (data != null) {
			// Lc is a single length byte. When data is null, both Lc and the body are left out, so
			// with le < 0 only the four header bytes are sent.
			baos.write(data.length);
			baos.write(data);
		}
		// The helpers below pass le = 0, which appends a 00 Le byte.
		if (le >= 0) {
			baos.write(le);
		}

		byte[] apdu = baos.toByteArray();
		return transmitChecked(apdu, failOnWrongLength);
	}

	private byte[] transmitChecked(byte[] apdu, boolean failOnWrongLength)
			throws IcCardException, IOException {
		byte[] result;
		// Only a bare two-byte status reply is checked for 61xx or 6Cxx. A reply that carries data
		// leaves the loop at once and goes to the 9000 check.
		while (true) {
			result = transport.exchange(apdu);
			if (2 != result.length)
				break;
			// The GET RESPONSE result is returned directly, skipping the checks below.
			if (0x61 == result[0]) {
				return getResponse(result[1]);
			} else if (0x6C == result[0]) {
				// wrong Le: either fail or resend with the length the card asked for
				if (failOnWrongLength) {
					// The reported status keeps only the low two bits of SW2 over 0x63C0, e.g. SW2
					// 0x05 gives 0x63C1.
					int sw = (result[1] & 0x03) | 0x63C0;
					throw new CardCommandException("IC卡执行命令"
							+ HexUtil.toHex(apdu).substring(0, 8) + "错误，错误状态字："
							+ formatStatus(sw));
				}
				// A 4- or 5-byte command has no body, so SW2 becomes byte 4 as Le. For example, 00
				// B2 01 0C 00 answered with 6C 1D is resent as 00 B2 01 0C 1D, and the loop runs
				// again.
				if ((4 == apdu.length) || (5 == apdu.length)) {
					byte[] apdu2 = new byte[5];
					System.arraycopy(apdu, 0, apdu2, 0, apdu.length);
					apdu2[4] = result[1];
					apdu = apdu2;
				} else {
					// Otherwise byte 4 is Lc, so the header, Lc and body (Lc + 5 bytes) are kept
					// and SW2 is appended as Le. With Lc 0x10, the resent command is 22 bytes.
					byte[] apdu2 = new byte[apdu[4] + 5 + 1];
					System.arraycopy(apdu, 0, apdu2, 0, apdu[4] + 5);
					apdu2[apdu[4] + 5] = result[1];
					apdu = apdu2;
				}
			} else {
				break;
			}
		}
		if (result.length < 2) {
			throw new IcCardException("IC卡返回数据长度不正确！");
		}
		int sw = HexUtil.readUnsignedShort(result, result.length - 2);
		if (0x9000 != sw) {
			// The message shows only the first 8 hex digits of the last command sent, i.e. CLA INS
			// P1 P2.
			throw new CardCommandException("IC卡执行命令"
					+ HexUtil.toHex(apdu).substring(0, 8) + "错误，错误状态字："
					+ formatStatus(sw));
		}
		byte[] data = new byte[result.length - 2];
		System.arraycopy(result, 0, data, 0, data.length);
		return data;
	}

	public byte[] transmit(byte cla_, byte ins_, byte p1_, byte p2_,
			byte[] data, int le) throws IcCardException, IOException {
		return transmitCommand(cla_, ins_, p1_, p2_, data, le, false);
	}

	public byte[] generateAc(byte p1, byte[] data) throws IcCardException, IOException {
		return transmit((byte) 0x80, (byte) 0xAE, (byte)p1, (byte) 0x00, data, 0);
	}

	public byte[] readRecord(int sfi, int recordIndex) throws IcCardException, IOException {
		// P2 puts the SFI in the upper five bits and 04 in the low bits, marking P1 as a record
		// number; SFI 1 gives 0x0C.
		return transmit((byte) 0x00, (byte) 0xB2, (byte) recordIndex, (byte) ((sfi<<3)+0x04), null, 0);
	}

	public byte[] selectFile(byte[] abc) throws IcCardException, IOException {
		// SELECT by name (P1 04, P2 00) with Le 00, returning the FCI.
		return transmit((byte) 0x00, (byte) 0xA4, (byte)0x04, (byte) 0x00, abc, 0);
	}
	
	public byte[] getAtr(){
		// The transport is powered on before its ATR is read.
		transport.powerOn();
		return transport.getAtr();
	}
	
	public byte[] getProcessingOptions(byte[] pdol) throws IcCardException, IOException{
		return transmit((byte) 0x80, (byte) 0xA8, (byte)0x00, (byte) 0x00, pdol, 0);
	}
	
	public void reset(){
		// Clears the class-byte mask along with resetting the transport.
		cla = 0;
		transport.reset();
	}
}
