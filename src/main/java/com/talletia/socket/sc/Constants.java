package com.talletia.socket.sc;

/**
 * Constant
 */
public class Constants {
    public final static  short COMMON_HEAD_SIZE=64;
    public final static  short HB_HEAD_SIZE=8;
    public final static  short LENGTHPOSITION=12; 
    // off set of the message body
    public final static  short MSG_BODY_OFF=0;
    //off set of the index area in transactional header
    public final static  short INDEXOFF=5; 
    public final static  short REALOFF=2; 
    // max transaction id
    public final static  short MAX_TRANSID=1024; 
    // message serial special symbol size, was utilized to check the message
    public final static  short VERIFIER=8;
    //TransactionHead 8 bytes in transaction
    public final static  short HEADINCOMMONLEN=8;
    public final static  String RETURN="RETN=";
    public final static  String MMLSEPA="~!@#";
    public final static  String SUCCESSCODE="0000";
    
   
    
    public static void main(String[] args){
    	System.out.println(Integer.valueOf("FF", 16).intValue());
    }
    public final static int MAX_VALUE=500;
}
