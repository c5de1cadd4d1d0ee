/*
 * Defines integer event codes for alarm, restore, restart, state and statistics messages, plus a
 * separate block of alarm event numbers; the class holds only static constants.
 */
package com.talletia.omm;

/**
 * 
 * 内部定义常量
 *  
 */
public class InnerConst {

    /**
     * Base of the 302xx codes: each request adds a small offset and its acknowledgement adds that
     * offset plus 10, e.g. send 30201 and send-ack 30211.
     */
    public final static int ALARM_BASE_EVENT = 30200;

    public final static int ALARMSEND_EVENT = ALARM_BASE_EVENT + 1;

    public final static int ALARMSENDACK_EVENT = ALARM_BASE_EVENT + 11;

    public final static int ALARMRESTORE_EVENT = ALARM_BASE_EVENT + 2;

    public final static int ALARMRESTOREACK_EVENT = ALARM_BASE_EVENT + 12;

    public final static int SCP_RESTART_EVENT = ALARM_BASE_EVENT + 4;

    public final static int SCP_RESTARTACK_EVENT = ALARM_BASE_EVENT + 14;

    /**
     * Set directly rather than from the base, so it lies outside the 302xx block.
     */
    public final static int STATINFO_REPORT_EVENT = 30512;

    public final static int STATINFO_RESP_EVENT = ALARM_BASE_EVENT + 13;

    public final static int GetResourceAckEvent = 1812;

    public final static int AlarmMMLEvent = ALARM_BASE_EVENT + 33;

    public final static int RestoreMMLEvent = ALARM_BASE_EVENT + 34;

    public final static int ManageMMLEvent = ALARM_BASE_EVENT + 35;

    public final static int SCP_GETSTATE_EVENT = ALARM_BASE_EVENT + 3;

    /**
     * Evaluates to 30213, the same value as STATINFO_RESP_EVENT.
     */
    public final static int SCP_GETSTATEACK_EVENT = ALARM_BASE_EVENT + 13;

    /**
     * Start and end of a separate 3000 to 3499 block; the three codes below fall inside it.
     */
    public static final int ALARM_EVENT_START = 3000;

    public static final int ALARM_EVENT_END = 3499;

    public static final int ALARM_SEND_EVENT = 3001;

    public static final int ALARM_RESTORE_EVENT = 3002;

    public static final int ALARM_INFORM_EVENT = 3003;

}
