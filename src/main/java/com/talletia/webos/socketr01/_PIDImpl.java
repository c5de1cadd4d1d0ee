/*
 * Internal four-part process address with getters; toString matches PID's form, for example
 * [1-2-3-4].
 */
package com.talletia.webos.socketr01;

/**
 * R01内部的进程地址
 */
class _PIDImpl {
	public int iPost;
	public int iModule;
	public int iUnit;
	public int iPno;

	_PIDImpl(int post, int module, int unit, int pno) {
		this.iPost = post;
		this.iModule = module;
		this.iUnit = unit;
		this.iPno = pno;
	}

	public int getPostOffice() {
		return iPost;
	}

	public int getModule() {
		return iModule;
	}

	public int getUnit() {
		return iUnit;
	}

	public int getPno() {
		return iPno;
	}

	public String toString() {
		return "[" + iPost + "-" + iModule + "-" + iUnit + "-" + iPno + "]";
	}
}
