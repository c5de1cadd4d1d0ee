/*
 * Carries either a plain message or a numeric error code. For a code, a fixed Chinese text
 * followed by the caller's text in brackets replaces the message. Only the (String,int)
 * constructor sets errorcode and codeMessage. getMessage prefers codeMessage, so
 * getLocalizedMessage and toString, which use getMessage by default, also show the coded text.
 */
package com.talletia.zxywpub;

/**
 * This is a checked exception whose message is plain text, "code:message" built from a string
 * code, or the text of a numeric code followed by the given text in brackets.
 */
public class ZXYWException extends Exception{
	/**
	 * The field belongs to each instance; the numeric-code constructor sets it.
	 */
	public int errorcode=0;
	/**
	 * The message the numeric-code constructor builds; null for the other constructors.
	 */
	private String codeMessage=null;
	public ZXYWException(){
		super();
		
		
	}

    public ZXYWException( String s ){
        super(s);
    }
    
    public ZXYWException( String code,String message,Throwable cause ){
        super(code+":"+message,cause);
    }
    
    public ZXYWException( String code,String message){
        super(code+":"+message);
    }
    
    /**
     * super(s) keeps the raw text as the base message, but getMessage returns the built one
     * instead. For example, ("no row", 902) gives errorcode 902 and the message 用户不存在或密码有误![no
     * row].
     */
    public ZXYWException( String s,int err ){
        super(s);
        this.errorcode=err;
        String sRet="";
    	switch (err)
        {
    	case 0:
            sRet = "操作成功执行!";
            break;
    	case 1:
            sRet = "操作成功提交到服务器!";
            break;
        case 701:
            sRet = "数据库或表连接错!";
            break;
        case 702:
            sRet = "数据库或表查询错!";
            break;
        case 703:
            sRet = "数据库或表更新错!";
            break;
        case 704:
            sRet = "没有可用的数据库驱动器!";
            break;
        case 705:
            sRet = "业务数据库连接密码不正确!";
            break;
        case 711:
            sRet = "记录已经存在，不能增加!";
            break;
        case 712:
            sRet = "您要修改的记录不存在!";
            break;
        case 713:
            sRet = "您要删除的记录不存在!";
            break;
        case 721:
            sRet = "文件读错误!";
            break;
        case 722:
            sRet = "文件写错误!";
            break;
            
        case 801:
            sRet = "没有获得cp，请检查业务是否加载!";
            break;
        case 802:
            sRet = "没有获得同步标志!";
            break;
        case 803:
            sRet = "没有获得集团列表或用户不能操作集团信息!";
            break;
        case 808:
            sRet = "获取zxin初始化文件失败!";
            break;
        case 809:
            sRet = "获取zxin初始化信息失败!";
            break;
        case 811:
            sRet = "任务执行失败!";
            break;
        case 812:
            sRet = "任务提交失败!";
            break;
        case 813:
            sRet = "输入数据错!";
            break;
            
        case 901:
            sRet = "该操作员被禁用!";
            break;
        case 902:
            sRet = "用户不存在或密码有误!";
            break;
        case 903:
            sRet = "该用户已经在线!";
            break;
        case 904:
            sRet = "获取操作员失败!";
            break;
        case 905:
            sRet = "没有权限执行本功能!";
            break;
        case 906:
            sRet = "用户帐号失效!";
            break;
        case 1000:
            sRet = "警告：";
            break;
        // Any code not listed, such as 999, yields 异常：[s], so the bracketed text is the only
        // detail for an unknown code.
        default:
            sRet = "异常：";
            break;
        }
    	sRet += "[" + s +"]";
    	this.codeMessage=sRet;
    }

    public String getMessage(){
        // For the other constructors this falls back to the Throwable message, for example
        // code:message for the two-string ones.
        return codeMessage!=null ? codeMessage : super.getMessage();
    }
    
}
