/*
 * Turns SNMP trap data into alarm beans and hands them to registered listeners. startServer
 * creates the single instance, which passes itself to TrapInformationImpl.getInstance. filter
 * reads the event id, device id, event text and host name from the trap's OID keys and maps the
 * event id to one of four severity codes. It then builds a localized text and sends the bean to
 * every listener in regAlarmList. Listeners sit in a static synchronized list and can be added or
 * removed at any time.
 */
package com.talletia.webos.snmp.alarm;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.snmp.Constants;
import com.talletia.webos.snmp.trap.TrapInformation;
import com.talletia.webos.snmp.trap.TrapInformationImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class AlarmFilter implements TrapInformation {

    static JOSLogger log = JOSLogger.getLogger(AlarmFilter.class);
    /**
     * Set during construction, so every AlarmFilter built, including the one in main, calls
     * getInstance with itself.
     */
    private TrapInformationImpl trapImpl = TrapInformationImpl.getInstance(this);
    /**
     * These are matched as prefixes with startsWith, so any key under one of them counts.
     */
    static String OID_HOST_NAME = ".1.3.6.1.4.1.1981.1.4.3";
    static String OID_DEVICE_ID = ".1.3.6.1.4.1.1981.1.4.4";
    static String OID_EVENT_ID = ".1.3.6.1.4.1.1981.1.4.5";
    static String OID_EVENT_TEXT = ".1.3.6.1.4.1.1981.1.4.6";
    static String OID_STORAGE_SYSTEM = ".1.3.6.1.4.1.1981.1.7";
    static short EMC_INFORMATION_CODE = 0x15A0;
    static short EMC_WARN_CODE = 0x15A1;
    static short EMC_ERROR_CODE = 0x15A2;
    static short EMC_CRITAICAL_ERROR_CODE = 0x15A3;
    static LocalLanguage local = new LocalLanguage();
    private static AlarmFilter instance = null;
    /**
     * Synchronized so that other threads can add and remove listeners; filter iterates over a
     * copy.
     */
    public static List<AlarmListener> regAlarmList = Collections.synchronizedList(new ArrayList());

    public static void addAlarmListener(AlarmListener instance) {
        regAlarmList.add(instance);
        log.debug("addAlarmListener[" + instance + "].");
    }

    public static void removeAlarmListener(AlarmListener instance) {
        regAlarmList.remove(instance);
        log.debug("removeAlarmListener[" + instance + "].");
    }

    /**
     * Creates the instance only on the first call; later calls do nothing.
     */
    public static void startServer() {
        if (instance == null) {
            instance = new AlarmFilter();
            log.debug("AlarmFilter start run.");
        }
    }

    private AlarmFilter() {
    }

    @Override
    public void receiveTrapInfo(String host, Properties trapdata) {
        // Null or empty trap data is logged with the sending host and dropped.
        if (trapdata == null || trapdata.size() == 0) {
            log.error("trapdata is null or size is 0, return, host[" + host + "].");
            return;
        }
        filter(host, trapdata);
    }

    /**
     * If several keys match one prefix, the one enumerated last wins, and Properties gives no
     * fixed order. Nothing is sent unless a non-blank event id is found.
     */
    private void filter(String host, Properties trapdata) {
        if (trapdata == null || trapdata.size() == 0) {
            return;
        }
        Enumeration enumer = trapdata.keys();
        String code = null;
        String description = null;
        String hostname = null;
        String deviceid = null;
        while (enumer.hasMoreElements()) {
            String oid = (String) enumer.nextElement();
            Object o = trapdata.get(oid);
            log.debug("host:" + host + ", oid:" + oid + ", trap:" + o);

            if (oid.startsWith(OID_EVENT_ID)) {
                code = o.toString();
            } else if (oid.startsWith(OID_DEVICE_ID)) {
                deviceid = o.toString();
            } else if (oid.startsWith(OID_EVENT_TEXT)) {
                description = o.toString();
            } else if (oid.startsWith(OID_HOST_NAME)) {
                hostname = o.toString();
            }
        }
        String content = "";
        if (code != null && code.trim().length() > 0) {
            AlarmItemBackBean bean = new AlarmItemBackBean();
            short tmpCode = 0;
            code = code.trim();
            // Eight-character id: the fifth character decides, so 00008000 has 8 there and gives
            // the error code; any character other than 0, 4 or 8 gives the critical code.
            if (code.length() == 8) {
                if (code.substring(4, 5).equals("0")) {
                    tmpCode = EMC_INFORMATION_CODE;
                } else if (code.substring(4, 5).equals("4")) {
                    tmpCode = EMC_WARN_CODE;
                } else if (code.substring(4, 5).equals("8")) {
                    tmpCode = EMC_ERROR_CODE;
                } else {
                    tmpCode = EMC_CRITAICAL_ERROR_CODE;
                }
            } else if (code.length() == 3) {
                if (code.substring(0, 1).equals("6") || code.substring(0, 1).equals("7")) {
                    tmpCode = EMC_INFORMATION_CODE;
                } else if (code.substring(0, 1).equals("8")) {
                    tmpCode = EMC_WARN_CODE;
                } else if (code.substring(0, 1).equals("9")) {
                    tmpCode = EMC_ERROR_CODE;
                } else {
                    tmpCode = EMC_CRITAICAL_ERROR_CODE;
                }
            } else if (code.length() == 4) {
                if (Constants.criticalcodeVec.contains(code)) {
                    tmpCode = EMC_CRITAICAL_ERROR_CODE;
                } else if (Constants.errorcodeVec.contains(code)) {
                    tmpCode = EMC_ERROR_CODE;
                } else if (Constants.warncodeVec.contains(code)) {
                    tmpCode = EMC_WARN_CODE;
                } else {
                    tmpCode = EMC_INFORMATION_CODE;
                }
            } else {
                // Ids of any other length are treated as information.
                tmpCode = EMC_INFORMATION_CODE;
            }
            bean.setCode(tmpCode);
            // Labels come from LocalLanguage; an OID missing from the trap shows as null in the
            // text, and the id is written after a literal 0x.
            content = local.getResourceValue("information") + ","
                    + local.getResourceValue("position")
                    + "=[IP:" + host + "," + local.getResourceValue("hostname") + "=" + hostname + ","
                    + local.getResourceValue("deviceid") + "=" + deviceid + "],"
                    + local.getResourceValue("code") + "=0x" + code + ","
                    + local.getResourceValue("description") + "=" + description;
            content = content.replaceAll("'", "\"");
            bean.setContent(content);
            // Reason is always 10 for alarms built here.
            bean.setReason((short) 10);
            // Iterating over a copy lets a listener add or remove listeners during the call
            // without a ConcurrentModificationException; every listener receives the same bean
            // object.
            for (AlarmListener listener : new ArrayList<AlarmListener>(regAlarmList)) {
                listener.receiveAlarmInfo(host, bean);
            }
        }
    }

    /**
     * Builds an instance outside startServer, so the static instance stays null.
     */
    public static void main(String[] args) {
        new AlarmFilter();

    }
}
