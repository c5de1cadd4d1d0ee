/*
 * Carries the error that ServiceAccess reports, optionally with one of the fixed codes
 * 90000–90006, each naming a reflection failure. All constructors pass straight to XSMPException,
 * which keeps the code and builds the message. Constructors without a code leave getCode() at 0.
 */
package com.talletia.sapi;

/**
 * <p> <strong>类说明:</strong> #ServiceAccessException#serviceAccess模块对外提供服务接口抛出的主要异常类 <br/>
 *      常量说明：给出所有反射后可能抛出的异常编码列表。</p> 
 *
 */

public class ServiceAccessException extends XSMPException {
    /**
     * <p> <strong>常量说明:</strong>  配置文件中的class类在构建时指定类名字符错误。<br/>
     * 在客户使用句柄前，需要先行检查该字符串拼写是否正确</p> 
     *
     */
    public final static int CLASS_NOT_FOUND_EXCEPTION = 90000;
    
    /**
     * <p> <strong>常量说明:</strong>   获取构造方法或getInstance方法时发生安全异常</p> 
     *
     */
    public final static int SECURITY_EXCEPTION = 90001;
    
    /**
     * <p> <strong>常量说明:</strong>  该类需要调用构造方法/ getInstance方法，但是按给出的参数类型找不到该方法<br/>
     *       此类问题需要用户检查configclass参数是否正确，并根据调用者提供的参数表类型定义给出</p> 
     *
     */
    public final static int NO_SUCH_METHOD_EXCEPTION = 90002;
    
    /**
     * <p> <strong>常量说明:</strong> 调用的构造方法/ getInstance方法本身抛出了异常</p> 
     *
     */
    public final static int INVOCATION_TARGET_EXCEPTION = 90003;
    
    /**
     * <p> <strong>常量说明:</strong>  该类需要调用构造方法/ getInstance方法，但是传入的参数值不在其值的范围内<br/>
           此类问题需要用户检查configclass参数是否正确，并根据调用者提供的参数定义给出</p> 
     *
     */
    public final static int IllEGAL_ARGUMENT_EXCEPTION = 90004;
    
    /**
     * <p> <strong>常量说明:</strong> 该类需要调用构造方法/ getInstance方法，但是没有访问权限<br/>
     *        此类问题需要用户检查configclass所属类的引用权限是否公用</p> 
     *
     */
    public final static int IllEGAL_ACCESS_EXCEPTION = 90005;
    
    /**
     * <p> <strong>常量说明:</strong>  该类构造类存在问题</p> 
     *
     */
    public final static int INSTANTIATION_EXCEPTION = 90006;
   
    public ServiceAccessException() {
    }

    public ServiceAccessException(String msg) {
        super(msg);
    }

    /**
     * The message is only the code as text, for example "90000".
     */
    public ServiceAccessException(int code) {
        super(code);
    }

    /**
     * The message becomes "[code]msg", for example 90002 with "getInstance not exists:" gives
     * "[90002]getInstance not exists:".
     */
    public ServiceAccessException(int code, String msg) {
        super(code, msg);
    }

    public ServiceAccessException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public ServiceAccessException(int code, String msg, Throwable ex) {
        super(code, msg, ex);
    }

    public ServiceAccessException(int code, Throwable ex) {
        super(code, ex);
    }

    /**
     * The code stays 0; the message comes from the cause, as Exception(Throwable) does.
     */
    public ServiceAccessException(Throwable ex) {
        super(ex);
    }

}
