package com.talletia.sapi.omm;

import java.util.Hashtable;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

/**
 * Every method reports failure through the checked OmmException. fileName arguments use the
 * "version:fileName" form described above. unregisterListner takes the same listener and onWhat
 * pair that registerListner was given.
 */
public interface ConfigService
{
	/*
	 * version说明如下：
	 * 1）D：标示本地磁盘
	 * 2）V：标书中央数据库中当前版本的文件，指取下一版本即可
	 * 3）V->V+1 : 中央数据库生成新的一版当前版本的文件
	 * 4）R：临时数据库文件
	 * 5）R->R+1 ：生成新的一版当前临时文件
	 */
	
	/** 
	 * 获取文件的元素（本地文件优先，不存在时调用ftp下载）
	 * @param fileName(version:fileName)
	 * @return
	 */
	public Element getConfigAsElement(String fileName) throws OmmException;
	
	/** 
	 * 获取文件的配置信息（Hashtable形式）
	 * @param fileName(version:fileName)
	 * @return
	 */
	public Hashtable getConfigAsHashtable(String fileName) throws OmmException;
	
	/** 
	 * 获取国际化资源
	 * @param resourceName
	 * @return
	 */
	public ResourceBundle getResourceBundle(String resourceName) throws OmmException;
	
	/** 
	 * 获取全局变量值
	 * @param key
	 * @return
	 */
	public String getGlobal(String key) throws OmmException;

	/** 
	 * 保存本地文档
	 * @param fileName
	 * @param aConfig
	 */
	public void saveElement(String fileName, Element aConfig) throws OmmException;


	/** 
	 * 保存配置信息至数据库
	 * @param ruleDescription
	 * @param ruleCondition
	 */
	public void saveUserData(String ruleDescription, String ruleCondition) throws OmmException;
	
	/** 
	 * 添加监听器
	 * @param listner
	 * @param onWhat
	 */
	public void registerListner(ConfigListener listner,
							String onWhat) throws OmmException;
	
	/** 
	 * 取消监听器对某事件的监听
	 * @param listner
	 * @param onWhat
	 */
	public void unregisterListner(ConfigListener listner,
							String onWhat) throws OmmException;

	
}
