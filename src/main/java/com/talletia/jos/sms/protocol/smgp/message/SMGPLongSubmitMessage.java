/*
 * Splits long content into submit messages, each carrying at most 134 content bytes behind a
 * 6-byte header written by Utils.setContentHeader. That header holds longMessageSequenceId, the
 * part count and the part number. Callers step through the parts with hasNext and next, and
 * previous moves the cursor back one so next rebuilds the same part. Each part copies the
 * inherited submit fields and the TLVs, including the TP_udhi entry added here.
 */
package com.talletia.jos.sms.protocol.smgp.message;

import com.talletia.jos.sms.protocol.util.Utils;

import java.util.Date;

public class SMGPLongSubmitMessage extends SMGPSubmitMessage {

	public static final int LSM_UNIT_SIZE = 134;
	public static final int LSM_HEADER_SIZE = 6;

	private int totalNum = 0;
	private int currentNum = 0;
	private byte[] msgLongContent;
	private int longMessageSequenceId;
	private boolean isSetLongMessageSequenceId = false;

	public SMGPLongSubmitMessage(int msgType, int needReport, int priority,
			String serviceID, String feeType, String feeCode,
			String fixedFee, int msgFormat, Date validTime, Date atTime,
			String srcTermID, String chargeTermID, String[] destTermID,
			byte[] msgContent, String reserve, Tlv[] tvls)
			throws IllegalArgumentException {
		super(msgType, needReport, priority, serviceID, feeType, feeCode,
				fixedFee, msgFormat, validTime, atTime, srcTermID, chargeTermID,
				destTermID, msgContent, reserve, tvls, false);
		msgLongContent = msgContent;
		// Rounds up: 300 bytes gives (300 + 133) / 134 = 3 parts. Empty content gives 0, so
		// hasNext is false at once and next returns null.
		totalNum = (msgLongContent.length + LSM_UNIT_SIZE - 1)
				/ LSM_UNIT_SIZE;
		// 配置存入Tlv
		addTlv(new Tlv(TlvID.TP_udhi, "1"));
	}

	public int getLongMessageSequenceId() {
		return longMessageSequenceId;
	}

	/**
	 * Parts built before this call carry the default value 0.
	 */
	public void setLongMessageSequenceId(int longMessageSequenceId) {
		this.longMessageSequenceId = longMessageSequenceId;
		isSetLongMessageSequenceId = true;
	}

	public boolean isSetLongMessageSequenceId() {
		return isSetLongMessageSequenceId;
	}

	public int size() {
		return totalNum;
	}

	public boolean hasNext() {
		return currentNum < totalNum;
	}

	public void previous() {
		if (currentNum > 0) {
			--currentNum;
		}
	}

	public SMGPSubmitMessage next() {
		if (currentNum >= totalNum) {
			return null;
		}
		++currentNum;
		byte[] content = null;
		if (currentNum < totalNum) {
			content = new byte[(LSM_HEADER_SIZE + LSM_UNIT_SIZE)];
		} else {
			// The last part holds the remainder: for 300 bytes, part 3 gets 300 - 134 * 2 = 32
			// content bytes in a 38-byte array.
			content = new byte[(LSM_HEADER_SIZE + msgLongContent.length - LSM_UNIT_SIZE
					* (currentNum - 1))];
		}
		System.arraycopy(msgLongContent, (LSM_UNIT_SIZE)
				* (currentNum - 1), content, LSM_HEADER_SIZE, content.length-LSM_HEADER_SIZE);
		Utils.setContentHeader(content, longMessageSequenceId,
				totalNum, currentNum);
		SMGPSubmitMessage submitMsg = new SMGPSubmitMessage(msgType, needReport, priority,
				serviceID, feeType, feeCode, fixedFee, msgFormat, validTime,
				atTime, srcTermID, chargeTermID, destTermID, content, reserve,
				tlvs);
		return  submitMsg;
	}
}
