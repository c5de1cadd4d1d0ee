/*
 * Checked exception carrying only a message string, passed unchanged to Exception.
 */
package com.talletia.sapi.log;

public class LogServiceException extends Exception{
    public LogServiceException(String msg){

        super(msg);
    }
}
