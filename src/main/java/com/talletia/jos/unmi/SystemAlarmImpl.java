/*
 * Checks seven host readings from SystemUtil against thresholds and reports each level change
 * through the GeneralAlarmImpl passed to the constructor. The readings are CPU, memory, disk and
 * swap usage ratios, a disk IO access count, and network receive and send counts. The constructor
 * reads the alarm section of the shared XmlConfig. Only when its sysalarm attribute is true does
 * it load each reading's thresholds, alarm codes and restore flags, and it then copies the type
 * and three key values from the GeneralAlarmImpl. check() runs the seven measurement methods in a
 * fixed order, and each method moves its own public status string between normal, prealarm and
 * alarm, so what a call sends depends on the status left by the previous call. Every alarm sent
 * carries the same systype, reasoncode, type and key values.
 */
package com.talletia.jos.unmi;

import com.talletia._utillog.JOSLogger;
import com.talletia.util.SystemUtil;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

/**
 * Class Description: class SystemAlarm is event to send system alarm information
 */
public class SystemAlarmImpl implements ISystemAlarm {

    /**
     * Shared by all instances and used only for debug traces: one line per reading with its
     * thresholds and status, and one when config loading is skipped.
     */
    static JOSLogger logger = JOSLogger.getLogger(SystemAlarmImpl.class);

    // instance of GeneralAlarmImpl
    private GeneralAlarmImpl generAlmImpl;

    /**
     * systype is 0 when the alarm node has no systype attribute, and reasoncode is 10 when
     * sysalarm gives none. Both stay 0 if the system alarm config is never loaded, and both are
     * passed unchanged in every sendGeneralAlarm call.
     */
    private int systype, reasoncode;
    /**
     * Copied once from the GeneralAlarmImpl at the end of the constructor and sent with every
     * alarm; because they are int copies, later changes to that object's fields are not seen here.
     */
    private int type, key1, key2, key3;

    // physical or logic resources
    private int cpuRatio$prealarmcode;
    private double cpuRatio$prewarnvalue;
    private boolean cpuRatio$precanrestore;
    private int cpuRatio$alarmcode;
    private boolean cpuRatio$canrestore;
    private double cpuRatio$warnvalue;
    private int memRatio$prealarmcode;
    private double memRatio$prewarnvalue;
    private boolean memRatio$precanrestore;
    private int memRatio$alarmcode;
    private double memRatio$warnvalue;
    private boolean memRatio$canrestore;
    private int diskRatio$prealarmcode;
    private double diskRatio$prewarnvalue;
    private int diskRatio$alarmcode;
    private double diskRatio$warnvalue;
    private boolean diskRatio$canrestore, diskRatio$precanrestore;
    private int diskIO$prealarmcode;
    private boolean diskIO$precanrestore;
    private int diskIO$alarmcode;
    private double diskIO$warnvalue;
    private boolean diskIO$canrestore;
    private double diskIO$prewarnvalue;
    private int swapRatio$prealarmcode;
    private double swapRatio$prewarnvalue;
    private boolean swapRatio$precanrestore;
    private int swapRatio$alarmcode;
    private double swapRatio$warnvalue;
    private boolean swapRatio$canrestore;
    private int netIORecv$prealarmcode;
    private double netIORecv$prewarnvalue;
    private int netIORecv$alarmcode;
    private boolean netIORecv$precanrestore;
    private double netIORecv$warnvalue;
    private boolean netIORecv$canrestore;
    private int netIOSend$prealarmcode;
    private double netIOSend$prewarnvalue;
    private boolean netIOSend$precanrestore;
    private int netIOSend$alarmcode;
    private double netIOSend$warnvalue;
    private boolean netIOSend$canrestore;


    /**
     * The /config/unmi/alarm node is expected to exist, because getAttribute is called on it
     * directly.
     */
    public SystemAlarmImpl(GeneralAlarmImpl generalAlarmImpl) {
        generAlmImpl = generalAlarmImpl;

        // load alarm config
        XmlConfig xmlConfig = XmlConfig.getInstance();
        ConfigNode alarmNode = xmlConfig.selectSingleNode("/config/unmi/alarm");
        // The comparison ignores case, so TRUE or True also enable loading; any other value skips
        // loadSystemAlarmConfig and leaves every threshold, code and flag at its zero or false
        // default.
        String isSysAlarm = alarmNode.getAttribute("sysalarm");
        // whether load sysalarm node
        if ("true".equalsIgnoreCase(isSysAlarm)) {
            // load system alarm config
            loadSystemAlarmConfig();
        } else {
            logger.debug("sysalarm is not true, unload sysalarm node.");
        }

        // load alarm basic data
        type = generalAlarmImpl.type;
        // The type and keys are copied after the config load; loadSystemAlarmConfig does not touch
        // them, so the two steps are independent.
        key1 = generalAlarmImpl.key1;
        key2 = generalAlarmImpl.key2;
        key3 = generalAlarmImpl.key3;
    }

    /**
     * load system alarm config data
     */
    private void loadSystemAlarmConfig() {

        // load config node
        XmlConfig xmlConfig = XmlConfig.getInstance();

        // load system alarm type from config
        ConfigNode alarmNode = xmlConfig.selectSingleNode("/config/unmi/alarm");
        // Reads systype from the alarm node, then either parses the seven child elements under
        // sysalarm or, when that element is absent, assigns the same values the parsers fall back
        // to. Without systype the result is 0, and with systype="3" it is 3; a non-numeric value
        // makes Integer.parseInt throw NumberFormatException, which propagates out of the
        // constructor.
        String tmpType = alarmNode.getAttributeOrNullIfUnfound("systype");
        systype = tmpType == null ? 0 : Integer.parseInt(tmpType);

        // load local system alarm node
        ConfigNode sysAlarmNode = xmlConfig.selectSingleNode("/config/unmi/alarm/sysalarm");

        // When sysalarm exists, its reasoncode is 10 if absent and otherwise parsed with
        // Integer.parseInt. Its seven children cpuusedratio, memoryusedratio, diskusedratio,
        // diskio, swapusedratio, ethernetioreceive and ethernetiosend are each read directly, so
        // each is expected to be present.
        if (sysAlarmNode != null) {
            // load reasoncode
            reasoncode = sysAlarmNode.getAttributeOrNullIfUnfound("reasoncode") == null ? 10 : Integer.parseInt(sysAlarmNode.getAttribute("reasoncode"));

            // load CPU ratio sub node
            ConfigNode cpuRatioNode = sysAlarmNode.selectSingleChildNode("cpuusedratio");
            // Codes and thresholds fall back to the second argument of ConfigTypeUtil when the
            // attribute cannot be used. With the CPU defaults 0.8 and 0.95, a reading of 0.9 lands
            // in the pre-alarm band and 0.95 in the alarm band.
            cpuRatio$prealarmcode = ConfigTypeUtil.toInt(cpuRatioNode.getAttribute("prealarmcode"), 157);
            cpuRatio$prewarnvalue = ConfigTypeUtil.toDouble(cpuRatioNode.getAttribute("prewarnvalue"), 0.8);
            // Restore flags come from isTrueIgnoreCase rather than from a default of true as in
            // the else branch, so a present sysalarm element can give different restore behaviour
            // from the fallback.
            cpuRatio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(cpuRatioNode.getAttribute("precanrestore"));
            cpuRatio$alarmcode = ConfigTypeUtil.toInt(cpuRatioNode.getAttribute("alarmcode"), 156);
            cpuRatio$warnvalue = ConfigTypeUtil.toDouble(cpuRatioNode.getAttribute("warnvalue"), 0.95);
            cpuRatio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(cpuRatioNode.getAttribute("canrestore"));

            // memory ratio
            ConfigNode memRatioNode = sysAlarmNode.selectSingleChildNode("memoryusedratio");
            // Memory uses the same fractional defaults and the same codes 157 and 156 as CPU.
            memRatio$prealarmcode = ConfigTypeUtil.toInt(memRatioNode.getAttribute("prealarmcode"), 157);
            memRatio$prewarnvalue = ConfigTypeUtil.toDouble(memRatioNode.getAttribute("prewarnvalue"), 0.8);
            memRatio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(memRatioNode.getAttribute("precanrestore"));
            memRatio$alarmcode = ConfigTypeUtil.toInt(memRatioNode.getAttribute("alarmcode"), 156);
            memRatio$warnvalue = ConfigTypeUtil.toDouble(memRatioNode.getAttribute("warnvalue"), 0.95);
            memRatio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(memRatioNode.getAttribute("canrestore"));

            // disk used ratio
            ConfigNode diskUsedRatioNode = sysAlarmNode.selectSingleChildNode("diskusedratio");
            diskRatio$prealarmcode = ConfigTypeUtil.toInt(diskUsedRatioNode.getAttribute("prealarmcode"), 157);
            diskRatio$prewarnvalue = ConfigTypeUtil.toDouble(diskUsedRatioNode.getAttribute("prewarnvalue"), 0.8);
            diskRatio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(diskUsedRatioNode.getAttribute("precanrestore"));
            diskRatio$alarmcode = ConfigTypeUtil.toInt(diskUsedRatioNode.getAttribute("alarmcode"), 156);
            diskRatio$warnvalue = ConfigTypeUtil.toDouble(diskUsedRatioNode.getAttribute("warnvalue"), 0.95);
            diskRatio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(diskUsedRatioNode.getAttribute("canrestore"));

            // disk IO
            ConfigNode diskIONode = sysAlarmNode.selectSingleChildNode("diskio");
            diskIO$prealarmcode = ConfigTypeUtil.toInt(diskIONode.getAttribute("prealarmcode"), 157);
            // Disk IO uses count-like defaults of 2000 and 5000 rather than fractions, so a
            // reading of 3000 is pre-alarm and 5000 is alarm.
            diskIO$prewarnvalue = ConfigTypeUtil.toDouble(diskIONode.getAttribute("prewarnvalue"), 2000);
            diskIO$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(diskIONode.getAttribute("precanrestore"));
            diskIO$alarmcode = ConfigTypeUtil.toInt(diskIONode.getAttribute("alarmcode"), 156);
            diskIO$warnvalue = ConfigTypeUtil.toDouble(diskIONode.getAttribute("warnvalue"), 5000);
            diskIO$canrestore = ConfigTypeUtil.isTrueIgnoreCase(diskIONode.getAttribute("canrestore"));

            // swap ratio
            ConfigNode swapUsedRatioNode = sysAlarmNode.selectSingleChildNode("swapusedratio");
            // Swap shares the fractional defaults 0.8 and 0.95 with CPU, memory and disk usage.
            swapRatio$prealarmcode = ConfigTypeUtil.toInt(swapUsedRatioNode.getAttribute("prealarmcode"), 157);
            swapRatio$prewarnvalue = ConfigTypeUtil.toDouble(swapUsedRatioNode.getAttribute("prewarnvalue"), 0.8);
            swapRatio$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(swapUsedRatioNode.getAttribute("precanrestore"));
            swapRatio$alarmcode = ConfigTypeUtil.toInt(swapUsedRatioNode.getAttribute("alarmcode"), 156);
            swapRatio$warnvalue = ConfigTypeUtil.toDouble(swapUsedRatioNode.getAttribute("warnvalue"), 0.95);
            swapRatio$canrestore = ConfigTypeUtil.isTrueIgnoreCase(swapUsedRatioNode.getAttribute("canrestore"));

            // ethernet IO receive
            ConfigNode netIORecvNode = sysAlarmNode.selectSingleChildNode("ethernetioreceive");
            netIORecv$prealarmcode = ConfigTypeUtil.toInt(netIORecvNode.getAttribute("prealarmcode"), 157);
            // Network receive defaults are 8000 and 9000; with them, a reading of 8999 sends the
            // pre-alarm code and 9000 sends the alarm code.
            netIORecv$prewarnvalue = ConfigTypeUtil.toDouble(netIORecvNode.getAttribute("prewarnvalue"), 8000);
            netIORecv$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(netIORecvNode.getAttribute("precanrestore"));
            netIORecv$alarmcode = ConfigTypeUtil.toInt(netIORecvNode.getAttribute("alarmcode"), 156);
            netIORecv$warnvalue = ConfigTypeUtil.toDouble(netIORecvNode.getAttribute("warnvalue"), 9000);
            netIORecv$canrestore = ConfigTypeUtil.isTrueIgnoreCase(netIORecvNode.getAttribute("canrestore"));

            // ethernet IO send
            ConfigNode netIOSendNode = sysAlarmNode.selectSingleChildNode("ethernetiosend");
            // The send side has its own node and fields but the same defaults as receive, so the
            // two can be tuned separately.
            netIOSend$prealarmcode = ConfigTypeUtil.toInt(netIOSendNode.getAttribute("prealarmcode"), 157);
            netIOSend$prewarnvalue = ConfigTypeUtil.toDouble(netIOSendNode.getAttribute("prewarnvalue"), 8000);
            netIOSend$precanrestore = ConfigTypeUtil.isTrueIgnoreCase(netIOSendNode.getAttribute("precanrestore"));
            netIOSend$alarmcode = ConfigTypeUtil.toInt(netIOSendNode.getAttribute("alarmcode"), 156);
            netIOSend$warnvalue = ConfigTypeUtil.toDouble(netIOSendNode.getAttribute("warnvalue"), 9000);
            netIOSend$canrestore = ConfigTypeUtil.isTrueIgnoreCase(netIOSendNode.getAttribute("canrestore"));

        } else {

            // Without a sysalarm element, every measurement gets the parser defaults with both
            // restore flags set to true, so the flag-1 restore paths in each measurement method
            // are active.
            reasoncode = 10;

            // CPU ratio
            cpuRatio$prealarmcode = 157;
            cpuRatio$prewarnvalue = 0.8;
            cpuRatio$precanrestore = true;
            cpuRatio$alarmcode = 156;
            cpuRatio$warnvalue = 0.95;
            cpuRatio$canrestore = true;

            // memory ratio
            memRatio$prealarmcode = 157;
            memRatio$prewarnvalue = 0.8;
            memRatio$precanrestore = true;
            memRatio$alarmcode = 156;
            memRatio$warnvalue = 0.95;
            memRatio$canrestore = true;

            // disk used ratio
            diskRatio$prealarmcode = 157;
            diskRatio$prewarnvalue = 0.8;
            diskRatio$precanrestore = true;
            diskRatio$alarmcode = 156;
            diskRatio$warnvalue = 0.95;
            diskRatio$canrestore = true;

            // disk IO
            diskIO$prealarmcode = 157;
            diskIO$prewarnvalue = 2000;
            diskIO$precanrestore = true;
            diskIO$alarmcode = 156;
            diskIO$warnvalue = 5000;
            diskIO$canrestore = true;

            // swap ratio
            swapRatio$prealarmcode = 157;
            swapRatio$prewarnvalue = 0.8;
            swapRatio$precanrestore = true;
            swapRatio$alarmcode = 156;
            swapRatio$warnvalue = 0.95;
            swapRatio$canrestore = true;

            // ethernet IO receive
            netIORecv$prealarmcode = 157;
            netIORecv$prewarnvalue = 8000;
            netIORecv$precanrestore = true;
            netIORecv$alarmcode = 156;
            netIORecv$warnvalue = 9000;
            netIORecv$canrestore = true;

            // ethernet IO send
            netIOSend$prealarmcode = 157;
            netIOSend$prewarnvalue = 8000;
            netIOSend$precanrestore = true;
            netIOSend$alarmcode = 156;
            netIOSend$warnvalue = 9000;
            netIOSend$canrestore = true;
        }
    }

    /**
     * check system alarm data
     */
    public void check() {
        // handle CPU used ratio
        cpuUsedRatio();
        // handle memory used ratio
        memoryUsedRatio();
        // handle disk used ratio
        diskUsedRatio();
        // handle disk IO access number
        diskIOAccessNumber();
        // handle swap used ratio
        swapUsedRatio();
        // handle nic IO receive
        nicIOReceive();
        // handle nic IO send
        nicIOSend();
    }

    /**
     * cpu used ratio
     */
    public void cpuUsedRatio() {

        // Sorts one CPU reading into three cases. Trace with defaults 0.8 and 0.95, starting from
        // normal: 0.85 sends 157 with flag 0 and sets prealarm. Then 0.97 sends 156 with flag 0
        // and sets alarm. Then 0.5 finds alarm with canrestore true, sends 156 with flag 1 and
        // sets normal. Code 157 gets no flag-1 send on that path, because only the code of the
        // current status is restored.
        double ratio = SystemUtil.getCpuUsedRatio();

        logger.debug("cpuUsedRatio = " + ratio + ",prewarnvalue = " + cpuRatio$prewarnvalue + ",warnvalue = " + cpuRatio$warnvalue + ",cpuStatus = " + cpuStatus);

        // The pre-alarm code is re-sent with flag 0 on every call while the reading stays in the
        // band, whatever the previous status; the alarm branch behaves the same way. A reading
        // equal to warnvalue goes to the alarm branch, because this upper bound is exclusive.
        if (ratio >= cpuRatio$prewarnvalue && ratio < cpuRatio$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    cpuRatio$prealarmcode,
                    systype,
                    reasoncode,
                    "CPU ratio up to pre limit: " + cpuRatio$prewarnvalue,
                    type,
                    key1, key2, key3);
            // Moving straight from alarm into this band also clears the alarm code.
            if (cpuStatus.equals(AlarmStatus.alarm) && cpuRatio$canrestore) {
                // The flag-0 pre-alarm send comes before this flag-1 send for the alarm code.
                generAlmImpl.sendGeneralAlarm(1, cpuRatio$alarmcode, systype, reasoncode,
                        "CPU ratio up to limit: " + cpuRatio$warnvalue, type, key1, key2, key3);
            }
            // Status is set only after the sends, so the check above still sees the status from
            // the previous call.
            cpuStatus = AlarmStatus.prealarm;
        } else if (ratio >= cpuRatio$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    cpuRatio$alarmcode,
                    systype,
                    reasoncode,
                    "CPU ratio up to limit: " + cpuRatio$warnvalue,
                    type,
                    key1, key2, key3);
            // Entering alarm from prealarm sends no flag-1 for the pre-alarm code; only the status
            // string records that the higher level replaced the lower one.
            cpuStatus = AlarmStatus.alarm;
        } else {
            // Below prewarnvalue, only the current status decides what is restored: prealarm
            // restores the pre-alarm code and alarm restores the alarm code. If the matching
            // restore flag is false, nothing is sent, but the final else still resets status to
            // normal, so the earlier flag-0 send is not followed by a flag-1 for it.
            if (cpuStatus.equals(AlarmStatus.prealarm) && cpuRatio$precanrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        cpuRatio$prealarmcode,
                        systype,
                        reasoncode,
                        "CPU ratio up to pre limit: " + cpuRatio$prewarnvalue,
                        type,
                        key1, key2, key3);
                // Returning to normal here means a later rise into the band is treated as a fresh
                // pre-alarm.
                cpuStatus = AlarmStatus.normal;
            } else if (cpuStatus.equals(AlarmStatus.alarm) && cpuRatio$canrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        cpuRatio$alarmcode,
                        systype,
                        reasoncode,
                        "CPU ratio up to limit: " + cpuRatio$warnvalue,
                        type,
                        key1, key2, key3);
                cpuStatus = AlarmStatus.normal;
            } else {
                // Reached when status was already normal, or when the matching restore flag is
                // false; either way no alarm is sent.
                cpuStatus = AlarmStatus.normal;
            }
        }
    }

    /**
     * memory used ratio
     */
    public void memoryUsedRatio() {

        // Same three-way logic as the CPU check, using memory thresholds and memoryStatus. With
        // defaults, 0.96 sets alarm; a later 0.9 then sends 157 with flag 0, then 156 with flag 1
        // when canrestore holds, and sets prealarm.
        double ratio = SystemUtil.getMemoryUsedRatio();

        logger.debug("memoryUsedRatio = " + ratio + ",prewarnvalue = " + memRatio$prewarnvalue + ",warnvalue = " + memRatio$warnvalue + ",memoryStatus = " + memoryStatus);

        if (ratio >= memRatio$prewarnvalue && ratio < memRatio$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    memRatio$prealarmcode,
                    systype,
                    reasoncode,
                    "Memory ratio up to pre limit: " + memRatio$prewarnvalue,
                    type,
                    key1, key2, key3);
            if (memoryStatus.equals(AlarmStatus.alarm) && memRatio$canrestore) {
                generAlmImpl.sendGeneralAlarm(1, memRatio$alarmcode, systype, reasoncode,
                        "Memory ratio up to limit: " + memRatio$warnvalue, type, key1, key2, key3);
            }
            // From here, a drop below prewarnvalue restores 157 if precanrestore is true, and a
            // rise to warnvalue or above raises 156.
            memoryStatus = AlarmStatus.prealarm;
        } else if (ratio >= memRatio$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    memRatio$alarmcode,
                    systype,
                    reasoncode,
                    "Memory ratio up to limit: " + memRatio$warnvalue,
                    type,
                    key1, key2, key3);
            memoryStatus = AlarmStatus.alarm;
        } else {
            // A status of alarm falls through to the next test, so at most one flag-1 send happens
            // per call.
            if (memoryStatus.equals(AlarmStatus.prealarm) && memRatio$precanrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        memRatio$prealarmcode,
                        systype,
                        reasoncode,
                        "Memory ratio up to pre limit: " + memRatio$prewarnvalue,
                        type,
                        key1, key2, key3);
                memoryStatus = AlarmStatus.normal;
            } else if (memoryStatus.equals(AlarmStatus.alarm) && memRatio$canrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        memRatio$alarmcode,
                        systype,
                        reasoncode,
                        "Memory ratio up to limit: " + memRatio$warnvalue,
                        type,
                        key1, key2, key3);
                memoryStatus = AlarmStatus.normal;
            } else {
                memoryStatus = AlarmStatus.normal;
            }
        }
    }

    /**
     * disk used ratio
     */
    public void diskUsedRatio() {

        // With defaults, exactly 0.8 already counts as pre-alarm because the lower bound is
        // inclusive, while 0.7999 sends nothing unless diskStatus was raised before.
        double ratio = SystemUtil.getDiskUsedRatio();

        logger.debug("diskUsedRatio=" + ratio + ",prewarnvalue = " + diskRatio$prewarnvalue + ",warnvalue = " + diskRatio$warnvalue + ",diskStatus = " + diskStatus);

        if (ratio >= diskRatio$prewarnvalue && ratio < diskRatio$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    diskRatio$prealarmcode,
                    systype,
                    reasoncode,
                    "Disk ratio up to pre limit: " + diskRatio$prewarnvalue,
                    type,
                    key1, key2, key3);
            if (diskStatus.equals(AlarmStatus.alarm) && diskRatio$canrestore) {
                generAlmImpl.sendGeneralAlarm(1, diskRatio$alarmcode, systype, reasoncode,
                        "Disk ratio up to limit: " + diskRatio$warnvalue, type, key1, key2, key3);
            }
            // diskStatus is read again on the next check() call, which is what makes the later
            // restore decision possible.
            diskStatus = AlarmStatus.prealarm;
        } else if (ratio >= diskRatio$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    diskRatio$alarmcode,
                    systype,
                    reasoncode,
                    "Disk ratio up to limit: " + diskRatio$warnvalue,
                    type,
                    key1, key2, key3);
            diskStatus = AlarmStatus.alarm;
        } else {
            // A disk reading that jumps from alarm straight below prewarnvalue restores only the
            // alarm code, as in the CPU trace.
            if (diskStatus.equals(AlarmStatus.prealarm) && diskRatio$precanrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        diskRatio$prealarmcode,
                        systype,
                        reasoncode,
                        "Disk ratio up to pre limit: " + diskRatio$prewarnvalue,
                        type,
                        key1, key2, key3);
                diskStatus = AlarmStatus.normal;
            } else if (diskStatus.equals(AlarmStatus.alarm) && diskRatio$canrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        diskRatio$alarmcode,
                        systype,
                        reasoncode,
                        "Disk ratio up to limit: " + diskRatio$warnvalue,
                        type,
                        key1, key2, key3);
                diskStatus = AlarmStatus.normal;
            } else {
                diskStatus = AlarmStatus.normal;
            }
        }
    }

    /**
     * disk IO access number
     */
    public void diskIOAccessNumber() {

        // The local is named ratio but holds the disk IO access count, compared with the count
        // thresholds (2000 and 5000 by default). For example, 4000 after an alarm sends 157 with
        // flag 0 and, when canrestore is true, 156 with flag 1.
        double ratio = SystemUtil.getDiskIOAccessNum();

        logger.debug("diskIOAccessNumber = " + ratio + ",prewarnvalue = " + diskIO$prewarnvalue + ",warnvalue = " + diskIO$warnvalue + ",diskIOStatus = " + diskIOStatus);

        if (ratio >= diskIO$prewarnvalue && ratio < diskIO$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    diskIO$prealarmcode,
                    systype,
                    reasoncode,
                    "Disk IO up to pre limit: " + diskIO$prewarnvalue,
                    type,
                    key1, key2, key3);
            if (diskIOStatus.equals(AlarmStatus.alarm) && diskIO$canrestore) {
                generAlmImpl.sendGeneralAlarm(1, diskIO$alarmcode, systype, reasoncode,
                        "Disk IO up to limit: " + diskIO$warnvalue, type, key1, key2, key3);
            }
            // The status change happens whether or not the alarm code was restored above.
            diskIOStatus = AlarmStatus.prealarm;
        } else if (ratio >= diskIO$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    diskIO$alarmcode,
                    systype,
                    reasoncode,
                    "Disk IO up to limit: " + diskIO$warnvalue,
                    type,
                    key1, key2, key3);
            diskIOStatus = AlarmStatus.alarm;
        } else {
            // With the fallback config both flags are true, so a drop from 2500 to 1000 sends 157
            // with flag 1 and sets normal.
            if (diskIOStatus.equals(AlarmStatus.prealarm) && diskIO$precanrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        diskIO$prealarmcode,
                        systype,
                        reasoncode,
                        "Disk IO up to pre limit: " + diskIO$prewarnvalue,
                        type,
                        key1, key2, key3);
                diskIOStatus = AlarmStatus.normal;
            } else if (diskIOStatus.equals(AlarmStatus.alarm) && diskIO$canrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        diskIO$alarmcode,
                        systype,
                        reasoncode,
                        "Disk IO up to limit: " + diskIO$warnvalue,
                        type,
                        key1, key2, key3);
                diskIOStatus = AlarmStatus.normal;
            } else {
                diskIOStatus = AlarmStatus.normal;
            }
        }
    }

    /**
     * swap used ratio
     */
    public void swapUsedRatio() {

        // If prewarnvalue is configured at or above warnvalue, the pre-alarm band is empty and
        // readings go straight from normal to alarm.
        double ratio = SystemUtil.getSwapUsedRatio();

        logger.debug("swapUsedRatio = " + ratio + ",prewarnvalue=" + swapRatio$prewarnvalue + ",warnvalue = " + swapRatio$warnvalue + ",swapStatus = " + swapStatus);

        if (ratio >= swapRatio$prewarnvalue && ratio < swapRatio$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    swapRatio$prealarmcode,
                    systype,
                    reasoncode,
                    "Swap ratio up to pre limit: " + swapRatio$prewarnvalue,
                    type,
                    key1, key2, key3);
            if (swapStatus.equals(AlarmStatus.alarm) && swapRatio$canrestore) {
                generAlmImpl.sendGeneralAlarm(1, swapRatio$alarmcode, systype, reasoncode,
                        "Swap ratio up to limit: " + swapRatio$warnvalue, type, key1, key2, key3);
            }
            // As in every method, this assignment is unconditional once the reading is inside the
            // band.
            swapStatus = AlarmStatus.prealarm;
        } else if (ratio >= swapRatio$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    swapRatio$alarmcode,
                    systype,
                    reasoncode,
                    "Swap ratio up to limit: " + swapRatio$warnvalue,
                    type,
                    key1, key2, key3);
            swapStatus = AlarmStatus.alarm;
        } else {
            // Each call looks only at the latest reading and the stored status, so a single low
            // sample is enough to restore.
            if (swapStatus.equals(AlarmStatus.prealarm) && swapRatio$precanrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        swapRatio$prealarmcode,
                        systype,
                        reasoncode,
                        "Swap ratio up to pre limit: " + swapRatio$prewarnvalue,
                        type,
                        key1, key2, key3);
                swapStatus = AlarmStatus.normal;
            } else if (swapStatus.equals(AlarmStatus.alarm) && swapRatio$canrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        swapRatio$alarmcode,
                        systype,
                        reasoncode,
                        "Swap ratio up to limit: " + swapRatio$warnvalue,
                        type,
                        key1, key2, key3);
                swapStatus = AlarmStatus.normal;
            } else {
                swapStatus = AlarmStatus.normal;
            }
        }
    }

    /**
     * nic IO receive
     */
    public void nicIOReceive() {

        // Receive thresholds default to 8000 and 9000. Since each call compares only the latest
        // reading, readings alternating between 8500 and 9500 send a flag-0 alarm on each high
        // call, and a flag-0 pre-alarm plus a flag-1 alarm restore on each low call when
        // canrestore is set.
        double num = SystemUtil.getNicIOReceive();

        logger.debug("nicIOReceive = " + num + ",prewarnvalue = " + netIORecv$prewarnvalue + ",warnvalue = " + netIORecv$warnvalue + ",ethernetIOReceiveStatus = " + ethernetIOReceiveStatus);

        if (num >= netIORecv$prewarnvalue && num < netIORecv$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    netIORecv$prealarmcode,
                    systype,
                    reasoncode,
                    "Ethernet IO receive packages up to pre limit: " + netIORecv$prewarnvalue,
                    type,
                    key1, key2, key3);
            if (ethernetIOReceiveStatus.equals(AlarmStatus.alarm) && netIORecv$canrestore) {
                generAlmImpl.sendGeneralAlarm(1, netIORecv$alarmcode, systype, reasoncode,
                        "Ethernet IO receive packages up to limit: " + netIORecv$warnvalue,
                        type, key1, key2, key3);
            }
            // A status of prealarm here lets a later low reading restore the pre-alarm code when
            // precanrestore is true.
            ethernetIOReceiveStatus = AlarmStatus.prealarm;
        } else if (num >= netIORecv$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    netIORecv$alarmcode,
                    systype,
                    reasoncode,
                    "Ethernet IO receive packages up to limit: " + netIORecv$warnvalue,
                    type,
                    key1, key2, key3);
            ethernetIOReceiveStatus = AlarmStatus.alarm;
        } else {
            // The restore sends repeat the messages used when raising, so only the flag and code
            // tell a restore apart.
            if (ethernetIOReceiveStatus.equals(AlarmStatus.prealarm) && netIORecv$precanrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        netIORecv$prealarmcode,
                        systype,
                        reasoncode,
                        "Ethernet IO receive packages up to pre limit: " + netIORecv$prewarnvalue,
                        type,
                        key1, key2, key3);
                ethernetIOReceiveStatus = AlarmStatus.normal;
            } else if (ethernetIOReceiveStatus.equals(AlarmStatus.alarm) && netIORecv$canrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        netIORecv$alarmcode,
                        systype,
                        reasoncode,
                        "Ethernet IO receive packages up to limit: " + netIORecv$warnvalue,
                        type,
                        key1, key2, key3);
                ethernetIOReceiveStatus = AlarmStatus.normal;
            } else {
                ethernetIOReceiveStatus = AlarmStatus.normal;
            }
        }
    }

    /**
     * nic IO send
     */
    public void nicIOSend() {

        // Send-side counterpart of nicIOReceive, with its own thresholds and ethernetIOSendStatus.
        // It is the last step of check(), so a runtime exception in an earlier step stops it from
        // running on that call.
        double num = SystemUtil.getNicIOSend();

        logger.debug("nicIOSend = " + num + ",prewarnvalue = " + netIOSend$prewarnvalue + ",warnvalue = " + netIOSend$warnvalue + ",ethernetIOSendStatus = " + ethernetIOSendStatus);

        if (num >= netIOSend$prewarnvalue && num < netIOSend$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    netIOSend$prealarmcode,
                    systype,
                    reasoncode,
                    "Ethernet IO send packages up to pre limit: " + netIOSend$prewarnvalue,
                    type,
                    key1, key2, key3);
            if (ethernetIOSendStatus.equals(AlarmStatus.alarm) && netIOSend$canrestore) {
                generAlmImpl.sendGeneralAlarm(1, netIOSend$alarmcode, systype, reasoncode,
                        "Ethernet IO send packages up to limit: " + netIOSend$warnvalue,
                        type, key1, key2, key3);
            }
            // The send and receive statuses change independently, so one can be in alarm while the
            // other is normal.
            ethernetIOSendStatus = AlarmStatus.prealarm;
        } else if (num >= netIOSend$warnvalue) {
            generAlmImpl.sendGeneralAlarm(0,
                    netIOSend$alarmcode,
                    systype,
                    reasoncode,
                    "Ethernet IO send packages up to limit: " + netIOSend$warnvalue,
                    type,
                    key1, key2, key3);
            ethernetIOSendStatus = AlarmStatus.alarm;
        } else {
            // Same restore order as the other methods: a prealarm status is tested before an alarm
            // status.
            if (ethernetIOSendStatus.equals(AlarmStatus.prealarm) && netIOSend$precanrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        netIOSend$prealarmcode,
                        systype,
                        reasoncode,
                        "Ethernet IO send packages up to pre limit: " + netIOSend$prewarnvalue,
                        type,
                        key1, key2, key3);
                ethernetIOSendStatus = AlarmStatus.normal;
            } else if (ethernetIOSendStatus.equals(AlarmStatus.alarm) && netIOSend$canrestore) {
                generAlmImpl.sendGeneralAlarm(1,
                        netIOSend$alarmcode,
                        systype,
                        reasoncode,
                        "Ethernet IO send packages up to limit: " + netIOSend$warnvalue,
                        type,
                        key1, key2, key3);
                ethernetIOSendStatus = AlarmStatus.normal;
            } else {
                // Every path through the below-band branch ends with status normal, so each
                // measurement has exactly three reachable statuses.
                ethernetIOSendStatus = AlarmStatus.normal;
            }
        }
    }

    // status of cpu, memory, disk used ratio
    public String cpuStatus = AlarmStatus.normal;
    /**
     * These status fields are set before the constructor body runs, despite their place at the end
     * of the class. They are public, so outside code may read or set them. Any value set must be
     * non-null, because every measurement method calls equals on it; a value other than prealarm
     * or alarm behaves like normal.
     */
    public String memoryStatus = AlarmStatus.normal;
    public String diskStatus = AlarmStatus.normal;

    /**
     * Each status belongs to a single measurement method, which both reads it and overwrites it on
     * every call.
     */
    public String diskIOStatus = AlarmStatus.normal;
    public String swapStatus = AlarmStatus.normal;

    /**
     * The two network statuses are logged by name in their debug lines, which helps match traces
     * to the alarms sent.
     */
    public String ethernetIOReceiveStatus = AlarmStatus.normal;
    public String ethernetIOSendStatus = AlarmStatus.normal;
}
