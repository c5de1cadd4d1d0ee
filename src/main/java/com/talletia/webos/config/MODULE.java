/*
 * Holds one module's address and numbering settings as strings, plus a comment that defaults to
 * the text "comment".
 */
package com.talletia.webos.config;

class MODULE {
    String comment = "comment";
    String name = null;
    String module = null;
    String postoffice = null;
    String area = null;
    String ip = null;
    String port = null;
    String localpno = null;
    String modulepno = null;

    /**
     * Compares module, postoffice, area, ip, port, localpno and modulepno with
     * ConfigTypeUtil.nullOrEquals, stopping at the first pair it rejects. Comment and name are not
     * compared, so two modules that differ only in name are equal. Null and non-MODULE objects are
     * never equal.
     */
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof MODULE) {
                MODULE _other = (MODULE) obj;
                if (ConfigTypeUtil.nullOrEquals(_other.module, this.module)) {
                    if (ConfigTypeUtil.nullOrEquals(_other.postoffice, this.postoffice)) {
                        if (ConfigTypeUtil.nullOrEquals(_other.area, this.area)) {
                            if (ConfigTypeUtil.nullOrEquals(_other.ip, this.ip)) {
                                if (ConfigTypeUtil.nullOrEquals(_other.port, this.port)) {
                                    if (ConfigTypeUtil.nullOrEquals(_other.localpno, this.localpno)) {
                                        if (ConfigTypeUtil.nullOrEquals(_other.modulepno, this.modulepno)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike equals, this includes comment and name, so all nine fields appear as name=value
     * inside square brackets.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[comment=").append(comment);
        sb.append(",name=").append(name);
        sb.append(",module=").append(module);
        sb.append(",postoffice=").append(postoffice);
        sb.append(",area=").append(area);
        sb.append(",ip=").append(ip);
        sb.append(",port=").append(port);
        sb.append(",localpno=").append(localpno);
        sb.append(",modulepno=").append(modulepno);
        sb.append("]");
        return sb.toString();
    }
}
