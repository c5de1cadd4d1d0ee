/*
 * Integer event codes for alarm, restore, restart, statistics, resource and configuration
 * messages, most of them derived from ALARM_BASE_EVENT, which is 30200.
 */
package com.talletia.jos.unmi;

public class UnmiInnerConst {
    public final static  int ALARM_BASE_EVENT  = 30200 ;  //  告警基本事件
    
    /**
     * Each acknowledgement code is its request code plus 10: send 30201 gives 30211, restore 30202
     * gives 30212, and restart 30204 gives 30214.
     */
    public final static  int ALARMSEND_EVENT = ALARM_BASE_EVENT+1;         //告警通知事件
    public final static  int ALARMSENDACK_EVENT = ALARMSEND_EVENT+10;      //告警回应事件
    
    public final static  int ALARMRESTORE_EVENT  = ALARM_BASE_EVENT + 2;   //恢复告警通知事件
    public final static  int ALARMRESTOREACK_EVENT  = ALARMRESTORE_EVENT+10;//恢复告警回应事件
    
    public final static  int SCP_RESTART_EVENT   = ALARM_BASE_EVENT + 4; //设备重启通知事件
    public final static  int SCP_RESTARTACK_EVENT   = SCP_RESTART_EVENT+10; //设备重启回应事件
    
    public final static  int STATINFO_REPORT_EVENT = 30512;   //统计信息上报
    public final static  int STATINFO_RESP_EVENT = 30213;       //统计信息上报回应
    
    public final static  int GetResourceAckEvent = 0x714;
    
     /**
      * These evaluate to 30233, 30234 and 30235.
      */
     public final static int AlarmMMLEvent = ALARM_BASE_EVENT + 33;    //请求告警配置映射
     public final static int RestoreMMLEvent = ALARM_BASE_EVENT + 34;   //请求恢复告警配置映射
     public final static int ManageMMLEvent = ALARM_BASE_EVENT + 35;    //请求管理配置映射
    
    /**
     * The request is 30203, and its acknowledgement is 30213, the same value as
     * STATINFO_RESP_EVENT.
     */
    public final static int SCP_GETSTATE_EVENT = ALARM_BASE_EVENT + 3; //对MOA的query请求
    public final static int SCP_GETSTATEACK_EVENT = SCP_GETSTATE_EVENT+10;//重复了
    
    /**
     * A separate range from 3000 to 3499, in which send, restore and inform are 3001, 3002 and
     * 3003.
     */
    public final static  int ALARM_EVENT_START = 3000;
    public final static  int ALARM_EVENT_END   = 3499;
    
    public final static  int ALARM_SEND_EVENT     = ALARM_EVENT_START + 1;
    public final static  int ALARM_RESTORE_EVENT  = ALARM_EVENT_START + 2;
    public final static  int ALARM_INFORM_EVENT   = ALARM_EVENT_START + 3;


}
