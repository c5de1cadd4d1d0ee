/*
 * Public TCPService entry point: a lazily created singleton that forwards calls to the _TcpImpl
 * singleton. Send methods check the length and the endpoints, convert public PID values to
 * _PIDImpl and turn the returned internal message back into an AppMsg through _ConvertorWEBPRO.
 * Lookup methods build PID values from module profiles.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.sapi.socketr01.AppMsg;
import com.talletia.webos.sapi.socketr01.ErrorCode;
import com.talletia.webos.sapi.socketr01.ModuleProfile;
import com.talletia.webos.sapi.socketr01.PID;
import com.talletia.webos.sapi.socketr01.SyncInvokeRet;
import com.talletia.webos.sapi.socketr01.TCPService;
import com.talletia.webos.sapi.socketr01.TcpMessageListener;

public class TCPServiceImpl implements TCPService {

    static JOSLogger logger = JOSLogger.getLogger(TCPServiceImpl.class);

    /**
     * Created by the first getInstance call and never reset here.
     */
    private static TCPServiceImpl instance = null;

    /**
     * Fetched once in the constructor; every instance method delegates to it.
     */
    private _TcpImpl impl = null;
    
    public void setAlarmClientPno(int newValue) {
    	impl.setAlarmClientPno(newValue);
    }
    
    public int getAlarmClientPno() {
    	return impl.getAlarmClientPno();
    }   
    
    private TCPServiceImpl() {
    	logger.info("begin TCPServiceImpl()");
    	
        impl = _TcpImpl.getInstance();
        
        logger.info("end TCPServiceImpl()");
    }

    /**
     * Synchronized so that two threads calling for the first time cannot construct two instances.
     */
    public static synchronized TCPServiceImpl getInstance() {
        if (instance == null) {
            instance = new TCPServiceImpl();
        }
        return instance;
    }
    
    public void registerVersion(String appName, String appVersion) {
        impl.registerVersion(appName, appVersion);
    }    

    /**
     * Post, module and unit come from the named module's profile, and the process number is the
     * caller's. An unknown module yields null after a debug log.
     */
    public PID getModulePID(String moduleName, int iPno) {
        _ModuleProfileImpl _moduleProfileImpl = impl.getModuleProfile(moduleName);
        if (_moduleProfileImpl == null) {
        	logger.debug("Not found Module:" + moduleName);
            return null;
        }

        return new PID(_moduleProfileImpl.iPost, _moduleProfileImpl.iModule, _moduleProfileImpl.iUnit, iPno);
    }

    public ModuleProfile getModuleProfile(String moduleName) {
        _ModuleProfileImpl _moduleProfileImpl = impl.getModuleProfile(moduleName);
        
        return _ConvertorWEBPRO.toModuleProfile(_moduleProfileImpl);
    }

    /**
     * Combines the local module's post, module and unit with the given process number.
     */
    public PID getLocalPID(int iPno) {
        _ModuleProfileImpl _moduleProfileImpl = impl.getLocalModuleProfile();
        return new PID(_moduleProfileImpl.iPost, _moduleProfileImpl.iModule, _moduleProfileImpl.iUnit, iPno);
    }

    /**
     * Static: it reads the _TcpImpl singleton directly instead of going through getInstance.
     */
    public static int getLocalModule() {
        _ModuleProfileImpl _moduleProfileImpl = _TcpImpl.getInstance()
                .getLocalModuleProfile();
        return _moduleProfileImpl.iModule;
    }

    public static int getLocalPost() {
        _ModuleProfileImpl _moduleProfileImpl = _TcpImpl.getInstance()
                .getLocalModuleProfile();
        return _moduleProfileImpl.iPost;
    }
    
    public void addMessageListener(TcpMessageListener listener, int pno) {
    	impl.addMessageListener(listener, pno);
    }

    public void removeMessageListener(int pno) {
    	impl.removeMessageListener(pno);
    }
    
	public void removeMessageListener(TcpMessageListener listener, int pno) {
		impl.removeMessageListener(listener, pno);
	}  

    /**
     * iLen must lie from 0 to Constants.MAX_MSG_LEN inclusive, and both endpoints must be
     * non-null. Otherwise the method returns FAIL_INVALID_INPUT without sending. byBuff is passed
     * on without checks here.
     */
    public int ASEND(int iEvent, byte[] byBuff, int iLen, PID tSender, PID tReceiver) {
        if (iLen < 0 || iLen > Constants.MAX_MSG_LEN) {
        	logger.warn("Illegal Argument: iLen=" + iLen);
            return ErrorCode.FAIL_INVALID_INPUT;
        }

        if (tSender == null || tReceiver == null) {
        	logger.warn("Illegal Argument: tSender=" + tSender + ",tReceiver=" + tReceiver);
            return ErrorCode.FAIL_INVALID_INPUT;
        }
        
        _PIDImpl _pidImplSender = _ConvertorWEBPRO.toImpl(tSender);
        _PIDImpl _pidImplReceiver = _ConvertorWEBPRO.toImpl(tReceiver);
        int result = impl.ASEND(iEvent, byBuff, iLen, _pidImplSender, _pidImplReceiver);
        return result;
    }

    /**
     * Errors are reported through retVal with a null return, so retVal itself is required, and a
     * null retVal throws IllegalArgumentException instead.
     */
    public AppMsg SSEND(int iEvent, byte[] byBuff, int iLen, PID tSender,
            PID tReceiver, int timeout,
            SyncInvokeRet retVal) {

        if (retVal == null) {
        	logger.warn("Illegal Argument :retVal=" + retVal);
        	throw new IllegalArgumentException("Illegal Argument :retVal=" + retVal);
        }

        if (iLen < 0 || iLen > Constants.MAX_MSG_LEN) {
        	logger.warn("Illegal Argument: iLen=" + iLen);
            retVal.setValue(ErrorCode.FAIL_INVALID_INPUT);
            return null;
        }

        if (tSender == null || tReceiver == null) {
        	logger.warn("Illegal Argument: tSender=" + tSender + ",tReceiver=" + tReceiver);
        	retVal.setValue(ErrorCode.FAIL_INVALID_INPUT);
        	return null;
        }
        
        _PIDImpl _pidImplSender = _ConvertorWEBPRO.toImpl(tSender);
        _PIDImpl _pidImplReceiver = _ConvertorWEBPRO.toImpl(tReceiver);
		// timeout is passed through unchanged, and the internal reply is converted back to the
		// public message type.
		_AppMsgImpl _appMsgImpl = impl.SSEND(iEvent, byBuff, iLen, _pidImplSender, _pidImplReceiver, timeout, retVal);
		return _ConvertorWEBPRO.toAppMsg(_appMsgImpl);
    }

    public int getMsgSeqId() {
        return impl.getMsgSeqId();
    }
    
    public int getMsgCount() {
        return impl.getMsgCount();
    }
    
    public int getSessionId() {
        return impl.getSessionId();
    } 

	/**
	 * Like the two-argument lookup, but the process number is the profile's modulePno.
	 */
	public PID getModulePID(String moduleName) {
		_ModuleProfileImpl _moduleProfileImpl = impl.getModuleProfile(moduleName);
		if (_moduleProfileImpl == null) {
			logger.debug("Not found Module:" + moduleName);
			return null;
		}

		return new PID(_moduleProfileImpl.iPost, _moduleProfileImpl.iModule,
				_moduleProfileImpl.iUnit, _moduleProfileImpl.modulePno);
	}

	/**
	 * Looks up the named module's profile, not the local module profile, and uses its localPno as
	 * the process number.
	 */
	public PID getLocalPID(String moduleName) {
		_ModuleProfileImpl _moduleProfileImpl = impl.getModuleProfile(moduleName);
		if (_moduleProfileImpl == null) {
			logger.debug("Not found Module:" + moduleName);
			return null;
		}

		return new PID(_moduleProfileImpl.iPost, _moduleProfileImpl.iModule,
				_moduleProfileImpl.iUnit, _moduleProfileImpl.localPno);
	}
	
	public boolean linkCanWork(int postOffice, int module){			
		return impl.linkCanWork(postOffice, module);
	}

	/**
	 * Mirrors SSEND, with the status in retVal[0]. retVal needs at least one element, since every
	 * failure path after the null check writes that slot.
	 */
	@Override
	public AppMsg IPTV_SEND(int iEvent, byte[] byBuff, int iLen, PID tSender,
			PID tReceiver, int timeout, int[] retVal) {
		if (retVal == null) {
        	logger.warn("Illegal Argument :retVal=" + retVal);
        	throw new IllegalArgumentException("Illegal Argument :retVal=" + retVal);
        }

        if (iLen < 0 || iLen > Constants.MAX_MSG_LEN) {
        	logger.warn("Illegal Argument: iLen=" + iLen);
        	retVal[0] = ErrorCode.FAIL_INVALID_INPUT;
            return null;
        }

        if (tSender == null || tReceiver == null) {
        	logger.warn("Illegal Argument: tSender=" + tSender + ",tReceiver=" + tReceiver);
        	retVal[0] = ErrorCode.FAIL_INVALID_INPUT;
        	return null;
        }
        
        _PIDImpl _pidImplSender = _ConvertorWEBPRO.toImpl(tSender);
        _PIDImpl _pidImplReceiver = _ConvertorWEBPRO.toImpl(tReceiver);
		_AppMsgImpl _appMsgImpl = impl.IPTV_SEND(iEvent, byBuff, iLen, _pidImplSender, _pidImplReceiver, timeout, retVal);
		return _ConvertorWEBPRO.toAppMsg(_appMsgImpl);
	}

}
