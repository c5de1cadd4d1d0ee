/*
 * Pairs a req and a rsp string; two EVENTs are equal when ConfigTypeUtil.nullOrEquals accepts both
 * the req pair and the rsp pair.
 */
package com.talletia.webos.config;

class EVENT {
    String req = null;
    String rsp = null;

    public boolean equals(Object obj) {
        // Null or any non-EVENT object is never equal.
        if (obj != null) {
            if (obj instanceof EVENT) {
                EVENT _other = (EVENT) obj;
                if (ConfigTypeUtil.nullOrEquals(_other.req, this.req) && ConfigTypeUtil.nullOrEquals(_other.rsp, this.rsp)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[req=").append(req);
        sb.append(",rsp=").append(rsp);
        sb.append("]");
        return sb.toString();
    }
}
