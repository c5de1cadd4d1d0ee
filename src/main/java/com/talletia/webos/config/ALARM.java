/*
 * Plain holder for alarm settings, all kept as strings that start as null and are never parsed in
 * this class; a SYSALARM object holds a nested block. Field names join an outer and an inner name
 * with $, as in pno$localpno.
 */
package com.talletia.webos.config;

class ALARM {
    String modulename = null;
    String timeoutmill = null;
    String sysalarm = null;
    String sendrestartnum = null;
    String pno$localpno = null;
    String pno$remotepno = null;
    String pno$remotebeatpno = null;
    String event$restartevent = null;
    String event$restartackevent = null;
    String event$beatrequestevent = null;
    String event$beatresponseevent = null;
    String event$alarmevent = null;
    String event$alarmackevent = null;
    String event$restoreevent = null;
    String event$restoreackevent = null;
    /**
     * Created empty with each ALARM; toString leaves it out, so its contents never appear when
     * this object is logged.
     */
    SYSALARM sysalarm_ = new SYSALARM();

    /**
     * Builds a bracketed name=value list of the fifteen String fields in declaration order; unset
     * fields print as the word null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[modulename=").append(modulename);
        sb.append(",timeoutmill=").append(timeoutmill);
        sb.append(",sysalarm=").append(sysalarm);
        sb.append(",sendrestartnum=").append(sendrestartnum);
        sb.append(",pno$localpno=").append(pno$localpno);
        sb.append(",pno$remotepno=").append(pno$remotepno);
        sb.append(",pno$remotebeatpno=").append(pno$remotebeatpno);
        sb.append(",event$restartevent=").append(event$restartevent);
        sb.append(",event$restartackevent=").append(event$restartackevent);
        sb.append(",event$beatrequestevent=").append(event$beatrequestevent);
        sb.append(",event$beatresponseevent=").append(event$beatresponseevent);
        sb.append(",event$alarmevent=").append(event$alarmevent);
        sb.append(",event$alarmackevent=").append(event$alarmackevent);
        sb.append(",event$restoreevent=").append(event$restoreevent);
        sb.append(",event$restoreackevent=").append(event$restoreackevent);
        sb.append("]");
        return sb.toString();
    }
}
