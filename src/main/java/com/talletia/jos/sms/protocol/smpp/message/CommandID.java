/*
 * Command ids of the SMPP PDUs: bind receiver and transmitter, unbind, submit, deliver, query,
 * cancel and enquire link. Each response id is its request id with the high bit 0x80000000 set.
 * For example, submit_sm is 0x00000004 and its response is 0x80000004. The bare high bit is
 * generic_nack, the reply to a PDU the peer could not handle.
 */
package com.talletia.jos.sms.protocol.smpp.message;

public class CommandID
{
    public final static int ESME_BIND_RECEIVER                    =0x00000001;
    public final static int ESME_BIND_RECEIVER_RESP               =0x80000001;
    public final static int ESME_BIND_TRANSMITTER                 =0x00000002;
    public final static int ESME_BIND_TRANSMITTER_RESP            =0x80000002;
    public final static int ESME_UNBIND                           =0x00000006;
    public final static int ESME_UNBIND_RESP                      =0x80000006;

    public final static int ESME_SUBMIT_SM                        =0x00000004;
    public final static int ESME_SUBMIT_SM_RESP                   =0x80000004;
    
    public final static int ESME_DELIVER_SM                       =0x00000005; 
    public final static int ESME_DELIVER_SM_RESP                  =0x80000005;
    
    public final static int ESME_QUERY_SM                         =0x00000003;
    public final static int ESME_QUERY_SM_RESP                    =0x80000003;

     
    public final static int ESME_CANCEL_SM                        =0x00000008;
    public final static int ESME_CANCEL_SM_RESP                   =0x80000008;        
        
    public final static int ESME_ENQUIRE_LINK                     =0x00000015; 
    public final static int ESME_ENQUIRE_LINK_RESP                =0x80000015; 
        
    public final static int ESME_NACK                             =0x80000000;  

}
