/*
 * Signals that a PDU header was incomplete, carrying no fields of its own.
 */
package com.talletia.notify.adapter.sms.smgp.pdu;

public class HeaderIncompleteException extends PDUException
{
}
