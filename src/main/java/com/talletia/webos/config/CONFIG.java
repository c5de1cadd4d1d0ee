/*
 * Holds one config source's db settings; toString prints only db, not the URL comment.
 */
package com.talletia.webos.config;

class CONFIG {
    String comment = "comment";
    DB db = new DB();

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[db=").append(db);


        sb.append("]");
        return sb.toString();
    }
}
