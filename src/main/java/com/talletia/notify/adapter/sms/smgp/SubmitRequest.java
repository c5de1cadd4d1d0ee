/*
 * Models one SMGP submit request body and converts it to and from bytes. setBody consumes the
 * fields from a ByteBuffer in wire order, and getBody writes the same fields back in the same
 * order into a new buffer. Some fields depend on earlier ones: msgFormat must be known before the
 * content is decoded, and destTermIdCount before the destination field. createResponse supplies a
 * SubmitResponse as the paired reply. The setters store values as given and derive nothing, so a
 * caller building a request must keep msgLength, destTermIdCount and the strings consistent.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia.notify.adapter.sms.smgp.common.SmsConst;
import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;
import com.talletia.notify.adapter.sms.smgp.pdu.Request;
import com.talletia.notify.adapter.sms.smgp.pdu.Response;
import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;
import com.talletia.notify.adapter.sms.smgp.util.NotEnoughDataInByteBufferException;
import com.talletia.notify.adapter.sms.smgp.util.TerminatingZeroNotFoundException;

public class SubmitRequest extends Request {
    private int msgType;
    private int needReport;
    private int priority;
    private String serviceId;
    private String feeType;
    private String fixedFee;
    private String feeCode;
    /**
     * Encoding code that SmsConst.getMsgFormat turns into the charset name used for msgContent;
     * unknown codes are treated as ASCII.
     */
    private int msgFormat;
    private String validTime;
    private String atTime;
    private String srcTermId;
    private String chargeTermId;
    /**
     * Number of destination ids packed into destTermId. The destination field is LEN_DESTTERMID
     * times this count wide, so a count of 0 gives a zero-width field.
     */
    private int destTermIdCount;
    /**
     * All destination ids concatenated in one fixed-width string, one LEN_DESTTERMID slot each.
     */
    private String destTermId;
    /**
     * Carried on the wire as a single byte and used as the exact width of msgContent in both
     * directions.
     */
    private int msgLength;
    private String msgContent;
    private String reserve;

    public SubmitRequest() {
        super(SmgpConst.ID_SUBMITREQ);
    }

    /**
     * Factory hook overridden from Request that pairs a submit with a SubmitResponse.
     */
    protected Response createResponse() {
        return new SubmitResponse();
    }

    public void setBody(ByteBuffer buffer) throws NotEnoughDataInByteBufferException,
        TerminatingZeroNotFoundException, PDUException {
        msgType = buffer.removeByte();
        needReport = buffer.removeByte();
        priority = buffer.removeByte();
        serviceId = buffer.removeOString(SmgpConst.LEN_SERVICEID);
        feeType = buffer.removeOString(SmgpConst.LEN_FEETYPE);
        fixedFee = buffer.removeOString(SmgpConst.LEN_FIXEDFEE);
        feeCode = buffer.removeOString(SmgpConst.LEN_FEECODE);
        msgFormat = buffer.removeByte();
        validTime = buffer.removeOString(SmgpConst.LEN_VALIDTIME);
        atTime = buffer.removeOString(SmgpConst.LEN_ATTIME);
        srcTermId = buffer.removeOString(SmgpConst.LEN_SRCTERMID);
        chargeTermId = buffer.removeOString(SmgpConst.LEN_CHARGETERMID);
        destTermIdCount = buffer.removeByte();
        // The width grows with the count read just above; with a count of 3 the field spans 3 ×
        // LEN_DESTTERMID bytes.
        destTermId = buffer.removeOString(SmgpConst.LEN_DESTTERMID * destTermIdCount);
        msgLength = buffer.removeByte();
        // Uses the msgFormat decoded above to pick the charset, and msgLength as the byte width to
        // consume.
        msgContent = buffer.removeOString(msgLength, SmsConst.getMsgFormat(msgFormat));
        reserve = buffer.removeOString(SmgpConst.LEN_RESERVE);
    }

    /**
     * Builds a fresh buffer on each call. The write order mirrors setBody field for field, so
     * changing one method without the other breaks the round trip.
     */
    public ByteBuffer getBody() {
        ByteBuffer buffer = new ByteBuffer();
        buffer.appendByte(msgType);
        buffer.appendByte(needReport);
        buffer.appendByte(priority);
        buffer.appendOString(serviceId, SmgpConst.LEN_SERVICEID);
        buffer.appendOString(feeType, SmgpConst.LEN_FEETYPE);
        buffer.appendOString(fixedFee, SmgpConst.LEN_FIXEDFEE);
        buffer.appendOString(feeCode, SmgpConst.LEN_FEECODE);
        buffer.appendByte(msgFormat);
        buffer.appendOString(validTime, SmgpConst.LEN_VALIDTIME);
        buffer.appendOString(atTime, SmgpConst.LEN_ATTIME);
        buffer.appendOString(srcTermId, SmgpConst.LEN_SRCTERMID);
        buffer.appendOString(chargeTermId, SmgpConst.LEN_CHARGETERMID);
        buffer.appendByte(destTermIdCount);
        buffer.appendOString(destTermId, SmgpConst.LEN_DESTTERMID * destTermIdCount);
        buffer.appendByte(msgLength);
        buffer.appendOString(msgContent, msgLength, SmsConst.getMsgFormat(msgFormat));
        buffer.appendOString(reserve, SmgpConst.LEN_RESERVE);
        return buffer;
    }

    public String getAtTime() {
        return atTime;
    }

    public void setAtTime(String atTime) {
        this.atTime = atTime;
    }

    public String getChargeTermId() {
        return chargeTermId;
    }

    public void setChargeTermId(String chargeTermId) {
        this.chargeTermId = chargeTermId;
    }

    public String getDestTermId() {
        return destTermId;
    }

    public int getDestTermIdCount() {
        return destTermIdCount;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public int getMsgFormat() {
        return msgFormat;
    }

    public int getMsgLength() {
        return msgLength;
    }

    public int getNeedReport() {
        return needReport;
    }

    public int getPriority() {
        return priority;
    }

    public String getReserve() {
        return reserve;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSrcTermId() {
        return srcTermId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setDestTermId(String destTermId) {
        this.destTermId = destTermId;
    }

    /**
     * getBody multiplies this count by LEN_DESTTERMID to size the destination field, so it should
     * match the number of ids packed into destTermId.
     */
    public void setDestTermIdCount(int destTermIdCount) {
        this.destTermIdCount = destTermIdCount;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgFormat(int msgFormat) {
        this.msgFormat = msgFormat;
    }

    /**
     * getBody writes this value both as the length byte and as the content field width, so it
     * should equal the encoded size of msgContent in the chosen format.
     */
    public void setMsgLength(int msgLength) {
        this.msgLength = msgLength;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSrcTermId(String srcTermId) {
        this.srcTermId = srcTermId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getFixedFee() {
        return fixedFee;
    }

    public void setFixedFee(String fixedFee) {
        this.fixedFee = fixedFee;
    }
}
