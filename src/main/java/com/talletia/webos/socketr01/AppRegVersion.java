/*
 * Holds one application's name and version and writes them into a byte buffer as the body of the
 * version-registration message. ObjToStream writes both fields in the lengths given by Constants.
 * getSize gives the buffer size callers allocate.
 */
package com.talletia.webos.socketr01;

import com.talletia.webos.util.DataUtility;
import com.talletia.webos.util.NextPos;

class AppRegVersion {
	String appName;
	String appVersion;

	/**
	 * @param appName
	 *            进程名
	 * @param appVersion
	 *            进程版本号
	 */
	public AppRegVersion(String appName, String appVersion) {
		this.appName = appName;
		this.appVersion = appVersion;
	}

	/**
	 * Writes the name and then the version starting at toPos.value, so the caller must set toPos
	 * before each record.
	 */
	public void ObjToStream(byte[] toStream, NextPos toPos) {
		DataUtility.StringToStream(appName, Constants.APP_NAME_LEN, toStream, toPos);
		DataUtility.StringToStream(appVersion, Constants.APP_VERSION_LEN, toStream, toPos);
	}

	public void StreamToObj(byte[] fromStream, NextPos fromPos) {
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(64);
		sb.append("appName[").append(appName);
		sb.append("], appVersion[").append(appVersion).append("]");
		return sb.toString();
	}

	private static int ObjSize = 0;

	/**
	 * Returns a fixed 60, cached in ObjSize on the first call.
	 */
	public static int getSize() {
		if (ObjSize == 0) {
			int size = 60;
			ObjSize = size;
		}

		return ObjSize;
	}
}
