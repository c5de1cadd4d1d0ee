/*
 * Database alias and SQL text with their wire encoding: a one-byte alias length, a little-endian
 * 2-byte statement length, then the alias bytes and the statement bytes. Both directions use the
 * platform default charset.
 */
package com.talletia.zxg10.Comm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DBParam {
	private byte databaseAliasLen;
	private short sqlMentLen;
	private String databaseAlias = "";
	private String sqlMent = "";
	public String getDatabaseAlias() {
		return databaseAlias;
	}
	public String getSqlMent() {
		return sqlMent;
	}
	public void setDatabaseAlias(String databaseAlias) {
		this.databaseAlias = databaseAlias;
	}
	public void setSqlMent(String sqlMent) {
		this.sqlMent = sqlMent;
	}
	public void setBytes(byte[] msg){
		// Input that is too short, has a negative length, or declares lengths larger than the
		// remaining bytes is ignored and leaves the fields unchanged; for example, lengths 2 and 5
		// need at least 10 bytes.
		if(msg.length < 3){
			return;
		}
		byte aliasLen = msg[0];
		short sqlLen = CommFun.MakeShort(msg[1], msg[2]);
		if(aliasLen < 0 || sqlLen < 0 || msg.length - 3 < aliasLen + sqlLen){
			return;
		}
		this.databaseAliasLen = aliasLen;
		this.sqlMentLen = sqlLen;
		byte[] databaseAliasBytes = new byte[databaseAliasLen];
		byte[] sqlMentBytes = new byte[sqlMentLen];
		if(this.databaseAliasLen > 0){
			System.arraycopy(msg, 3, databaseAliasBytes, 0, databaseAliasLen);
			this.databaseAlias = new String(databaseAliasBytes);
		}
		if(this.sqlMentLen > 0){
			System.arraycopy(msg, 3+databaseAliasLen, sqlMentBytes, 0, sqlMentLen);
			this.sqlMent = new String(sqlMentBytes);
		}
	}
	public byte[] getBytes(){
		// Lengths are recomputed from the current strings. The casts keep only the low bits, so
		// the alias must encode to at most 127 bytes and the statement to at most 32767 for
		// setBytes to accept the result.
		this.databaseAliasLen =(byte) this.databaseAlias.getBytes().length;
		this.sqlMentLen =(short) this.sqlMent.getBytes().length;
		int Len = 1+2+this.databaseAliasLen+sqlMentLen;
		ByteBuffer buffer = ByteBuffer.allocate(Len);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(this.databaseAliasLen);
		buffer.putShort(this.sqlMentLen);
		buffer.put(this.databaseAlias.getBytes());
		buffer.put(this.sqlMent.getBytes());
		return buffer.array();
	}
}
