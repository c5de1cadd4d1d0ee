/*
 * Groups a comment with an ALARM and a STATISTIC, each created empty; toString prints all three
 * inside square brackets.
 */
package com.talletia.webos.config;

class OMM {
    String comment = "comment";
    ALARM alarm = new ALARM();
    STATISTIC statistic = new STATISTIC();

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[comment=").append(comment);
        sb.append(",alarm=").append(alarm);
        sb.append(",statistic=").append(statistic);
        sb.append("]");
        return sb.toString();
    }
}
