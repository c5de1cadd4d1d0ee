/*
 * Minimal SmsListener. getSms hands each of its three strings to printError, and the print
 * helpers, main and the event callback all have empty bodies, so received messages and events
 * produce no output.
 */
package com.talletia.notify.adapter.sms.smgp;

import com.talletia.notify.adapter.sms.smgp.common.SmsEvent;
import com.talletia.notify.adapter.sms.smgp.common.SmsListener;

public class TestSmgp implements SmsListener {

    public static void printDbg(String msg) {
    }

    public static void printDbg(Exception ex) {
    }

    public static void printError(String msg) {
    }

    public static void main(String[] args) {
    }

    /**
     * getSms
     *
     * @param sourceAddress String
     * @param destAddress String
     * @param smsText String
     */
    public void getSms(String sourceAddress, String destAddress, String smsText) {
        this.printError(sourceAddress);
        this.printError(destAddress);
        this.printError(smsText);
    }

    @Override
    public void onOmcSmppEvent(SmsEvent event) {

    }
}
