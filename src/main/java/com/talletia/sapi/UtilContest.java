package com.talletia.sapi;

/**
 * Final, so this constant holder cannot be subclassed.
 */
public final class UtilContest {
    /**
     * <p> <strong>常量说明:</strong>  数据源的别名 </p> 
     *
     */
    public static final String DB_ALIAS_NAME="scp1";
    
}
