/*
 * Signals that a PDU had too many values, adding nothing to PDUException.
 */
package com.talletia.notify.adapter.sms.smgp.pdu;

public class TooManyValuesException extends PDUException
{
}
