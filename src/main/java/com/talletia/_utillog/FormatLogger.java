/*
 * Turns each log call into a single line: time, level, thread name, class simple name, caller line
 * number, and the message with any Throwables expanded. The line is then passed to _printlnLog.
 * The line number comes from the text of a freshly created Throwable's stack trace, taking the
 * frame that follows the last mention of the logging class.
 */
package com.talletia._utillog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
* Named   : FormatLogger</br>
* 1.格式化日志的输出格式</br>
* 2.输出内容：时间 级别 {线程名} 类名:行号 -- 消息</br>
*/
abstract class FormatLogger extends BaseLogger {
	/** 换行 */
	protected static final String LINE_SEP = System.getProperty("line.separator");
	
	/** 日志输出的时间格式, <code>HH:mm:ss SSS</code>*/
	private static final String timePattern = "HH:mm:ss SSS";
	
	/** 
	* 日志输出的类名
	*/
	protected Class clazz;
	
	/** 
	* Function : 构造函数</br>
	* 	默认构造函数，并对类中属性进行初始化</br>
	* Class clazz 被使用类名
	*/
	FormatLogger(Class clazz){
		// Only the simple name is printed, so classes with the same name in different packages
		// look alike.
		this.clazz = clazz;
	}
	
	/** 
	* Function : _filelog</br>
	* 	格式化日志，添加对Throwable类型的处理</br>
	* message:instanceof Throwable 时输出其堆栈
	*/
	final void _filelog(int level, Object message, Throwable t) {
		StringBuffer _logStr = new StringBuffer();
		Date     _now = new Date();
		_now.setTime(System.currentTimeMillis());
		

		String _lineNumber = "";
		System.getProperty("os.name");
		// SysOut loggers search their stack for "SysOut". All others start from "JOSLogger", and
		// getLineNumber may switch that to "FileLogger".
		if (getClass().toString().indexOf("SysOut")>0) {
			_lineNumber = getLineNumber(new Throwable(),SysOut.class.getSimpleName());
		}else {
			_lineNumber = getLineNumber(new Throwable(),JOSLogger.class.getSimpleName());
		}
		
		// Builds lines such as "09:05:03 120 INFO  {main      } Foo:42 -- hello". A new
		// SimpleDateFormat is made on every call, so threads share no formatter.
		_logStr.append(new SimpleDateFormat(timePattern).format(_now))
					 .append(" ")
					 .append(parseLevel(level))//5
					 .append(" ")
					 .append("{")//1
					 .append(formatTo10(Thread.currentThread().getName()))//10
					 .append("}")//1
					 .append(" ")//
					 .append(clazz.getSimpleName())
					 .append(":")
					 .append(_lineNumber)
					 .append(" -- ");
		// A Throwable message is printed as its full stack trace instead of its toString. A null
		// message appends "null".
		if (message instanceof Throwable) {
			_logStr.append(getThrowableStr((Throwable)message));
		}else{
			_logStr.append(message);
		}
		
		// The extra Throwable's trace is appended straight after the message text.
		if (t != null) {
			_logStr.append(getThrowableStr(t));
		}
		_printlnLog(_logStr.toString());		 

	}
	
	/** 
	* Function : _printlnLog</br>
	* 	抽象函数，在子类中做具体的实现</br>
	* String logStr
	*/
	abstract void _printlnLog(String logStr);
	
	/** 
	* Function : formatTo10</br>
	* 	把线程名补齐或截取为10个字符</br>
	* String threadName
	*/
	private String formatTo10(String threadName){
		// Pads or cuts the name to exactly 10 characters. For example, "main" becomes "main" plus
		// 6 spaces, and "worker-thread-12" keeps its last 10 characters, "-thread-12".
		String _result = null;
		if(threadName == null){
			_result = "          ";
		}else if(threadName.length()<10){
			String _addName = threadName+"          ";
			_result =_addName.substring(0, 10);
		}else{
			int length = threadName.length();
			int begin = length-10;
			_result = threadName.substring(begin, length);
		}
		return _result;
	}
	/** 
	* Function : getLineNumber</br>
	* 从堆栈中找到日志类之后的调用者所在行号</br>
	* Throwable t，String fqnOfCallingClass
	* fqnOfCallingClass 和父类的类名相关
	*/
	private String getLineNumber(Throwable t, String fqnOfCallingClass) {
		String result = "?";
		String trace = "at ";
		String str = fqnOfCallingClass;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    pw.flush();
    String _stack  = sw.toString();
    
		// For callers other than SysOut, the search uses whichever of FileLogger or JOSLogger
		// appears later in the trace text.
		if (!"SysOut".equals(fqnOfCallingClass)) {
			int file = _stack.lastIndexOf("FileLogger");
			int jos = _stack.lastIndexOf("JOSLogger");
			if(file > jos){
				str = FileLogger.class.getSimpleName();
			}else {
				str = JOSLogger.class.getSimpleName();
			}
		}
		
    // 日志类最后一次出现的下一行即为调用者所在行
   int _iLineBegin = _stack.lastIndexOf(str);
		// Returns "?" if the class name, the next line, or its end cannot be found.
		if(_iLineBegin == -1) return result;
		_iLineBegin = _stack.indexOf(LINE_SEP, _iLineBegin);
		if(_iLineBegin == -1) return result;
		_iLineBegin += LINE_SEP.length();
		// 找行的结尾
		int _iLineEnd = _stack.indexOf(LINE_SEP, _iLineBegin);
		if(_iLineEnd == -1) return result;
    
    // 在行中找trace
   _iLineBegin = _stack.lastIndexOf(trace, _iLineEnd);
		if(_iLineBegin == -1) return result;
		_iLineBegin += trace.length();
		// Takes the text of that frame line after "at ". For example, "at
		// com.x.Foo.bar(Foo.java:42)" gives "com.x.Foo.bar(Foo.java:42)".
		String _fullInfo = _stack.substring(_iLineBegin,_iLineEnd);
		/**最后一个括号之前
		 *:符号后的行号
		 */
		int _iNumberEnd = _fullInfo.lastIndexOf(')');
		int _iNumberBegin = _fullInfo.lastIndexOf(':', _iNumberEnd -1);
		
		// The digits between the last ':' and the last ')' form the result, "42" in the example
		// above. A frame such as "(Native Method)" has no ':', so the result stays "?".
		if(_iNumberBegin != -1){
			result = _fullInfo.substring(_iNumberBegin +1,_iNumberEnd);
		}
		return result;
	}

	/** 
	* Function : getThrowableStr</br>
	* 	把异常堆栈转为字符串</br>
	*  Throwable throwable
	*/
	private String getThrowableStr(Throwable throwable) {
		// The text includes any cause chain and ends with a line separator.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    pw.flush();
    return sw.toString();
	}
}
