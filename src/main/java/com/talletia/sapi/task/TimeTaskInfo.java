/*
 * Adds five schedule fields to the base task info. Each field is kept as raw text in the cron-like
 * notation the Javadoc describes, and nothing here parses or checks it.
 */
package com.talletia.sapi.task;

/**
 * 定时任务信息：分、时、日、月、星期，写法同配置文件（*、列表、范围）
 */
public class TimeTaskInfo extends BasicTaskInfo {
    /**
     * Each field holds one schedule position as given, for example "*", "0,30" or "1-5".
     */
    private String minutes;
    private String hours;
    private String daysOfMonth;
    private String months;
    private String daysOfWeek;

    public String getMinutes() {
        return minutes;
    }
    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }
    public String getHours() {
        return hours;
    }
    public void setHours(String hours) {
        this.hours = hours;
    }
    public String getDaysOfMonth() {
        return daysOfMonth;
    }
    public void setDaysOfMonth(String daysOfMonth) {
        this.daysOfMonth = daysOfMonth;
    }
    public String getMonths() {
        return months;
    }
    public void setMonths(String months) {
        this.months = months;
    }
    public String getDaysOfWeek() {
        return daysOfWeek;
    }
    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }
}
