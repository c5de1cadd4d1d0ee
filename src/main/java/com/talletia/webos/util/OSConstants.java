/*
 * Holds process-wide numeric settings, mostly PNO_ numbers for peer modules, in mutable public
 * static fields. Each field starts with a compiled-in value. The static block comes after the
 * field initializers, so it runs after them and overwrites the OMM and protocol manager numbers
 * from the XML config, with the initial values as fallbacks. An exception anywhere in that block
 * is logged, and it leaves any field not yet reassigned at its initial value.
 */
package com.talletia.webos.util;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.nio.ByteOrder;

public class OSConstants {
    /**
     * Declared before the static block, so it is already set when the block logs.
     */
    static JOSLogger logger = JOSLogger.getLogger(OSConstants.class);
    /**
     * 网络字节顺序
     */
    public static ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    /*应用类型在网管模块的ID*/

    public static int DeviceMod = 133;

    public static int DevicePostOffice = 0;

    public static int DeviceUnit = 0;

    public static int PNO_ALARM_AGENT = 55;
    public static int PNO_ALARM_MANAGER = 2;
    public static int PNO_STAT_AGENT = 56;
    public static int PNO_STAT_MANAGER = 176;
    public static int PNO_PROTOCOL_AGENT = 58;

    public static int PNO_SMPP_MANAGER = 167;
    public static int PNO_CMPP_MANAGER = 178;
    public static int PNO_SMGP_MANAGER = 168;
    public static int PNO_MMS_MANAGER = 171;
    public static int PNO_WAP_MANAGER = 169;
    public static int PNO_EMAIL_MANAGER = 177;

    public  static int maxGetR01Count = 5;

    /**
     * Running main initializes the class first, so the static block has loaded the config before
     * this trace line runs.
     */
    public static void main(String[] args) {
        logger.trace("PnoDefine loadConfig test!");
    }

static {
    try {

        XmlConfig  config = XmlConfig.getInstance();

        // OMM
        ConfigNode _ommNode = config.selectSingleNode("/config/PnoDefine/omm");
        // The second argument repeats the field's initial value, so the fallback keeps the
        // compiled-in number.
        PNO_ALARM_MANAGER = ConfigTypeUtil.toInt(_ommNode.getAttribute("alarmPno"), 2);
        PNO_STAT_MANAGER = ConfigTypeUtil.toInt(_ommNode.getAttribute("statPno"), 176);

        // protocol
        ConfigNode _protocolNode = config.selectSingleNode("/config/PnoDefine/protocol");
        PNO_SMPP_MANAGER = ConfigTypeUtil.toInt(_protocolNode.getAttribute("smppPno"), 167);
        PNO_CMPP_MANAGER = ConfigTypeUtil.toInt(_protocolNode.getAttribute("cmppPno"), 178);
        PNO_SMGP_MANAGER = ConfigTypeUtil.toInt(_protocolNode.getAttribute("smgpPno"), 168);
        PNO_MMS_MANAGER = ConfigTypeUtil.toInt(_protocolNode.getAttribute("mmsPno"), 171);
        PNO_WAP_MANAGER = ConfigTypeUtil.toInt(_protocolNode.getAttribute("wapPno"), 169);
        PNO_EMAIL_MANAGER = ConfigTypeUtil.toInt(_protocolNode.getAttribute("emailPno"), 177);

        logger.trace("smppPno[" + PNO_SMPP_MANAGER + "], cmppPno[" +
                          PNO_CMPP_MANAGER + "], smgpPno[" + PNO_SMGP_MANAGER +
                          "], mmsPno[" + PNO_MMS_MANAGER +
                          "], emailPno[" + PNO_EMAIL_MANAGER + "]");


    }
    catch (Exception ex) {
        // Fields assigned before the failing statement keep their config values; the rest keep
        // their initial values.
        logger.error("PnoDefine loadConfig error, ", ex);
    }
}


}
