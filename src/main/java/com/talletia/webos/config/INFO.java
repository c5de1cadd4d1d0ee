/*
 * Pairs a file type with a transfer type, both kept as strings and null until set.
 */
package com.talletia.webos.config;

class INFO {
    String fileType = null;
    String transType = null;

    /**
     * Equal only to another INFO for which ConfigTypeUtil.nullOrEquals accepts both the fileType
     * pair and the transType pair; null and other types are unequal.
     */
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof INFO) {
                INFO _other = (INFO) obj;
                if (ConfigTypeUtil.nullOrEquals(_other.fileType, this.fileType) && ConfigTypeUtil.nullOrEquals(_other.transType, this.transType)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[fileType=").append(fileType);
        sb.append(",transType=").append(transType);
        sb.append("]");
        return sb.toString();
    }
}
