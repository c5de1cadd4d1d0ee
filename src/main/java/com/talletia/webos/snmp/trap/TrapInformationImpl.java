/*
 * Listens for SNMP traps on a configured port and passes each trap's variable bindings on through
 * the shared thread pool. init reads the listen port and four event-code lists into Constants,
 * takes the default pool, and registers an EMCTrapListener on a new SnmpTrapReceiver. For every
 * trap the listener builds a Properties table mapping OID to value and submits an AlarmNotifyTask
 * holding the outer instance. The outer receiveTrapInfo forwards to whatever trapinfo holds at
 * call time, so setTrapinfo also affects traps that arrive later.
 */
package com.talletia.webos.snmp.trap;

import com.talletia._utillog.JOSLogger;
import com.talletia.ums.uep.protocol.snmp.beans.SnmpTrapReceiver;
import com.talletia.ums.uep.protocol.snmp.beans.TrapEvent;
import com.talletia.ums.uep.protocol.snmp.beans.TrapListener;
import com.talletia.ums.uep.protocol.snmp.snmp2.SnmpPDU;
import com.talletia.ums.uep.protocol.snmp.snmp2.SnmpVar;
import com.talletia.ums.uep.protocol.snmp.snmp2.SnmpVarBind;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;
import com.talletia.webos.sapi.threadpool.ThreadPool;
import com.talletia.webos.snmp.Constants;
import com.talletia.webos.snmp.alarm.AlarmNotifyTask;
import com.talletia.webos.snmp.exception.EmcSnmpException;
import com.talletia.webos.threadpool.ThreadPoolManager;

import java.util.Properties;
import java.util.Vector;

/**
 * 监听Snmp Trap消息的类。告警消息被传递给相应的告警处理模块，其为单例模式。
 */
public class TrapInformationImpl implements TrapInformation {

	private static final JOSLogger log = JOSLogger.getLogger(TrapInformationImpl.class);

	/**
	 * Null until getInstance first runs; after that the same object is returned on every call.
	 */
	public static TrapInformationImpl instance = null;

	private String _port;

	/**
	 * Delegate used by receiveTrapInfo; while it is null, traps reaching receiveTrapInfo are
	 * dropped.
	 */
	private TrapInformation trapinfo;
	
	/**
	 * Static and assigned in init, so each construction reassigns the pool used by every listener.
	 */
	private static ThreadPool thdpool = null;

	/**
	 * Only EmcSnmpException from init is caught and logged, so an instance is still created when
	 * startup reports that error.
	 */
	private TrapInformationImpl() {
		try {
			init();
		} catch (EmcSnmpException ex) {

			log.error("TrapInformationImpl init error",ex);
		}
	}

	private TrapInformationImpl(TrapInformation trapinfo) {
		this.trapinfo = trapinfo;
		try {
			init();
		} catch (EmcSnmpException ex) {
			log.error("TrapInformationImpl init error, trapinfo[" + trapinfo + "]",ex);
		}
	}

	private void init() throws EmcSnmpException {
		
		XmlConfig config = XmlConfig.getInstance();
		ConfigNode _snmpNode = config.selectSingleNode("/config/Snmp");
		// listenPort defaults to "162"; Integer.parseInt below throws NumberFormatException for a
		// non-numeric value, and the constructors do not catch it.
		_port = ConfigTypeUtil.toString(_snmpNode.getAttribute("listenPort"), "162");

		String tmpInfocode = ConfigTypeUtil.toString(
				config.selectSingleNode("/config/Snmp/informationEventCode").getText(), "");
		
		String tmpWarncode = ConfigTypeUtil.toString(
				config.selectSingleNode("/config/Snmp/warnEventCode").getText(), "");
		
		String tmpErrorcode = ConfigTypeUtil.toString(
				config.selectSingleNode("/config/Snmp/errorEventCode").getText(), "");
		
		String tmpCriticalcode = ConfigTypeUtil.toString(
				config.selectSingleNode("/config/Snmp/criticalerrorEventCode").getText(), "");
		
		// Each list replaces the matching static vector in Constants, so the most recently
		// constructed instance decides the codes.
		Constants.infocodeVec = Constants.split(tmpInfocode);

		Constants.warncodeVec = Constants.split(tmpWarncode);
		
		Constants.errorcodeVec = Constants.split(tmpErrorcode);

		Constants.criticalcodeVec = Constants.split(tmpCriticalcode);
		

		// The pool is set before the listener is registered because receivedTrap reads it for
		// every trap.
		thdpool = ThreadPoolManager.getInstance().getDefaultThdPool();
		SnmpTrapReceiver trap = new SnmpTrapReceiver();
		trap.setPort(Integer.parseInt(_port));
		EMCTrapListener listener = new EMCTrapListener(this);
		trap.addTrapListener(listener);
		log.info("init EMC SNMP Manager system suceess, listener is running.");
	}

	/**
	 * Only the trapinfo given on the first call reaches the constructor; later arguments are
	 * ignored, and setTrapinfo is the way to change the delegate.
	 */
	public static TrapInformationImpl getInstance(TrapInformation trapinfo) {
		if (instance == null) {
			instance = new TrapInformationImpl(trapinfo);
		}
		return instance;
	}

	public void receiveTrapInfo(String host, Properties trapdata) {
		if (trapinfo != null) {
			trapinfo.receiveTrapInfo(host, trapdata);
		}
	}

	private class EMCTrapListener implements TrapListener {

		TrapInformation trapinfo;

		public EMCTrapListener(TrapInformation trapinfo) {
			this.trapinfo = trapinfo;
		}

		public void receivedTrap(TrapEvent trapEvent) {
			log.debug("receive a trap info.");
			SnmpPDU pdu = (SnmpPDU) trapEvent.getTrapPDU();
			if (pdu == null) {
				log.warn("receive trap is null.");
				return;
			}
			String host = pdu.getRemoteHost();
			log.debug("remote host = " + host);
			Vector trapvec = pdu.getVariableBindings();
			if (trapvec == null || trapvec.size() == 0) {
				log.warn("the length of object in trap is zero.");
				return;
			}
			
			Properties trapdata = new Properties();
			for (int i = 0; i < trapvec.size(); i++) {
				SnmpVarBind varbind = (SnmpVarBind) trapvec.elementAt(i);
				// A single null binding abandons the whole trap, including the bindings already
				// collected.
				if (varbind == null) {
					log.warn("the object of binding in trap is null.");
					return;
				}
				String oid = varbind.getObjectID().toString();
				SnmpVar var = varbind.getVariable();
				// Properties.put keeps the later value when an OID repeats within one trap.
				trapdata.put(oid, var.toValue());
			}
			
			try {
				// Delivery runs on the pool, off the receiver's thread; if submitting the task
				// fails, the error is only logged and the trap is lost.
				thdpool.newTask(new AlarmNotifyTask(
						trapinfo, host, trapdata));
			} catch (Exception ex) {
				log.error("thdpool.newTask error in snmp", ex);
			}
		}
	}

	/**
	 * Builds an instance with no delegate, so traps are received and logged but receiveTrapInfo
	 * forwards nothing.
	 */
	public static void main(String[] args) {
		new TrapInformationImpl();
	}

	public void setTrapinfo(TrapInformation trapinfo) {
		this.trapinfo = trapinfo;
	}
}
