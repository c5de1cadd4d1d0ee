/*
 * Keeps, for a pooled statement wrapper, the text of the SQL it is running so the pool can log it
 * and time it. Subclasses record plain, prepared or batch text and parameter values through the
 * setters and add methods. They call setExecuteFlag when a run starts and executeOver when it
 * ends. Between those two calls, executeFlag selects which text getSQLString reports, and
 * startExecTime drives the timeout and elapsed-time checks. The clear methods return the current
 * text before resetting it, so the caller can still log what was just run.
 */
package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class never runs SQL on statement itself; it only reads the pool's trace and warning
 * settings through pooledConnection.
 */
abstract class StatementUtil {

    static JOSLogger logger = JOSLogger.getLogger(StatementUtil.class);
    /**
     * Values for executeFlag: getSQLString maps 1, 2 and 3 to the plain, prepared and batch text,
     * and 0 to an empty string.
     */
    public static final int EXECUTE_NONE = 0;
    public static final int EXECUTE_COMMON_SQL = 1;
    public static final int EXECUTE_PREPARED_SQL = 2;
    public static final int EXECUTE_BATCH_SQL = 3;
    //存储批量处理语句
    private List<String> batchSql = new ArrayList();
    //存储要执行的预编译语句
    private String preparedSql = "";
    //存储要执行的参数映射
    private List putedParameters = new ArrayList();
    //存储要执行的通用语句
    private String commonSql = "";
    /**
     * Any value other than the EXECUTE_ constants makes getSQLString return an empty string.
     */
    private int executeFlag = 0;
    /**
     * Milliseconds taken at setExecuteFlag, or 0 while no run is in progress; isExecTimeout and
     * getExecTime both test for that 0.
     */
    private long startExecTime = 0;
    protected PooledConnectionImpl pooledConnection;
    protected Statement statement;

    /**
     * Stores a value at a 1-based position, replacing whatever was there, so index must be at
     * least 1. If index is past the end, nulls fill the gap first: with two values stored, index 5
     * appends three nulls, removes the null at position 4 and puts the value there.
     */
    protected void addParameter(int index, String parameter) {
        int size = putedParameters.size();
        //如果参数号大于列表长度，则填充列表中间空缺部分，以空代替
        for (int i = 0; i < (index - size); i++) {
            putedParameters.add(null);
        }
        putedParameters.remove(index - 1);
        putedParameters.add(index - 1, parameter);
    }

    /**
     * Stores the value as name:value at the end. Before that, every entry whose text contains
     * parameterName anywhere is removed, and i steps back after each removal so the entry shifted
     * into that slot is checked too.
     */
    protected void addParameter(String parameterName, String parameter) {
        for (int i = 0; i < putedParameters.size(); i++) {
            String temp = (String) putedParameters.get(i);
            if (temp.indexOf(parameterName) >= 0) {
                putedParameters.remove(i);
                i--;
            }
        }
        putedParameters.add(parameterName + ":" + parameter);
    }

    public void appandBatchSQL(String batchSql) {
        this.batchSql.add(batchSql);
    }

    /**
     * Returns the joined batch text, then empties the batch list.
     */
    protected String clearBatchSQL() {
        String result = getBatchSQL();
        batchSql.clear();
        return result;
    }

    protected String clearCommonSQL() {
        String result = commonSql;
        commonSql = "";
        return result;
    }

    /**
     * Returns the prepared text with its bracketed parameters, followed directly by the batch
     * text, then empties the prepared text and the parameters; the batch list is left as it is.
     */
    protected String clearPreparedSQL() {
        String result = getPreparedSQL() + getBatchSQL();
        preparedSql = "";
        putedParameters.clear();
        return result;
    }

    protected String clearOurParameters() {
        String result = getParameterString();
        putedParameters.clear();
        return result;
    }

    /**
     * Joins the batch statements with commas and no spaces, so a and b give a,b; an empty list
     * gives an empty string.
     */
    protected String getBatchSQL() {
        String result = "";
        for (int i = 0; i < batchSql.size(); i++) {
            if (i == 0) {
                result = result + batchSql.get(i);
            } else {
                result = result + "," + batchSql.get(i);
            }
        }
        return result;
    }

    protected String getCommonSQL() {
        return commonSql;
    }

    private String getParameterString() {
        List parameters = putedParameters;
        String result = "";
        for (int i = 0; i < parameters.size(); i++) {
            if (i == 0) {
                result = result + (String) parameters.get(i);
            } else {
                result = result + "," + (String) parameters.get(i);
            }
        }
        return result;
    }

    /**
     * Brackets are added only when parameters exist, so select ? from t with x and y gives select
     * ? from t[x,y].
     */
    protected String getPreparedSQL() {
        String result = preparedSql;
        if (putedParameters.size() != 0) {
            result = result + "[" + getParameterString() + "]";
        }
        return result;
    }

    protected void setCommonSql(String commonSql) {
        this.commonSql = commonSql;
    }

    /**
     * Stamps the start time that isExecTimeout and getExecTime measure from, so it has to be
     * called when the run begins.
     */
    protected void setExecuteFlag(int executeFlag) {
        this.executeFlag = executeFlag;
        startExecTime = System.currentTimeMillis();
    }

    /**
     * After this, getSQLString returns an empty string and both time checks report that nothing is
     * running.
     */
    protected void executeOver() {
        executeFlag = 0;
        startExecTime = 0;
    }

    protected void setPreparedSql(String preparedSql) {
        this.preparedSql = preparedSql;
    }

    /**
     * time is in milliseconds; a start time of 0 means nothing is running, so the result is false
     * however long has passed.
     */
    protected boolean isExecTimeout(long time) {
        boolean result = false;
        long startTime = startExecTime;
        long runTime = System.currentTimeMillis() - startTime;
        if (runTime > time && startTime != 0) {
            result = true;
        }
        return result;
    }

    String getSQLString() {
        String result = "";
        if (executeFlag == EXECUTE_BATCH_SQL) {
            result = getBatchSQL();
        } else if (executeFlag == EXECUTE_COMMON_SQL) {
            result = getCommonSQL();
        } else if (executeFlag == EXECUTE_PREPARED_SQL) {
            result = getPreparedSQL();
        } else if (executeFlag == EXECUTE_NONE) {
        }
        return result;
    }

    /**
     * Whole seconds since setExecuteFlag, truncated, so 2999 ms gives 2; returns 0 when no run is
     * in progress.
     */
    int getExecTime() {
        long startTime = startExecTime;
        if (startTime == 0) {
            return 0;
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public StatementUtil(PooledConnectionImpl pooledConnection, Statement statement) {
        this.pooledConnection = pooledConnection;
        this.statement = statement;
    }

    /**
     * 返回去掉包名和“Pooled”前缀后的类名，如“PooledStatement”返回“Statement”
     */
    protected String getStatementName() {
        String allName = this.getClass().getName();
        String[] allNameSplit = allName.split("\\.");
        String ourName = allNameSplit[allNameSplit.length - 1];
        String name = ourName.replaceFirst("Pooled", "");
        return name;
    }

    /**
     * 返回所属连接及所属连接池的日志信息
     */
    protected String getConnectionAnPoolLogInfo() {
        return " Connection@" + pooledConnection.hashCode() + " pool: " + pooledConnection.pool.name;
    }

    /**
     * Writes only when the pool enables SQL tracing and the whole message matches the pool's
     * filter pattern, because matches requires a full match. It then logs one trace line per frame
     * of the current thread's stack, each tagged with the message, which shows the call chain that
     * issued the SQL.
     */
    void logSQLTrace(String msg) {

        if (pooledConnection.pool.isPrintSQLTrace()) {
            // The pattern is compiled on every call; a filter string that is not a valid regular
            // expression throws PatternSyntaxException here.
            Pattern p=Pattern.compile(pooledConnection.pool.getSQLTraceFilterStr());
            Matcher m=p.matcher(msg);
            if(m.matches()){
                StackTraceElement trace[] = Thread.currentThread().getStackTrace();
                for (int i = 0; i < trace.length; i++) {
                    StackTraceElement tmp = trace[i];
                    logger.trace(tmp.getFileName() + ":" + tmp.getLineNumber() + "[method]" + tmp.getMethodName() + " " + msg);
                }
            }
        }
    }

    /**
     * Logs only when the pool enables warnings for failing SQL.
     */
    void warnErrorSQL(String msg) {

        if (pooledConnection.pool.isWarnErrorSQL()) {
            logger.warn(msg);
        }
    }
}
