package com.talletia.sapi.log;

/**
 * Each call receives one filled LogContainer, and failures are reported through the checked
 * LogProcessException.
 */
public interface LogProcessBase {
    /**
     * Handle with the LogContainer and process the logs.
     * @param logContainer which contain all the logs in the LogContainer
     * @throws LogProcessException
     */
    public void processLog(LogContainer logContainer) throws LogProcessException;
}
