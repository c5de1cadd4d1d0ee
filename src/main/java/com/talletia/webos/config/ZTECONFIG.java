/*
 * Groups a comment string, a raw ThreadPools list and WINMGT, OMM and FTPSERVICE objects; toString
 * renders all but the comment.
 */
package com.talletia.webos.config;

import java.util.ArrayList;
import java.util.List;

class ZTECONFIG {
    String comment = "comment";
    List ThreadPools = new ArrayList();
    WINMGT WinMgt;
    OMM omm;
    FTPSERVICE FTPService;

    /**
     * Each part prints through its own toString, and a part left null appears as the text null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[ThreadPools=").append(ThreadPools);
        sb.append(",WinMgt=").append(WinMgt);
        sb.append(",omm=").append(omm);
        sb.append(",FTPService=").append(FTPService);
        sb.append("]");
        return sb.toString();
    }
}
