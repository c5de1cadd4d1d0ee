/*
 * Routes log messages received through a JMS processor interface to a LogProcessBase handler. On
 * first getInstance, init fills the shared logMap from the service elements of the log-service
 * configuration, keyed by serviceKey. processMsg looks up the message's service key. With no entry
 * or no class name it uses LogProcessBaseImpl. Otherwise it sets the module name on the message
 * and gets a handler by reflection, through a static getInstance or a new no-arg instance. Handler
 * failures come back as JmsProcessException.
 */
package com.talletia.log;

import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.jms.JmsBaseProcessor;
import com.talletia.sapi.jms.JmsProcessException;
import com.talletia.sapi.log.LogContainer;
import com.talletia.sapi.log.LogProcessBase;
import com.talletia.sapi.log.LogProcessException;
import com.talletia.sapi.omm.ConfigService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * 说明：项目组通用日志服务的业务处理类。
 */
public class LogProcessor implements JmsBaseProcessor {

	private static LogProcessor logProcessor = null;
	
	 //服务集合配置信息集合	 
    public static Map logMap = Collections.synchronizedMap(new HashMap());
    
    private static final String LOG_PATH = "/zteconfig/LogService";//日志服务配置文件路径   
    private static final String SERVICE = "service";//配置文件中的service元素	 
    private static final String SERVICE_KEY = "serviceKey";//service元素的属性serviceKey
    private static final String MODULE_NAME  = "moduleName";//service元素的属性moduleName
    private static final String CLASS_NAME = "className";//service元素的属性className
    private static final String IS_SINGLETON = "isSingleton";//service元素的属性isSingleton
    private static final String GET_INSTANCE = "getInstance";//处理单例类的getInstance方法
    
    static Logger logger = Logger.getLogger(LogProcessor.class);
	
	/**
	 * 
	 * 功能描述: 构造函数，初始化类
	 * @throws JmsProcessException
	 *  
	 */
	private LogProcessor() throws JmsProcessException{
		
        // If configuration loading throws, construction fails and the singleton field stays null,
        // so a later getInstance retries.
        init();		
	}

	/**
	 * 
	 * 功能描述: 初始化各种配置文件。
	 * @throws JmsProcessException
	 *  
	 */
	private void init() throws JmsProcessException{
		try{ 
			ConfigService configService = ServiceAccess.getConfigService();	
			Element ele = configService.getConfigAsElement(LOG_PATH);			
			Element[] services = getChildElements(ele,SERVICE);	 		

			for(int i = 0;i < services.length;i++){
				String serId = services[i].getAttribute(SERVICE_KEY);
				String moduleName = services[i].getAttribute(MODULE_NAME);
				String clsName = services[i].getAttribute(CLASS_NAME);
				// Only the exact text "true" counts. A missing attribute comes back as an empty
				// string and means a new handler instance per message.
				boolean isSingleton = "true".equals(services[i].getAttribute(IS_SINGLETON));
				LogConfig log = new LogConfig(serId,moduleName,clsName,isSingleton);
				logMap.put(serId,log);
			}	 
		}catch(Exception e){	 
			logger.error(e);
			throw new JmsProcessException(e.getMessage()); 
		}
	}
	
	/**
	 * 
	 * 功能描述: 获取本类实例。
	 * @throws JmsProcessException
	 *  
	 */
	public static LogProcessor getInstance() throws JmsProcessException{
		if (logProcessor == null){
			logProcessor = new LogProcessor();
		}
		return logProcessor;
	}

	/**
	 * 
	 * 功能描述: 业务处理方法。
	 * @throws JmsProcessException
	 * 
	 */
	public Object processMsg(Object msg) throws JmsProcessException {

		if (msg == null) {
			throw new JmsProcessException("Message received is null pointer.");
		}

		// Only null is checked, so any message must already be a LogContainer.
		LogContainer logContainer = (LogContainer) msg;
		LogProcessBase logProcessBase = null;		
		LogConfig logCon = (LogConfig)logMap.get(logContainer.getServiceKey());
		
		//根据LOG模块中配置选择相应的子处理类
		if(logCon == null || logCon.getClassName() == null || logCon.getClassName().length() == 0){ //如果没有配置,则调用标准处理类
			// When the default handler is used, the application type name stays as the caller set
			// it.
			logProcessBase = LogProcessBaseImpl.getInstance();
		}else{			
			String clsName = logCon.getClassName();
			// Set before class loading, so it stays on the container even if loading fails.
			logContainer.setApplicationTypeName(logCon.getModuleName());
			try{				 
				Class cls = Class.forName(clsName);				 
				//是单例类
				if(logCon.isSingleton()){		 					
					// getDeclaredMethod finds a no-arg getInstance declared on that class itself.
					// It is invoked with a null target, so it must be static.
					Method method = cls.getDeclaredMethod(GET_INSTANCE,null);
					logProcessBase = (LogProcessBase)method.invoke(null, null);					 
				}else{ //非单例类					
					logProcessBase = (LogProcessBase)cls.newInstance();									 
				} 
			}catch(Exception e){
				logger.error(e);
				throw new JmsProcessException(e.getMessage()); 
			}
		}
		
		try{
			logProcessBase.processLog(logContainer);
		}catch(LogProcessException ex){
			logger.error(ex);
			throw new JmsProcessException(ex.getMessage());
		}	
		
		// The processing result carries nothing. Success is signalled only by the absence of an
		// exception.
		return null;
	}
	
	/**
	 * 
	 * 功能描述: 根据节点返回该节点的子节点
	 * @return Element[]
	 * 
	 */
	private Element[] getChildElements(Element ele,String tagName){

		// Walks only the direct children in document order and keeps elements whose tag matches.
		// Nested matches are not searched, and an empty array is returned when none match.
		List result = new ArrayList();
		Node node = ele.getFirstChild();
		while(node != null){
	    	if (node instanceof Element){
	     		Element e = (Element)node;
	        	if (tagName.equals(e.getTagName())){
	         		result.add(node);
	        	}
	        }
	        node = node.getNextSibling();
    	}

		Element[] elements = new Element[result.size()];
		result.toArray(elements);
		return elements;
	}
	
    /**
     * 
     * 说明：日志配置信息类
     */    
    public class LogConfig{
    	
        private String serviceKey;
        private String moduleName;
        private String className;
        private boolean isSingleton;
        
        public LogConfig() {
        	
        }
        
        public LogConfig(String serviceKey,String moduleName,String className,boolean isSingleton){
        	this.serviceKey = serviceKey;
        	this.moduleName = moduleName;
        	this.className = className; 
        	this.isSingleton = isSingleton;
        }

		public void setserviceKey(String serviceKey) {
			this.serviceKey = serviceKey;
		}

		public String getserviceKey() {
			return serviceKey;
		}
		
		public void setModuleName(String moduleName) {
			this.moduleName = moduleName;
		}

		public String getModuleName() {
			return moduleName;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public String getClassName() {
			return className;
		}

		public void setSingleton(boolean isSingleton) {
			this.isSingleton = isSingleton;
		}

		public boolean isSingleton() {
			return isSingleton;
		}
    	
    }
	
	
}
