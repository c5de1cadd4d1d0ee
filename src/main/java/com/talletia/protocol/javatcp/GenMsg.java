/*
 * Returns the next value of one shared counter as a decimal string. The first call gives 11111112,
 * and the call after the one that returns 100000000 resets the counter, so it gives 11111112
 * again.
 */
package com.talletia.protocol.javatcp;

public class GenMsg{
    static long sq = 11111111;
    Object o = new Object();

    static GenMsg gm = null;

    public static synchronized String getInstance(){
        if(gm == null){
            gm = new GenMsg();
        }
        return gm.getMessage();
    }

    private GenMsg(){
    }

    private String getMessage(){
        synchronized(o){
            if(sq > 99999999L){
                sq = 11111111;
            }
            sq = sq + 1;
            return Long.toString(sq);
        }
    }
}
