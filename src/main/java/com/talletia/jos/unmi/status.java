/*
 * String constants for the alarm levels, compared with equals.
 */
package com.talletia.jos.unmi;

class status {
    static String alarm="ALARM";
    static String prealarm="PREALARM";
    static String normal="NORMAL";
}
