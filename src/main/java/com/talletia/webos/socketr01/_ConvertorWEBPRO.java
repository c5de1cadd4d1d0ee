/*
 * Converts between R01's internal address, message and profile objects and the webos sapi types,
 * copying fields one by one. A null message or profile gives null.
 */
package com.talletia.webos.socketr01;

import com.talletia.webos.sapi.socketr01.AppMsg;
import com.talletia.webos.sapi.socketr01.ModuleProfile;
import com.talletia.webos.sapi.socketr01.PID;

/**
 * R01内部对象与webos sapi对象的转换
 */
class _ConvertorWEBPRO {

	/**
	 * Reads the PID's fields directly, with no null check, unlike toPID.
	 */
	static _PIDImpl toImpl(PID pid) {
		return new _PIDImpl(pid.iPost, pid.iModule, pid.iUnit, pid.iPno);
	}

	static PID toPID(_PIDImpl impl) {
		return impl == null ? null : new PID(impl.iPost, impl.iModule, impl.iUnit, impl.iPno);
	}

	static AppMsg toAppMsg(_AppMsgImpl impl) {
		if (impl == null) {
			return null;
		}
		// Order is set to 0 because _AppMsgImpl has no order to carry; the body array is handed
		// on, not copied.
		return new AppMsg(impl.iEvent, impl.byBody, impl.iLen, impl.iMsgType, toPID(impl.tSender),
				toPID(impl.tReceiver), 0);
	}

	static ModuleProfile toModuleProfile(_ModuleProfileImpl impl) {
		if (impl == null) {
			return null;
		}
		// names, module and post go through the constructor and the rest are set afterwards;
		// localPno and modulePno become localPID and modulePID, and iAsServer and order are not
		// carried over.
		ModuleProfile _profile = new ModuleProfile(impl.names, impl.iModule, impl.iPost);
		_profile.iArea = impl.iArea;
		_profile.iUnit = impl.iUnit;
		_profile.dwIP = impl.dwIP;
		_profile.iPort = impl.iPort;
		_profile.connectTo = impl.connectTo;
		_profile.localPID = impl.localPno;
		_profile.modulePID = impl.modulePno;
		return _profile;
	}
}
