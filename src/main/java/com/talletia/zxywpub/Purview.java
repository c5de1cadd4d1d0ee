package com.talletia.zxywpub;

import java.util.HashMap;

/**
 * 操作员权限与操作日志
 * log/LogProcessBaseImpl 通过反射调用 writeLog(HashMap) 记录操作日志
 */
public class Purview extends YwAccess
{
	/**
     * 记录操作日志，写入业务模块的操作日志表
     * @param operParams HashMap 键为 OPERID, OPERNAME, OPERTYPE, RESULT, DESCRIPTION, SERVICEKEY
     */
	public void writeLog(HashMap operParams) throws ZXYWException{
		// The map carries no client address, so hostname stays empty.
		Object description = operParams.get("DESCRIPTION");
		writeLog((String) operParams.get("OPERID"), (String) operParams.get("OPERNAME"), null,
				(String) operParams.get("SERVICEKEY"), (String) operParams.get("OPERTYPE"),
				(String) operParams.get("RESULT"), description == null ? null : description.toString());
	}
}
