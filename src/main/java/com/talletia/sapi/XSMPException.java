package com.talletia.sapi;

/**
 * <p> <strong>类说明:</strong> #XSMPException#提供平台不同子系统间对话的异常类型，继承于Exception类。</p> 
 *
 */
public class XSMPException extends Exception
{
    /**
     * Stays 0 when a constructor without a code is used. getCode cannot tell that case from an
     * explicit code of 0.
     */
    private int code;
    
    /** <p> <strong>方法说明：</strong> 该异常的构造方法，提供不同的参数属性便于异常说明 </p>
     *
     */
    public XSMPException()
    {
        super();
    }
    
    
    /** <p> <strong>方法说明：</strong> 该异常的构造方法，提供不同的参数属性便于异常说明 </p>
     * @param msg  输入参数为描述说明该异常类
     *
     */
    public XSMPException(String msg)
    {
        super(msg);
    }
    
    
    /** <p> <strong>方法说明：</strong> 该异常的构造方法，提供不同的参数属性便于异常说明 </p>
     * @param code  输入参数为整型异常编码
     *
     */
    public XSMPException(int code)
    {
        // The message is only the code in decimal, e.g. 90001 gives "90001".
        super(Integer.toString(code));
        this.code = code;
    }
    
    
    
    /** <p> <strong>方法说明：</strong> 该异常的构造方法，提供不同的参数属性便于异常说明 </p>
     * @param code  输入参数为整型异常编码
     * @param msg   输入参数为异常描述信息说明
     *
     */
    public XSMPException(int code, String msg)
    {
        // No separator follows the bracket, so code 90004 with message "bad" gives "[90004]bad".
        super("[" + code + "]" + msg);
        this.code = code;
    }

    
    /** <p> <strong>方法说明：</strong> 该异常的构造方法，提供不同的参数属性便于异常说明 </p>
     * @param msg   输入参数为异常描述信息说明
     * @param exception 输入参数为异常实例
     *
     */
    public XSMPException(String msg, Throwable exception)
    {
        super(msg, exception);
    }
    
    
    /** <p> <strong>方法说明：</strong> 该异常的构造方法，提供不同的参数属性便于异常说明 </p>
     * @param code  输入参数为整型异常编码
     * @param msg   输入参数为异常描述信息说明
     * @param exception 输入参数为异常实例
     *
     */
    public XSMPException(int code, String msg, Throwable exception)
    {
        super("[" + code + "]" + msg, exception);
        this.code = code;
    }
    
    
    /** <p> <strong>方法说明：</strong> 该异常的构造方法，提供不同的参数属性便于异常说明 </p>
     * @param code  输入参数为整型异常编码
     * @param exception 输入参数为异常实例
     *
     */
    public XSMPException(int code, Throwable exception)
    {
        // The message is only the bracketed code, e.g. "[90003]", while the cause keeps its own
        // message.
        super("[" + code + "]", exception);
        this.code = code;
    }
    
    /** <p> <strong>方法说明：</strong> 该异常的构造方法，提供不同的参数属性便于异常说明 </p>
     * @param exception 输入参数为异常实例
     *
     */
    public XSMPException(Throwable exception)
    {
        // Exception(Throwable) uses the cause's toString() as the message, and the code stays 0.
        super(exception);
    }

    
    
    /** <p> <strong>方法说明：</strong> 返回异常代码的方法 </p>
     * @return int 参数输出异常代码
     *
     */
    public int getCode()
    {
        return code;
    }
}
