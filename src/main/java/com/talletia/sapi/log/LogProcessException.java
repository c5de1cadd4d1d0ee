/*
 * Checked exception carrying only a message string, which LogProcessBase.processLog declares.
 */
package com.talletia.sapi.log;

public class LogProcessException extends Exception{
    public LogProcessException(String msg){
        super(msg);
    }
}
