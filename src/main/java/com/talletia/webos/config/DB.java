/*
 * Holds the db section as read: the drivers text, scpnum as a string, and scpdbx, the list of
 * per-pool entries in read order.
 */
package com.talletia.webos.config;

import java.util.ArrayList;
import java.util.List;

class DB {

    String drivers = null;
    String scpnum = null;

    List scpdbx = new ArrayList();

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[drivers=").append(drivers);
        sb.append(",scpnum=").append(scpnum);
        sb.append(",scpdbx=").append(scpdbx);
        sb.append("]");
        return sb.toString();
    }
}
