/*
 * Encodes an SMPP submit_sm request into the inherited buf array entirely inside its constructor.
 * Arguments are checked first and null strings become empty; then the exact PDU size is computed,
 * and the header and body fields are written in wire order with a moving pos cursor. Strings are
 * written in the platform default charset and rely on the array's zero fill for their terminating
 * byte. The validated arguments are kept afterwards only for the getters and toString, and buf is
 * never rebuilt from them. failTime is the only mutable state and plays no part in encoding.
 */
package com.talletia.jos.sms.protocol.smpp.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class SMPPSubmitMessage extends SMPPMessage {

	/**
	 * Fragments concatenated into IllegalArgumentException texts; they are public and non-final,
	 * so reassigning one changes every later error message.
	 */
	public static String SUBMIT_INPUT_ERROR = " Create SMPPSubmitMessage input argument illegal, ";
	public static String STRING_LENGTH_GREAT = " available max length was ";
	public static String INT_SCOPE_ERROR_0_255 = " available value [0, 255]...";

	/**
	 * Set only through setFailTime; starts at 0 and takes no part in the bytes of buf.
	 */
	private long failTime;
	private String serviceType;
	private int sourceAddressTon;
	private int sourceAddressNpi;
	private String sourceAddress;
	private int destAddressTon;
	private int destAddressNpi;
	private String destinationAddress;
	private int esmClass;
	private int protocolId;
	private int priorityFlag;
	private Date scheduleDeliveryTime;
	private Date validityPeroid;
	private int registeredDeliveryFlag;
	private int replaceIfPresentFlag; // 是否替换早先消息:1替换,0不替换
	private int dataCoding; // 0:英文(ASCII LATIN), 4:二进制(BINARY), 8:中文(UCS-2)
	private int smDefaultMsgId;
	private int smLength;
	private byte[] shortMessageText;

	// 16bytes header + serviceType + sourceAddress + destinationAddress
	// + 16bytes scheduledTime + 16bytes validity + 17bytes of one-byte fields and terminators
	public SMPPSubmitMessage(String serviceType, int sourceAddressTon,
			int sourceAddressNpi, String sourceAddress, int destAddressTon,
			int destAddressNpi, String destinationAddress, int esmClass,
			int protocolId, int priorityFlag, Date scheduleDeliveryTime,
			Date validityPeroid, int registeredDeliveryFlag,
			int replaceIfPresentFlag, int dataCoding,
			int smDefaultMsgId, byte[] shortMessageText) throws IllegalArgumentException {
		// Validation runs before any byte is written, so a rejected argument never produces a
		// partly filled buffer; null strings become empty so the later getBytes calls and the
		// length sum cannot fail.
		if(serviceType == null)
			serviceType = "";
		// Limits count Java chars, while the buffer is sized from default-charset bytes below; for
		// ASCII text the two counts agree.
		if (serviceType.length() > 5) {
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":serviceType " + STRING_LENGTH_GREAT + "5");
		}
		// Each one-byte field must fit 0 to 255 because it is stored with a (byte) cast, which
		// keeps only the low eight bits.
		if (sourceAddressTon < 0 || sourceAddressTon > 255) {
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":sourceAddressTon " + INT_SCOPE_ERROR_0_255);
		}
		if (sourceAddressNpi < 0 || sourceAddressNpi > 255) {
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":sourceAddressNpi " + INT_SCOPE_ERROR_0_255);
		}
		if (sourceAddress == null)
			sourceAddress = "";
		if (sourceAddress.length() > 20) {
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":sourceAddress " + STRING_LENGTH_GREAT + "20");
		}
		if (destAddressTon < 0 || destAddressTon > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":destAddressTon " + INT_SCOPE_ERROR_0_255);
		if (destAddressNpi < 0 || destAddressNpi > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":destAddressNpi " + INT_SCOPE_ERROR_0_255);

		if (destinationAddress == null)
			destinationAddress = "";
		if (destinationAddress.length() > 20) {
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":destinationAddress " + STRING_LENGTH_GREAT + "20");
		}

		if (esmClass < 0 || esmClass > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR + ":esmClass "
					+ INT_SCOPE_ERROR_0_255);
		if (protocolId < 0 || protocolId > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":protocolId " + INT_SCOPE_ERROR_0_255);
		if (priorityFlag < 0 || priorityFlag > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":priorityFlag " + INT_SCOPE_ERROR_0_255);
		if (registeredDeliveryFlag <0 || registeredDeliveryFlag > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":registeredDeliveryFlag " + INT_SCOPE_ERROR_0_255);
		if (replaceIfPresentFlag < 0 || replaceIfPresentFlag > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":replaceIfPresentFlag " + INT_SCOPE_ERROR_0_255);
		if (dataCoding < 0 || dataCoding > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":dataCoding " + INT_SCOPE_ERROR_0_255);
		if (smDefaultMsgId < 0 || smDefaultMsgId > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":smDefaultMsgId " + INT_SCOPE_ERROR_0_255);
		if (priorityFlag < 0 || priorityFlag > 255)
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":priorityFlag " + INT_SCOPE_ERROR_0_255);
		// shortMessageText must be non-null, since it is dereferenced here; the 160 cap keeps its
		// length within the single length byte written further down.
		if (shortMessageText.length > 160) {
			throw new IllegalArgumentException(SUBMIT_INPUT_ERROR
					+ ":shortMessageText " + STRING_LENGTH_GREAT + "160");
		}
		// 16byte 消息头 + 17byte (单字节字段及结束符) + 字符串长度
		int msgLen = 33 + serviceType.getBytes().length + sourceAddress.getBytes().length
				+ destinationAddress.getBytes().length + 16 + 16
				+ shortMessageText.length;
		// A new Java array is all zeros, so every skipped terminator and any omitted time field is
		// already 0 without explicit writes.
		buf = new byte[msgLen];
		// set header
		TypeConvert.int2byte(msgLen, buf, 0);
		TypeConvert.int2byte(CommandID.ESME_SUBMIT_SM, buf, 4);
		TypeConvert.int2byte(0, buf, 8);
		int pos = 16;
		// getBytes is repeated for each use with the same default charset, so the copied length
		// matches the one counted in msgLen.
		System.arraycopy(serviceType.getBytes(), 0, buf, pos,
				serviceType.getBytes().length);
		// The extra 1 steps over the zero byte that ends the string; with an empty serviceType pos
		// moves from 16 to 17, leaving only the terminator.
		pos += serviceType.getBytes().length + 1;
		buf[pos] = (byte) sourceAddressTon;
		pos++;
		buf[pos] = (byte) sourceAddressNpi;
		pos++;
		System.arraycopy(sourceAddress.getBytes(), 0, buf, pos,
				sourceAddress.getBytes().length);
		pos += sourceAddress.getBytes().length + 1;
		buf[pos] = (byte) destAddressTon;
		pos++;
		buf[pos] = (byte) destAddressNpi;
		pos++;

		System.arraycopy(destinationAddress.getBytes(), 0, buf, pos,
				destinationAddress.getBytes().length);
		pos += destinationAddress.getBytes().length + 1;

		buf[pos] = (byte) esmClass;
		pos++;
		buf[pos] = (byte) protocolId;
		pos++;
		buf[pos] = (byte) priorityFlag;
		pos++;
		// yyMMddHHmmss gives 12 characters in UTC+8, matching the suffix. The 4-character suffix
		// makes up the 16 bytes that are copied.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String tempTime;
		// A null date writes nothing and leaves the 16 characters and terminator as zeros; either
		// way pos advances by 17, so later fields keep their offsets.
		if (scheduleDeliveryTime != null) {
			tempTime = sdf.format(scheduleDeliveryTime) + "032+";
			System.arraycopy(tempTime.getBytes(), 0, buf, pos, 16);
		}
		pos += 17;
		if (validityPeroid != null) {
			tempTime = sdf.format(validityPeroid) + "032+";
			System.arraycopy(tempTime.getBytes(), 0, buf, pos, 16);
		}
		pos += 17;
		buf[pos] = (byte) registeredDeliveryFlag;
		pos++;
		buf[pos] = (byte) replaceIfPresentFlag;
		pos++;
		buf[pos] = (byte) dataCoding;
		pos++;
		buf[pos] = (byte) smDefaultMsgId;
		pos++;
		// The text length ends the fixed fields; 160 is stored as the byte 0xA0, whose bits read
		// unsigned give 160 again.
		buf[pos] = (byte) shortMessageText.length;
		pos++;
		// The text is copied into buf, so later changes to the caller's array do not alter the
		// encoded PDU, although getShortMessageText returns that same array.
		System.arraycopy(shortMessageText, 0, buf, pos,
				shortMessageText.length);
		// Fields are assigned only after encoding succeeds and hold the normalised values, for
		// example "" instead of null.
		this.serviceType = serviceType;
		this.sourceAddressTon = sourceAddressTon;
		this.sourceAddressNpi = sourceAddressNpi;
		this.sourceAddress = sourceAddress;
		this.destAddressTon = destAddressTon;
		this.destAddressNpi = destAddressNpi;
		this.destinationAddress = destinationAddress;
		this.esmClass = esmClass;
		this.protocolId = protocolId;
		this.priorityFlag = priorityFlag;
		this.scheduleDeliveryTime = scheduleDeliveryTime;
		this.validityPeroid = validityPeroid;
		this.registeredDeliveryFlag = registeredDeliveryFlag;
		this.replaceIfPresentFlag = replaceIfPresentFlag;
		this.dataCoding = dataCoding;
		this.smDefaultMsgId = smDefaultMsgId;
		this.smLength = shortMessageText.length;
		this.shortMessageText = shortMessageText;
	}

	public long getFailTime() {
		return failTime;
	}

	public void setFailTime(long failTime) {
		this.failTime = failTime;
	}

	public String getServiceType() {
		return serviceType;
	}

	public int getSourceAddressTon() {
		return sourceAddressTon;
	}

	public int getSourceAddressNpi() {
		return sourceAddressNpi;
	}

	public String getSourceAddress() {
		return sourceAddress;
	}

	public int getDestAddressTon() {
		return destAddressTon;
	}

	public int getDestAddressNpi() {
		return destAddressNpi;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public int getEsmClass() {
		return esmClass;
	}

	public int getProtocolId() {
		return protocolId;
	}

	public int getPriorityFlag() {
		return priorityFlag;
	}

	public Date getScheduleDeliveryTime() {
		return scheduleDeliveryTime;
	}

	public Date getValidityPeroid() {
		return validityPeroid;
	}

	public int getRegisteredDeliveryFlag() {
		return registeredDeliveryFlag;
	}

	public int getReplaceIfPresentFlag() {
		return replaceIfPresentFlag;
	}

	public int getDataCoding() {
		return dataCoding;
	}

	public int getSmDefaultMsgId() {
		return smDefaultMsgId;
	}

	public int getSmLength() {
		return smLength;
	}

	public byte[] getShortMessageText() {
		return shortMessageText;
	}

    /**
     * Reports the stored arguments, not buf; dates print through Date.toString in the JVM default
     * zone, not the GMT+8 used for encoding.
     */
    @Override
    public String toString() {
        return "SMPPSubmitMessage [failTime=" + failTime + ", serviceType="
                + serviceType + ", sourceAddressTon=" + sourceAddressTon
                + ", sourceAddressNpi=" + sourceAddressNpi + ", sourceAddress="
                + sourceAddress + ", destAddressTon=" + destAddressTon
                + ", destAddressNpi=" + destAddressNpi + ", destinationAddress="
                + destinationAddress + ", esmClass=" + esmClass
                + ", protocolId=" + protocolId + ", priorityFlag="
                + priorityFlag + ", scheduleDeliveryTime="
                + scheduleDeliveryTime + ", validityPeroid=" + validityPeroid
                + ", registeredDeliveryFlag=" + registeredDeliveryFlag
                + ", replaceIfPresentFlag=" + replaceIfPresentFlag
                + ", dataCoding=" + dataCoding + ", smDefaultMsgId="
                + smDefaultMsgId + ", smLength=" + smLength
                + ", shortMessageText=" + Arrays.toString(shortMessageText)
                + "]";
    }

}
