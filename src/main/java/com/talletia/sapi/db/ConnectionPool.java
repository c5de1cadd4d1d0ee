package com.talletia.sapi.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

//描述:数据库连接池接口

public interface ConnectionPool {
    /**
     * Sybase数据库关键字
     */
    public static final int DB_SYBASE = 1;
    /**
     * Oracle数据库关键字
     */
    public static final int DB_ORACLE = 2;
    /**
     * 网络连接中断时告警的原因
     */
    public static final String ALARM_DISCONNECT = "db.linkerror";

    /**
     * 测试连接池是否激活
     *
     * @param poolName
     *            连接池名称
     * @return true 连接池已激活,false 连接池未激活(或不存在)
     */
    public boolean getIsActive(String poolName);


    /**
     * Unlike the name-based overload, this group-number form declares DBException, so callers must
     * handle that as well as the boolean.
     */
    public boolean getIsActive(int groupNo) throws DBException;


    /**
     * Returns a Hashtable, not a java.sql.Connection. freeConnection and the conv parameters of
     * the ResultSet-returning queries also take a Hashtable.
     */
    public Hashtable getConnection(String poolName, int timeout) throws DBException;

    public Hashtable getConnection(String poolName) throws DBException;

    /**
     * Takes the pool name as well as the handle. There is no return value, so a failed release can
     * only show up as DBException.
     */
    public void freeConnection(String dbpoolName, Hashtable conv) throws DBException;

    /**
     * Declares no checked exception, so a failure to close can only appear as an unchecked
     * exception.
     */
    public void closeConnections(String poolName);

    /**
     * Returns an open JDBC ResultSet instead of copied rows. A ResultSet holds database resources
     * until it is closed; close(ResultSet) and freeConnection are the matching calls in this
     * interface.
     */
    public ResultSet doQuery(String poolName, String sql,
                             Hashtable conv)
            throws DBException;

    public Vector doQuery(String poolName, String sql,
                                 int top)
            throws DBException;

    public Vector doQuery(String poolName, String sql)
            throws DBException;

    /**
     * A single int here is pageSize. The overload below puts pageNo first, so one extra int
     * changes which value is the page size.
     */
    public Vector doQueryPage(String poolName, String sql,
                                     int pageSize)
            throws DBException;

    public Vector doQueryPage(String poolName, String sql,
                                     int pageNo, int pageSize)
            throws DBException;

    /**
     * Returns the value as a String whatever the column type.
     */
    public String doQueryValue(String poolName, String sql, int colNo)
            throws DBException;

    public String doQueryValue(String poolName, String sql)
            throws DBException;

    public Hashtable doQueryRecord(String poolName, String sql,
                                   int colNo)
            throws DBException;

    public Hashtable doQueryRecord(String poolName, String sql)
            throws DBException;

    /**
     * 执行查询,并将新结果添加到结果集中
     *
     * @param poolName
     *            连接池名称
     * @param sql
     *            SQL语句
     * @param conv
     *            存放查询结果的集合
     * @param colNo
     *            添加的新结果所在列(从1开始计数)
     * @return 返回原结果集和新结果集添加后的集合
     */
    public Hashtable appendRecord(String poolName, String sql,
                                  Hashtable conv,
                                  int colNo)
            throws DBException;

    /**
     * 执行查询,并将新结果添加到结果集中
     *
     * @param poolName
     *            连接池名称
     * @param sql
     *            SQL语句
     * @param conv
     *            存放查询结果的集合
     * @return 返回原结果集和新结果集添加后的集合
     */
    public Hashtable appendRecord(String poolName, String sql,
                                  Hashtable conv) throws DBException;

    /**
     * Vector forms of appendRecord mirror the Hashtable forms. The return type follows the
     * collection type passed as conv.
     */
    public Vector appendRecord(String poolName, String sql,
                                      Vector conv, int colNo) throws DBException;

    public Vector appendRecord(String poolName, String sql,
                                      Vector conv) throws DBException;

    /**
     * 查询数据库记录集(&lt;tag1&gt;&lt;tag2&gt;xml&lt;/tag2&gt;
     * &lt;tag2&gt;...&lt;/tag2&gt;&lt;/tag1&gt;) 其中sql为 select x, y, z from #..#
     * 返回xml格式为 &lt;tag1&gt; &lt;tag2&gt; &lt;tag3&gt;n&lt;/tag3&gt;
     * &lt;tag4&gt;nnn&lt;/tag4&gt; &lt;tag5&gt;nnnn&lt;/tag5&gt; &lt;/tag2&gt;
     * &lt;tag2&gt; &lt;tag3&gt;n&lt;/tag3&gt; &lt;tag4&gt;nnn&lt;/tag4&gt;
     * &lt;tag5&gt;nnnn&lt;/tag5&gt; &lt;/tag2&gt; &lt;/tag1&gt;
     *
     * @param poolName
     *            连接池名称
     * @param sql
     *            SQL语句
     * @param pageNo
     *            数据库记录的页号
     * @param pageSize
     *            每一页的记录数
     * @param tag1
     *            记录集标志
     * @param tag2
     *            记录标志
     * @param tag3
     *            字段标志
     * @return 查询结果
     */
    public StringBuffer doQueryXML(String poolName, String sql,
                                   int pageNo, int pageSize, String tag1,
                                   String tag2,
                                   String tag3)
            throws DBException;

    /**
     * Without pageNo, the one int is pageSize. One int with three tags selects this form; two ints
     * with two tags select the pageNo form without tag3.
     */
    public StringBuffer doQueryXML(String poolName, String sql,
                                   int pageSize, String tag1, String tag2,
                                   String tag3)
            throws DBException; 
    
    public StringBuffer doQueryXML(String poolName, String sql,
                                   int pageNo, int pageSize, String tag1, String tag2)
            throws DBException;

    public StringBuffer doQueryXML(String poolName, String sql,
                                   int pageSize, String tag1, String tag2)
            throws DBException; 
    
    public StringBuffer doQueryXML(String poolName, String sql,
                                   int pageNo, int pageSize, String tag1)
            throws DBException;

    public StringBuffer doQueryXML(String poolName, String sql,
                                   int pageSize, String tag1)
            throws DBException; 
    
    /**
     * doQueryXML(pool, sql, 1, 20) reaches this form as pageNo 1 and pageSize 20. doQueryXML(pool,
     * sql, 20) uses the pageSize-only form below.
     */
    public StringBuffer doQueryXML(String poolName, String sql,
                                   int pageNo, int pageSize)
            throws DBException;

    public StringBuffer doQueryXML(String poolName, String sql,
                                   int pageSize)
            throws DBException; 
    /**
     * 查询数据库记录集(&lt;tag2&gt;xml&lt;/tag2&gt; &lt;tag2&gt;...&lt;/tag2&gt;)
     * 其中sql为 select x, y, z from #..#
     * 返回xml格式为 &lt;tag2&gt; &lt;tag3&gt;n&lt;/tag3&gt;
     * &lt;tag4&gt;nnn&lt;/tag4&gt; &lt;tag5&gt;nnnn&lt;/tag5&gt; &lt;/tag2&gt;
     * &lt;tag2&gt; &lt;tag3&gt;n&lt;/tag3&gt; &lt;tag4&gt;nnn&lt;/tag4&gt;
     * &lt;tag5&gt;nnnn&lt;/tag5&gt; &lt;/tag2&gt;
     *
     * @param poolName
     *            连接池名称
     * @param sql
     *            SQL语句
     * @param pageNo
     *            数据库记录的页号
     * @param pageSize
     *            每一页的记录数
     * @param tag1
     *            记录标志
     * @param tag2
     *            字段标志
     * @return 查询结果
     */
    public StringBuffer doQueryXMLBody(String poolName, String sql,
                                       int pageNo, int pageSize, String tag1, String tag2)
            throws DBException;

    public StringBuffer doQueryXMLBody(String poolName, String sql,
                                       int pageSize, String tag1, String tag2)
            throws DBException; 
    public StringBuffer doQueryXMLBody(String poolName, String sql,
                                       int pageNo, int pageSize, String tag1)
            throws DBException; 
    public StringBuffer doQueryXMLBody(String poolName, String sql,
                                       int pageSize, String tag1)
            throws DBException; 

    public StringBuffer doQueryXMLBody(String poolName, String sql,
                                       int pageNo, int pageSize)
            throws DBException; 
    /**
     * As with doQueryXML, one int is pageSize, and two ints are pageNo then pageSize.
     */
    public StringBuffer doQueryXMLBody(String poolName, String sql,
                                       int pageSize)
            throws DBException; 
    /**
     * 查询数据库记录集(&lt;tag1&gt;&lt;tag2&gt;xml&lt;/tag2&gt;
     * &lt;tag2&gt;...&lt;/tag2&gt;&lt;/tag1&gt;) 其中sql为 select x, y, z from #..#
     * 返回xml格式为 &lt;tag1&gt; &lt;tag2&gt; &lt;tag3&gt;n&lt;/tag3&gt;
     * &lt;tag4&gt;nnn&lt;/tag4&gt; &lt;tag5&gt;nnnn&lt;/tag5&gt; &lt;/tag2&gt;
     * &lt;tag2&gt; &lt;tag3&gt;n&lt;/tag3&gt; &lt;tag4&gt;nnn&lt;/tag4&gt;
     * &lt;tag5&gt;nnnn&lt;/tag5&gt; &lt;/tag2&gt; &lt;/tag1&gt;
     *
     * @param poolName
     *            连接池名称
     * @param sql
     *            SQL语句
     * @param pageNo
     *            数据库记录的页号
     * @param pageSize
     *            每一页的记录数
     * @param tag1
     *            记录集标志
     * @param tag2
     *            记录标志
     * @param tag3
     *            字段标志
     * @param pageSet
     * @return 查询结果
     */
    public Vector doQueryXMLPages(String poolName, String sql,
                                         int pageNo, int pageSize, int pageSet,
                                         String tag1,
                                         String tag2,
                                         String tag3)
            throws DBException;

    /**
     * Without pageNo the ints are pageSize then pageSet. Three ints before the tags select the
     * form above, with pageNo first.
     */
    public Vector doQueryXMLPages(String poolName, String sql,
                                         int pageSize, int pageSet,
                                         String tag1,
                                         String tag2,
                                         String tag3)
            throws DBException; 
    
    public Vector doQueryXMLPages(String poolName, String sql,
                                         int pageNo, int pageSize, int pageSet,
                                         String tag1,
                                         String tag2)
            throws DBException;

    public Vector doQueryXMLPages(String poolName, String sql,
                                         int pageSize, int pageSet,
                                         String tag1,
                                         String tag2)
            throws DBException; 
    public Vector doQueryXMLPages(String poolName, String sql,
            int pageNo, int pageSize, int pageSet,
            String tag1)
            throws DBException;

    public Vector doQueryXMLPages(String poolName, String sql,
            int pageSize, int pageSet,
            String tag1)
            throws DBException; 
    
    public Vector doQueryXMLPages(String poolName, String sql,
            int pageNo, int pageSize, int pageSet)
            throws DBException;

    /**
     * Argument count decides the meaning. (pool, sql, 20, 5) means pageSize 20 and pageSet 5,
     * while (pool, sql, 1, 20, 5) means pageNo 1, pageSize 20, pageSet 5.
     */
    public Vector doQueryXMLPages(String poolName, String sql,
            int pageSize, int pageSet)
            throws DBException; 
    /**
     * 查询数据库记录集(&lt;tag2&gt;xml&lt;/tag2&gt; &lt;tag2&gt;...&lt;/tag2&gt;)
     * 其中sql为 select x, y, z from #..#
     * 返回xml格式为 &lt;tag2&gt; &lt;tag3&gt;n&lt;/tag3&gt;
     * &lt;tag4&gt;nnn&lt;/tag4&gt; &lt;tag5&gt;nnnn&lt;/tag5&gt; &lt;/tag2&gt;
     * &lt;tag2&gt; &lt;tag3&gt;n&lt;/tag3&gt; &lt;tag4&gt;nnn&lt;/tag4&gt;
     * &lt;tag5&gt;nnnn&lt;/tag5&gt; &lt;/tag2&gt;
     *
     * @param poolName
     *            连接池名称
     * @param sql
     *            SQL语句
     * @param pageNo
     *            数据库记录的页号
     * @param pageSize
     *            每一页的记录数
     * @param tag1
     *            记录标志
     * @param tag2
     *            字段标志
     * @param pageSet
     * @return 查询结果
     */
    public Vector doQueryXMLPagesBody(String poolName,
                                            String sql, int pageNo, int pageSize,
                                            int pageSet,
                                            String tag1,
                                            String tag2)
            throws DBException;

    public Vector doQueryXMLPagesBody(String poolName,
    		String sql, int pageSize,
                                            int pageSet,
                                            String tag1,
                                            String tag2)
            throws DBException; 

    public Vector doQueryXMLPagesBody(String poolName,
    		String sql, int pageNo, int pageSize,
                                            int pageSet,
                                            String tag1)
            throws DBException;

    public Vector doQueryXMLPagesBody(String poolName,
    		String sql, int pageSize,
                                            int pageSet,
                                            String tag1)
            throws DBException; 

    public Vector doQueryXMLPagesBody(String poolName,
                                            String sql, int pageNo, int pageSize,
                                            int pageSet)
            throws DBException;

    /**
     * Two ints are pageSize and pageSet; three ints put pageNo first.
     */
    public Vector doQueryXMLPagesBody(String poolName,
    		String sql, int pageSize,
                                            int pageSet)
            throws DBException; 



    /**
     * Same parameters as doQueryPage(pool, sql, pageNo, pageSize) but a different method name.
     * This one returns a Vector; the overload below returns a ResultSet and also takes conv.
     */
    public Vector doQueryPages(String poolName, String sql,
                                      int pageNo, int pageSize)
            throws DBException;

    /**
     * 分页条件下,返回ResultSet结果集
     *
     * @param poolName
     *            连接池名称
     * @param sql
     *            SQL语句
     * @param pageNo
     *            数据库记录的页号
     * @param pageSize
     *            每页数据的长度
     * @return 查询结果集
     * @exception DBException
     */
    public ResultSet doQueryPages(String poolName, String sql,
                                  int pageNo, int pageSize,
                                  Hashtable conv) throws DBException;

    public int doUpdate(String poolName, String sql, int id) throws DBException;

    public int doUpdate(String poolName, String sql) throws DBException;
    
    /**
     * Takes a group number instead of a pool name, like getIsActive(int).
     */
    public int doUpdate(int groupNo, String sql, int id) throws DBException;

    public int doUpdate(int groupNo, String sql) throws DBException;

    public void doSQL(String poolName, String sql) throws DBException;

    public void doSQL(String poolName, String sql, int mode) throws DBException;

    public String getDBTime(String poolName) throws DBException;

    /**
     * 获取连接池中数据库的类型
     *
     * @param poolName
     *            连接池名称
     * @return 连接池中数据库的类型
     */
    public int getDbType(String poolName);

    public String transferString(String poolName, String sql) throws DBException;

    /**
     * 执行存储过程
     *
     * @param poolName
     *            连接池名称
     * @param spName
     *            存储过程名
     * @param colNo
     *            结果个数
     * @return 存储过程的结果
     */
    public String[] spExecute(String poolName, String spName, int colNo) throws DBException;

    public String converseString(String poolName, String sqlStr) throws DBException;

    public String getString(String poolName);

    /**
     * 打印连接池中的数据库运行状态信息统计
     */
    public void printDB();

    public long getSeqNext(String poolName, String sequence, String owner) throws DBException;

    /**
     * Returns a long, not a java.util.UUID, and takes no pool name, so the caller cannot choose
     * which pool serves it.
     */
    public long generateUUID() throws DBException;

    /**
     * 数据库字段转义
     *
     * @param param
     *            需要转换的字段
     * @return 转义后字段
     */
    public String sqlStr(String param);

    /**
     * SQL语句中绑定参数值
     *
     * @param sql
     *            要的执行SQL语句
     * @param binds
     *            参数值集合(字符串类型强制转换成String.valueOf形式)
     * @return 绑定参数后的SQL语句
     */
    public String sqlBind(String sql, Object[] binds);


    /**
     * 配置变更时通知联接池重新创建数据库连连接,配置不变时，通知退出事件处理
     *
     * @param eventType
     *            事件类型
     * @param eventSource
     *            事件对象(原因)
     * @param args
     *            其它参数
     * @exception DBException
     */
    public void onConfigEvent(int eventType,
                              String eventSource, Hashtable args)
            throws DBException;

    /**
     * Takes no pool name, unlike onConfigChangeEvent.
     */
    public void onExitEvent() throws DBException;

    public void onConfigChangeEvent(String poolName) throws DBException;

    /**
     * 关闭数据库执行语句
     *
     * @param stmt
     *            数据库执行语句对象
     */
    public void close(Statement stmt);

    /**
     * 关闭数据库结果集
     *
     * @param rst
     *            数据库结果集
     */
    public void close(ResultSet rst);

    /**
     * 关闭数据库连接
     *
     * @param conv
     *            数据库连接
     */
    public void close(Connection conv);

    /**
     * Declares no checked exception, so activation failure can only be seen as false or as an
     * unchecked exception.
     */
    public boolean activePool(Properties dbcfg);

    /**
     * No return value and no checked exception, so a failed close cannot be reported through this
     * signature.
     */
    public void closePool(String dbPoolName);

    /**
     * The bounds are passed as Strings, not numbers.
     */
    public Vector doSybaseQueryPages(String dbPoolName,
                                     String minVal, String maxVal,
                                     int pageSize, int tableNO) throws DBException;

}
