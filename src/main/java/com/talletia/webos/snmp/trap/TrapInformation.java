/*
 * Callback that hands a trap's sending host and its OID-keyed values to alarm handling.
 */
package com.talletia.webos.snmp.trap;

import java.util.Properties;

/**
 * 告警trap接收接口。Snmp Manager端支持SNMP V2c版本。该接口用于与告警处理模块的交互。参考class SnmpTrapReceiver。
 */
public interface TrapInformation {
	
	public abstract void receiveTrapInfo(String host,Properties trapdata);
}
