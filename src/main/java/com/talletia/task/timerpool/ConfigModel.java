/*
 * Plain bean for one timer pool's settings: its name, the maximum number of timers and a recall
 * time, filled through setters and read back unchanged.
 */
package com.talletia.task.timerpool;

/**
 * 一个定时器池的配置：名称、最大定时器数、回收时间
 */
public class ConfigModel {

    private String name;

    private int maxcon;

    private long recalltime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxcon() {
        return maxcon;
    }

    public void setMaxcon(int maxcon) {
        this.maxcon = maxcon;
    }

    public long getRecalltime() {
        return recalltime;
    }

    public void setRecalltime(long recalltime) {
        this.recalltime = recalltime;
    }
}
