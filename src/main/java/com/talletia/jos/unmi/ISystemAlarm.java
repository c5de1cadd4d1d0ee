package com.talletia.jos.unmi;

/**
 * Use system alarm class to abstract windows or linux system call to get CPU usage rate. 
 */
public interface ISystemAlarm {
    
    /**
     * All methods return void, so an implementation has to report what it measures through side
     * effects.
     */
    public  void   check();
    
    /**
     * getting CPU usage rate.
     */
    public  void   cpuUsedRatio();

    /**
     * getting Memory usage rate.
     */
    public  void   memoryUsedRatio();

    /**
     * getting Disk usage rate.
     */
    public  void   diskUsedRatio();

    /**
     * getting disk I/O access number.
     */
    public  void   diskIOAccessNumber();
    
    /**
     * getting Swap usage rate.
     */
    public  void   swapUsedRatio();

    /**
     * getting Nic Io receive usage rate.
     */
    public  void   nicIOReceive();
    
    /**
     * getting Nic Io send usage rate.
     */
    public  void   nicIOSend();
    
}
