/*
 * Wraps a statement object in a dynamic proxy that forwards every call to it and, for execute* and
 * addBatch calls, records the SQL on the owning connection and times the call. invoke extracts the
 * SQL, delegates through reflection, logs failures with the connection's stack info, and in its
 * finally block feeds the elapsed milliseconds into two per-connection counters: a running total
 * with call count, and a ten-bucket latency histogram. Both counters are updated by
 * compare-and-set loops that retry until no other update intervened. bind must run before the
 * proxy is used.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.common.Log;
import com.talletia.util.TypeUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * <p>Description: 数据库代理类</p>
 */
public class DBProxy implements InvocationHandler
{
    /**
     * Set by bind; invoke casts it to StatementImpl, so binding any other type makes every proxied
     * call fail with a ClassCastException that the catch block logs and rethrows.
     */
    private Object      target;
    
    private Log         SQLLog = Log.getInstance();
    private static JOSLogger DBLog = JOSLogger.getLogger(DBProxy.class);

    /**
     * bind() 方法定义如下。
     * 参数说明： ClassLoader loader：指定当前目标对象使用的类加载器
     * Class[] interfaces：目标对象实现的接口的类型
     * InvocationHandler h：事件处理器，一般为InvocationHandler的实现类
     * 返回：一个动态创建的代理类的实例
     */
    public Object bind(Object target)
    {
        this.target = target;
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
            target.getClass().getInterfaces(), this);
    }

    public Object invoke(Object proxy, Method method, Object[] args)
        throws Throwable
    {
        String funcName = method.getName();
        Class<?>[] funcParams = method.getParameterTypes();
        Object result = null;
        String sql = "";
        long begin = System.nanoTime();
        boolean sqlExc = false;
        StatementImpl conSt = null;
        try
        {
            
            conSt = (StatementImpl) target;
            // 有些函数执行不需要计算它的执行时间
            if (funcName.startsWith("execute") || funcName.equals("addBatch"))
            {
                // With an argument, as in execute(String) or addBatch(String), the SQL is that
                // first argument; with none, a prepared or callable statement supplies its stored
                // SQL.
                if (funcParams.length > 0)
                    sql = args[0].toString();
                else if (target instanceof CallableStatementImpl || target instanceof PreparedStatementImpl)
                    sql = ((PreparedStatementImpl) target).getSql();
                // Only when getQuerySql returns null is the SQL pushed to the connection and
                // sqlExc set; that flag is what enables the timing in finally.
                if(StatementImpl.getQuerySql(sql)== null)
                {
                	conSt.getConnImpl().setCurrentSql(sql);
                	sqlExc = true;
                }
            }       
            
            result = method.invoke(target, args);
            return result;

        }
        catch (Exception e)
        {
            if (!"".equals(sql))
            {
                
                StatementImpl statementImpl = (StatementImpl) target;
				DBConnectionManager connmgr = null;
				String stackInfo = "";
				// Stack info is looked up only when the connection manager has started; otherwise
				// the log entry ends with an empty stack section.
				if (DBConnectionManager.isStart())
				{
					connmgr = DBConnectionManager.getInstance();
					stackInfo = TypeUtil.getCurrentStackInfo(connmgr
							.getStackByConn(statementImpl.getConnImpl()
									.toString()));
				}

				String sErrInfo = "Pool[" + statementImpl.getPoolName()
						+ "] conn=" + statementImpl.getConnImpl()
						+ " execute sql[" + sql + "] " +
								"in time[" + System.currentTimeMillis()+"],"
						+"status[error]"
						+",stackinfo:" + "\n";

				sErrInfo += stackInfo;
				SQLLog.writeSQLlog("ZXDBSQL",
						 sErrInfo);
            }            

            DBLog.error("target=" + target +";method=" + method, e);
            // Unwrapping rethrows the target's own exception instead of the reflection wrapper, so
            // callers see what the statement itself threw.
            if (e instanceof InvocationTargetException && e.getCause() != null)
                throw e.getCause();
            throw e;
        }
        finally
        {
            if (sqlExc && null != conSt)
            {
                try
                {
                    // Nanoseconds become whole milliseconds by truncation, so 2,500,000 ns gives 2
                    // ms; because this runs in finally, failed executions are timed too.
                    long excuteTime = (System.nanoTime() - begin) / 1000000;
                    ConnectionImpl conImpl = conSt.getConnImpl();
                    setExcuteTime(conImpl, excuteTime);
                    setTimeRegion(conImpl, excuteTime);
                   
                }
                catch (Exception e)
                {
                    throw e;
                }
                
            }
        }
    }
    private void setExcuteTime(ConnectionImpl connImpl,long excuteTime)
    {
        long[] ref = connImpl.refExcuteTime.get(); 
        long[] temp = null;
        // Each pass builds a fresh two-slot array of total milliseconds and call count from the
        // latest snapshot and swaps it in only if no other thread replaced it meanwhile; the
        // shared array itself is not written. For example, [40, 3] plus 12 ms becomes [52, 4].
        do 
        {
            ref = connImpl.refExcuteTime.get(); 
            temp = new long[2];
            temp[0] = ref[0] + excuteTime;
            temp[1] = ref[1] + 1;
        }
        while (!connImpl.refExcuteTime.compareAndSet(ref, temp));
        
    }
    private void setTimeRegion(ConnectionImpl connImpl,long excuteTime) 
    {
        long[] ref = connImpl.reference.get();
        long[] temp = new long[ConnectionImpl.TIME_REGION];
        System.arraycopy(ref, 0, temp, 0, ConnectionImpl.TIME_REGION);
    
        do
        {
            ref = connImpl.reference.get();
            System.arraycopy(ref, 0, temp, 0, ConnectionImpl.TIME_REGION);
            // Buckets by inclusive millisecond range: 0–10, 11–50, 51–100, 101–200, 201–500,
            // 501–1000, 1001–3000, 3001–5000, 5001–10000 and above 10000 map to indexes 0 to 9, so
            // 75 ms increments temp[2]. Index 9 requires TIME_REGION to be at least 10, and a
            // negative duration leaves the histogram unchanged.
            if (excuteTime < 0)
            {
            	return;
            } 
            else if (excuteTime < 11)
            {
                temp[0]++;
            } 
            else if (excuteTime < 51)
            {
                temp[1]++;
            } 
            else if (excuteTime < 101)
            {
                temp[2]++;
            } 
            else if (excuteTime < 201)
            {
                temp[3]++;
            } 
            else if (excuteTime < 501)
            {
                temp[4]++;
            } 
            else if (excuteTime < 1001)
            {
                temp[5]++;
            } 
            else if (excuteTime < 3001)
            {
                temp[6]++;
            }
            else if (excuteTime < 5001)
            {
                temp[7]++;
            }
            else if (excuteTime < 10001)
            {
                temp[8]++;
            } 
            else
            {
                temp[9]++;
            }
        }
        while (!connImpl.reference.compareAndSet(ref, temp));


    }
}
