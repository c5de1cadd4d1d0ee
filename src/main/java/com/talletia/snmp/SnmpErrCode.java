/*
 * Prefixes for error and warning codes in log text, such as "##SNMP-ERROR-40001".
 */
package com.talletia.snmp;

public class SnmpErrCode {
    public static final String SNMP_ERROR = "##SNMP-ERROR-";
    public static final String SNMP_WARN = "##SNMP-WARN-";
}
