/*
 * Does the same internal-to-public conversion as _ConvertorWEBPRO, but into the sapi.protocol
 * types; null gives null, and order is always 0.
 */
package com.talletia.webos.socketr01;

import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.PID;

/**
 * R01内部消息转为sapi.protocol的消息
 */
class _ConvertorWSMP {

	static PID toPID(_PIDImpl impl) {
		return impl == null ? null : new PID(impl.iPost, impl.iModule, impl.iUnit, impl.iPno);
	}

	static AppMsg toAppMsg(_AppMsgImpl impl) {
		if (impl == null) {
			return null;
		}
		return new AppMsg(impl.iEvent, impl.byBody, impl.iLen, impl.iMsgType, toPID(impl.tSender),
				toPID(impl.tReceiver), 0);
	}
}
