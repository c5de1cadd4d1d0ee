package com.talletia.webos.dbpool;

/**
 * OSDB 连接池的异常, 带错误码(如 "DB-006")和消息.
 */
public class DBException extends com.talletia.sapi.db.DBException {

	public DBException(String code, String msg) {
		super(code, msg);
	}
}
