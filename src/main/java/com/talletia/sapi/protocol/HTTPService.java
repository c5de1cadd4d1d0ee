package com.talletia.sapi.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

/**
 * HTTP POST client. The byte[] send forms return the whole response body, and sendTo hands it back
 * as an InputStream. Timeout arguments are in milliseconds, connect first and then read.
 * MalformedURLException extends IOException, so catching IOException covers both. The Object-based
 * send forms also throw Exception, so their callers must catch Exception. responseType tells those
 * forms which bean to build from the reply, and encoding names the charset used for the content.
 */
public interface HTTPService
{
	/**
	 * 根据字符串的目标地址及发送内容，发送电子表单，并返回字符串内容 <br>
	 * @param destURLAddress 目标地址
	 * @param content 发送内容
	 * @return byte[] 返回内容
	 * @throws IOException send失败
	 * @throws MalformedURLException // 当产生格式错误的URL才抛出异常
	 */
	public byte[] send(String destURLAddress,String content) throws IOException,MalformedURLException;

	/**
	 * 同步通用HTTP POST <br>
	 * Post Object
     * @param url http请求目的地址
     * @param request 请求Java Bean
     * @param responseType 返回Java Bean类型（必须设定，否则无法生成解析对象）
     * @return Object 返回请求解析对象
     * @throws IOException send失败
	 * @throws MalformedURLException // 当产生格式错误的URL才抛出异常
     */
	public Object send(String url, Object request,Class responseType)
			throws IOException,MalformedURLException,Exception;
	
	/**
	 * 同步通用HTTP POST
	 * @param url http请求目的地址
     * @param request 请求Java Bean
     * @param responseType 返回Java Bean类型（必须设定，否则无法生成解析对象）
     * @param connectTimeout 连接超时时间毫秒
     * @param readTimeout 读取超时时间毫秒
     * @return Object 返回请求解析对象
     * @throws IOException send失败
	 * @throws MalformedURLException // 当产生格式错误的URL才抛出异常
     */
	public Object send(String url, Object request, Class responseType, 
    		int connectTimeout, int readTimeout)
    	throws IOException, MalformedURLException, Exception;
	/**
	 * 根据Inputstream的目标地址及发送内容，发送电子表单（POST），并返回Inputstream内容
	 * @param destURLAddress 目标URL
	 * @param content 发送的内容
	 * @return 请求返回内容的Inputstream对象
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public InputStream sendTo(String destURLAddress,String content) throws IOException,MalformedURLException;
	
	/**
	 * 根据Inputstream的目标地址及发送内容，发送电子表单（POST），并返回Inputstream内容
	 * @param destURLAddress 目标URL
	 * @param content 发送的内容
	 * @param connectTimeout 等待连接的超时时间（毫秒）
	 * @param readTimeout 读取HTTP响应正文的超时时间（毫秒）
	 * @return 请求返回内容的Inputstream对象
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public InputStream sendTo(String destURLAddress,String content,int connectTimeout,
    		int readTimeout)throws IOException,MalformedURLException;

	
	/**
	 * 根据字符串的目标地址及发送内容，发送电子表单，并返回字符串内容 <br>
	 * @param url 目标地址
	 * @param content 发送内容
	 * @param connectTimeout 等待连接的超时时间（毫秒）
	 * @param readTimeout 读取HTTP响应正文的超时时间（毫秒）
	 * @return byte[] 返回内容
	 * @throws IOException send失败
	 * @throws MalformedURLException // 当产生格式错误的URL才抛出异常
	 */
	public byte[] send(String url, String content, int connectTimeout, int readTimeout) throws IOException, MalformedURLException;
	
	

    /**
     * 根据字符串的目标地址及发送内容,编码方式，发送电子表单，并返回字符串内容 <br>
     * @param url 目标地址
     * @param content 发送内容
     * @param encoding 传输编码类型
     * @return byte[] 返回内容
     * @throws IOException 根据字符串的目标地址及发送内容,编码方式，发送电子表单失败
     * @throws MalformedURLException  产生格式错误的URL才抛出异常
     */
    public byte[] send(String url, String content, String encoding)
        throws IOException, MalformedURLException;
	
	/**
	 * 根据字符串的目标地址及发送内容,编码方式，超时时间，发送电子表单，并返回字符串内容 <br>
	 * @param url 目标地址
	 * @param content 发送内容
	 * @param connectTimeout 等待连接的超时时间（毫秒）
	 * @param readTimeout 读取HTTP响应正文的超时时间（毫秒）
	 * @param encoding 传输编码类型
	 * @return byte[] 返回内容
	 * @throws IOException 根据字符串的目标地址及发送内容,编码方式，超时时间，发送电子表单失败
	 * @throws MalformedURLException  产生格式错误的URL才抛出异常
	 */
	public byte[] send(String url, String content, 
			int connectTimeout, int readTimeout, String encoding) throws IOException, MalformedURLException;



	/**
	 * 根据字符串的目标地址及发送内容,编码方式，发送电子表单，并返回字符串内容 <br>
	 * @param destURLAddress 目标地址
	 * @param content 发送内容
	 * @param encoding 传输编码类型
	 * @return 返回内容
	 * @throws IOException 根据字符串的目标地址及发送内容,编码方式，发送电子表单失败
	 * @throws MalformedURLException  产生格式错误的URL才抛出异常
	 */
	public InputStream sendTo(String destURLAddress,String content, String encoding)
			throws IOException,MalformedURLException;
	
	/**
	 * 根据字符串的目标地址及发送内容,编码方式，连接超时时间、读取超时时间，发送电子表单，并返回字符串内容
	 * @param destURLAddress 目标地址
	 * @param content 发送内容
	 * @param connectTimeout 等待连接的超时时间（毫秒）
	 * @param readTimeout 读取HTTP响应正文的超时时间（毫秒）
	 * @param encoding 传输编码类型
	 * @return 返回内容
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public InputStream sendTo(String destURLAddress, String content, int connectTimeout,
            int readTimeout, String encoding)
            throws IOException, MalformedURLException;
	
	/**
	 * 根据字符串的目标地址获取其服务键值
	 * @param destURL 目标地址
	 * @return int dest地址hashCode码
	 */
	public int getServiceKey(String destURL);
	
	/**
	 * 根据名称找到Http服务的发送地址
	 * @param serviceName 目标地址
	 * @return Http Address String
	 */
	public String getHttpSendUrl(String serviceName);

	/**
	 * 根据字符串的目标地址获取其ServiceType
	 * @param destURL 目标地址
	 * @return dest地址ServiceType码
	 */
	public int getServiceType(String destURL);
	/**
	 * 释放资源
	 */
	public void release();
	

}
