/*
 * Hands out the platform's service handles, mostly by delegating to each implementation's static
 * getInstance and sometimes by creating a fresh object. The generic getService path works
 * differently: the first call loads the /config/ServiceAccess/Service entries from XmlConfig into
 * the shared configClasses map, keyed by id. Each later lookup resolves the configured class by
 * name and either calls its static getInstance reflectively or calls a constructor, depending on
 * the entry's isSingleton flag. Reflection and configuration failures, and failures of some
 * delegated lookups, reach callers as ServiceAccessException, usually with one of its numeric
 * codes.
 */
package com.talletia.sapi;

import com.talletia._utillog.JOSLogger;
import com.talletia.event.EventImpl;
import com.talletia.event.EventProcessor;
import com.talletia.event.TopicEventImpl;
import com.talletia.jms.JmsConsumer;
import com.talletia.jms.JmsProducer;
import com.talletia.jos.unmi.GeneralAlarmImpl;
import com.talletia.jos.unmi.UnmiStatisticImpl;
import com.talletia.log.DebugPrnServiceImpl;
import com.talletia.log.LogImpl;
import com.talletia.log.LogProcessor;
import com.talletia.notify.NotifyImpl;
import com.talletia.notify.adapter.MessageJmsProcesser;
import com.talletia.omm.AlarmImpl;
import com.talletia.omm.ConfigImpl;
import com.talletia.omm.StatisticImpl;
import com.talletia.protocol.BeanXMLConvertImpl;
import com.talletia.protocol.FTPImpl;
import com.talletia.protocol.HTTPImpl;
import com.talletia.protocol.SFTPImpl;
import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.db.ConnectionPool;
import com.talletia.sapi.event.EventService;
import com.talletia.sapi.event.TopicEventService;
import com.talletia.sapi.jms.JmsBaseProcessor;
import com.talletia.sapi.jms.JmsConsumerService;
import com.talletia.sapi.jms.JmsProducerService;
import com.talletia.sapi.log.DebugPrnService;
import com.talletia.sapi.log.LogService;
import com.talletia.sapi.notify.NotifyService;
import com.talletia.sapi.omm.AlarmService;
import com.talletia.sapi.omm.ConfigService;
import com.talletia.sapi.omm.StatisticService;
import com.talletia.sapi.protocol.BeanXMLConvertService;
import com.talletia.sapi.protocol.FTPService;
import com.talletia.sapi.protocol.HTTPService;
import com.talletia.sapi.protocol.SFTPService;
import com.talletia.sapi.protocol.TCPService;
import com.talletia.sapi.task.TaskConfigService;
import com.talletia.sapi.unmi.IGeneralAlarmService;
import com.talletia.sapi.unmi.UnmiStatisticService;
import com.talletia.task.config.TaskConfig;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;
import com.talletia.zxywpub.ConnectionPoolImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p> <strong>类说明:</strong> #ServiceAccess#类主要用于获取本平台提供的各种功能服务的句柄，<br/>
 *     可通过配置中的/config/ServiceAccess/Service节点按id获取对应类的实例。</p> 
 *
 */
public final class ServiceAccess
{
    /**
     * Maps a service id to the ConfigClass built from its config node. The map is filled only by
     * init() and read by getService; the synchronized wrapper makes single get and put calls
     * thread-safe.
     */
    private static Map configClasses = Collections.synchronizedMap(new HashMap());
    private static Map logMap = Collections.synchronizedMap(new HashMap());
    private static final String LOG_SERVICE = "logService";
    private static final String EVENT_SERVICE = "eventService";
    private static final String TOPIC_EVENT_SERVICE = "topicEventService";
    private static final String NOTIFY_SERVICE = "notifyService";
    private static final String PERMISSION_SERVICE = "permissionService";
    private static final String TASK_CONFIG_SERVICE = "taskConfigService";
    private static final String DEBUGPRN_SERVICE = "debugPrnService";
    private static final String JMS_PRODUCER_SERVICE = "jmsProducerService";
    private static final String JMS_CONSUMER_SERVICE = "jmsConsumerService";
    private static final String JMS_BASE_PROCESSOR_SERVICE = "jmsBaseProcessor";
    private static final String CONFIG_SERVICE = "configService";
    private static final String GET_INSTANCE_METHOD = "getInstance";
    private static final String SERVICE_ACCESS_PATH = "/zteconfig/ServiceAccess"; 
    private static final String FTP_SERVICE = "ftpService";
    private static String BEAN_XML_CONVERT_SERVICE = "beanXmlConvertService";
    private static String FTTP_SERVICE= "httpService";
    
    public final static String debugPrnImpClassName = "com.talletia.debugprn.DebugPrnServiceImpl";
    /**
     * Shared logger; each reflective or delegated failure below is logged here before it is
     * rethrown.
     */
    static JOSLogger logger = JOSLogger.getLogger(ServiceAccess.class);
    /** <p> <strong>方法说明：</strong>构造方法,设置为私有方法 </p>
     * @throws ServiceAccessException
     *
     */
    private ServiceAccess() throws ServiceAccessException{
        
    }
    /**
     * Loads the map at most once while it is non-empty. The class-level lock stops two threads
     * from loading it at the same time. If the config yields no Service nodes, the map stays empty
     * and every call reads the config again.
     */
    private static synchronized void init() throws ServiceAccessException{
        if(configClasses.isEmpty()){
            try {
                XmlConfig config = XmlConfig.getInstance();
                List tempList = config.selectNodes("/config/ServiceAccess/Service");
                for(int i = 0; i < tempList.size();i++){
                    ConfigNode tempConfigNode = (ConfigNode)tempList.get(i);
                    String tempId = tempConfigNode.getAttribute("id");  
                    String className = tempConfigNode.getAttribute("className");                    
                    boolean isSingleton = ConfigTypeUtil.isTrueIgnoreCase(tempConfigNode.getAttribute("isSingleton"));
                    ConfigClass tempConfigClass = new ConfigClass(tempId,className,isSingleton);
                    // If two nodes share an id, the later node replaces the earlier one.
                    configClasses.put(tempId,tempConfigClass);
                }
            } catch (Exception e) {
                logger.error("Catch ommException when read configuration data from zteconfig.xml" + e);
                throw new ServiceAccessException(e.getMessage(),e);
            } 
        }
        
    }
    /**
     * Returns only the direct child elements of ele whose tag name equals tagName, in document
     * order, skipping text and other non-element nodes. For example, children <a/>, text, <b/>,
     * <a/> with tagName "a" give an array of 2.
     */
    private static Element[] getChildElements(Element ele, String tagName) {	
		List result = new ArrayList();
		for (Node node = ele.getFirstChild(); node != null; node = node
				.getNextSibling()) {
			if (node instanceof Element) {
				Element e = (Element) node;
				if (tagName.equals(e.getTagName()))
					result.add(node);
			}
		}
		// The list is copied into an array sized exactly to the number of matches; with no matches
		// this is an empty array, not null.
		Element re[] = new Element[result.size()];
		result.toArray(re);
		return re;		
	}
    
    /** <p> <strong>方法说明:</strong> 获取LogService句柄方法，该句柄用于写平台日志和用户日志 </p>
     * @param serviceKey 日志服务的关键字
     * @return LogService 程序返回服务的句柄，返回参类型LogService
     * @throws ServiceAccessException  
     *
     */
    public static LogService getLogService(String serviceKey) throws ServiceAccessException{
    	// The key is passed straight through; which log a key selects is decided by LogImpl.
    	return LogImpl.getInstance(serviceKey);
    }
    
    /** <p> <strong>方法说明:</strong> 获取LogService句柄方法，该句柄用于写平台日志和用户日志，<br/>
     *       使用关键字"all"
     *  </p>
     * @return LogService 程序返回服务的句柄，返回参类型LogService
     * @throws ServiceAccessException  
     *
     */
    public static LogService getLogService() throws ServiceAccessException{
    	// Equivalent to getLogService("all").
    	return LogImpl.getInstance("all");
    }
    
    /**
     * <p> <strong>方法说明:</strong> 取得事件服务，事件可以通过该服务提交或监听。 </p>
     * 
     * @return EventService 本方法无需输入参数
     * @throws ServiceAccessException  
     * 
     */
    public static EventService getEventService() throws ServiceAccessException{
    	// Any exception from the event lookup is logged and rethrown wrapped, so callers only need
    	// to handle ServiceAccessException.
    	try {
    		return EventImpl.getInstance();
		} catch (Exception e) {
			logger.error("failed getEventService()", e);
			throw new ServiceAccessException(e);
		} 
    }
    
    /**
     * <p> <strong>方法说明:</strong> 取得事件服务，事件可以通过该服务提交或监听。 </p>
     * 
     * @param queueName 队列名称
     * @return EventService 事件服务句柄
     * @throws ServiceAccessException  
     * 
     */
    public static EventService getEventService(String queueName) throws ServiceAccessException{
    	try {
    		// Same wrapping as the no-argument version; the queue name is included in the log line
    		// to identify the failing lookup.
    		return EventImpl.getInstance(queueName);
		} catch (Exception e) {
			logger.error("failed getEventService().queueName=" + queueName, e);
			throw new ServiceAccessException(e);
		} 
    }

    /**
     * <p> <strong>方法说明:</strong> 取得主题事件服务。 </p>
     * 
     * @param topicId 主题标识
     * @return TopicEventService 主题事件服务句柄
     * @throws ServiceAccessException  
     * 
     */
    public static TopicEventService getTopicEventService(String topicId) throws ServiceAccessException{
    	return TopicEventImpl.getInstance(topicId);
    }
    
    /** <p> <strong>方法说明:</strong> 获取NotifyService句柄方法，该句柄用于消息通信。 </p>
     * @return NotifyService 程序返回服务的句柄，返回类型NotifyService
     * @throws ServiceAccessException  
     *
     */    
    public static NotifyService getNotifyService() throws ServiceAccessException{
    	return NotifyImpl.getInstance();
    }
    
    /** <p> <strong>方法说明:</strong> 获取DebugPrnService句柄方法，该句柄用于打印调试日志 </p>
     * @param location 位置标识
     * @return DebugPrnService 程序返回服务的句柄，返回类型 debugPrnService
     *
     */
    public static DebugPrnService getDebugPrnService(String location) {
    	return DebugPrnServiceImpl.getInstance(location, null);
    }
    
    public static DebugPrnService getDebugPrnService(String location, String propertiesPath) {
    	return DebugPrnServiceImpl.getInstance(location, propertiesPath);
    }
    /** <p> <strong>方法说明:</strong> 获取JmsProducerService句柄方法，该句柄用于在平台上其它子系统<br/>
     *      向消息总线发送消息。
     *  </p>
     * @param queueType 队列类型
     * @return JmsProducerService 程序返回服务的句柄，返回类型 JmsProducerService
     * @throws ServiceAccessException  
     *
     */
    public static JmsProducerService getJmsProducerService(String queueType) throws ServiceAccessException{
        return JmsProducer.getInstance(queueType);
    }
    
    /** <p> <strong>方法说明:</strong> 获取JmsConsumerService句柄方法，该句柄用于在平台上其它子系统<br/>
     *      从消息总线上监听、接收消息。
     *  </p>
     * @param queueType 队列类型
     * @return JmsConsumerService 程序返回服务的句柄，返回类型 JmsConsumerService
     * @throws ServiceAccessException  
     *
     */
    
    public static JmsConsumerService getJmsConsumerService(String queueType) throws ServiceAccessException{
        return JmsConsumer.getInstance(queueType);
    }
    
    /** <p> <strong>方法说明:</strong> 获取JmsProessorService句柄方法，该句柄用于平台上的其它子系统<br/>
     *      对消息总线进行订阅、设置，接收消息等操作。
     *  </p>
     * @param type 日志子系统使用"Log",事件子系统使用"Event",消息使用"Message".
     * @return JmsBaseProcessor 程序返回服务的句柄，返回类型 JmsBaseProcessor
     * @throws ServiceAccessException  
     *
     */
    public static JmsBaseProcessor getJmsBaseProcessorService(String type) throws ServiceAccessException{
        // The type is matched exactly and case-sensitively against "Log", "Event" and "Message". A
        // null or any other value falls through to the unknown-type error below.
        try {
            if ("Log".equals(type)) {
                return LogProcessor.getInstance();
            } else if ("Event".equals(type)) {
                return EventProcessor.getInstance();
            } else if ("Message".equals(type)) {
                return MessageJmsProcesser.getInstance();
            }
            
        } catch (Exception e) {
            logger.error("Failed to getJmsBaseProcessorService(), type="+type, e);
            throw new ServiceAccessException("Failed to getJmsBaseProcessorService(), type="+type, e);
        }
        // Reached only when no branch matched. This throw is outside the try, so it is not
        // rewrapped by the catch above.
        logger.error("Unknown type when getJmsBaseProcessorService(), type="+type);
        throw new ServiceAccessException("Unknown type when getJmsBaseProcessorService(), type="+type);
    }
   
    
    /**
     * <p> <strong>方法说明:</strong>取得配置服务，该服务用于对系统参数进行设置、获取。 </p>
     * 
     * @return ConfigService 本方法无需输入参数
     * @throws ServiceAccessException 
     * 
     */
    public static ConfigService getConfigService() throws ServiceAccessException{
    	try {
			// Like getEventService, this wraps any exception from the lookup in a
			// ServiceAccessException.
			return ConfigImpl.getInstance();
		} catch (Exception e) {
			logger.error("Failed to getConfigService()", e);
			throw new ServiceAccessException("Failed to getConfigService()", e);
		}
    }
    
    /**
     * <p> <strong>方法说明:</strong> 取得告警服务 </p>
     * 
     * @return AlarmService 本方法无需输入参数
     * @throws ServiceAccessException 
     * 
     */
    public static AlarmService getAlarmService() throws ServiceAccessException{
        // The result of getInstance is cast to the service interface, so a mismatched
        // implementation shows up as a ClassCastException rather than a ServiceAccessException.
        return (AlarmService)AlarmImpl.getInstance();
    }
    
    /**
     * <p> <strong>方法说明:</strong> 取得告警服务 </p>
     * 
     * @return IGeneralAlarmService 本方法无需输入参数
     * @throws ServiceAccessException 
     * 
     */
    public static IGeneralAlarmService getUnmiAlarmService() throws ServiceAccessException{
        return (IGeneralAlarmService)GeneralAlarmImpl.getInstance();
    }
    
    
    /**
     * <p> <strong>方法说明:</strong> 取得统计服务 </p>
     * 
     * @return StatisticService 本方法无需输入参数
     * @throws ServiceAccessException 
     * 
     */
    public static StatisticService getStatisticService() throws ServiceAccessException{
        return (StatisticService)StatisticImpl.getInstance();
    }

    /**
     * <p> <strong>方法说明:</strong> 取得UNMI统计服务 </p>
     * 
     * @return UnmiStatisticService 本方法无需输入参数
     * @throws ServiceAccessException 
     * 
     */
    public static UnmiStatisticService getUnmiStatisticService() throws ServiceAccessException{
        return (UnmiStatisticService)UnmiStatisticImpl.getInstance();
    }
    
    
    
    /**
     * <p> <strong>方法说明:</strong> 取得定时任务配置服务 </p>
     * 
     * @return TaskConfigService 本方法无需输入参数
     * @throws ServiceAccessException 
     * 
     */
    public static TaskConfigService getTaskConfigService() throws ServiceAccessException{
    	// Same cast pattern as the alarm and statistic getters.
    	return (TaskConfigService)TaskConfig.getInstance();
    } 
    
    
    public static ConnectionPool getConnectionPool() throws ServiceAccessException{
    	try {
			// Any exception while getting the pool is logged and wrapped.
			return (ConnectionPool) ConnectionPoolImpl.getInstance();
		} catch (Exception e) {
			logger.error(e);
			throw new ServiceAccessException(e);
		}
    }
    

	public static FTPService getFTPService() throws ServiceAccessException{
    	// Unlike most getters, this one builds a new FTPImpl on every call, so callers do not
    	// share state through it; the HTTP, bean-XML and SFTP getters below behave the same way.
    	return new FTPImpl();
    }
    
            
	public static HTTPService getHTTPService() throws ServiceAccessException{
    	return new HTTPImpl();
    }
            
	public static TCPService getTCPService() throws ServiceAccessException{
    	// TCP is the exception among the protocol getters: it goes through getInstance instead of
    	// a constructor.
    	return TCPServiceImpl.getInstance();
    }
            
            
	public static BeanXMLConvertService getBeanXMLConvertService() throws ServiceAccessException{
    	return new BeanXMLConvertImpl();
    }
    
	public static SFTPService getSFTPService() throws ServiceAccessException{
    	return new SFTPImpl();
    }
    /** <p> <strong>方法说明:</strong> 获取 指定参数的实例化Object。<br/>
     *   配置为单例的类调用其getInstance方法获取句柄，否则调用构造方法创建实例；<br/>
     *   未配置该服务时返回null<br/> 
     *  </p>
     * @param service 所要获取句柄的服务关键字符串，本字符串可从/config/ServiceAccess/Service的<br/>
     *      id参数的各值中选择
     * @param parameterTypes  方法各参数的类型，数组顺序需要按照方法中的参数顺序排列 
     * @param argumentList  方法各参数的值，数组顺序需要按照方法中的参数类型顺序排列 
     * @return Object       程序返回服务的句柄，根据具体service输入,源法返回Object强制转换为响应接口名称
     * @throws ServiceAccessException  表示系统配置错误或者实例化调用方法危险的异常，请参照异常编码
     *
     */
    public static Object getService(String service,Class[] parameterTypes,Object[] argumentList) throws ServiceAccessException{
        // Stays null when the id is not configured, so an unknown service yields null, not an
        // exception.
        Object objectService = null;
        // Must run before the lookup so the map is populated on the first call.
        init();
        ConfigClass configClass = (ConfigClass)configClasses.get(service);
        if (configClass != null){
            String className = configClass.getClassName();
            boolean isSingleton = configClass.isSingleton();
            Class clazz = null;
            try {
                // Class.forName loads and initialises the class. A wrong class name is reported
                // with CLASS_NOT_FOUND_EXCEPTION.
                clazz = Class.forName(className);
            }
            catch(ClassNotFoundException ex){
                logger.error("Class named " + className + " not exists:" + ex);
                throw new ServiceAccessException(ServiceAccessException.CLASS_NOT_FOUND_EXCEPTION,"class named " + className + "not exists:" + ex);
            }
            // The singleton flag picks the creation path: for example, an entry with
            // isSingleton="true" and null types and arguments leads to a call of the public
            // no-argument static getInstance().
            if (isSingleton){
                objectService = newSingletonInstance(clazz,parameterTypes,argumentList);
            }else{
                objectService = newInstance(clazz,parameterTypes,argumentList);
            }
        }
        return objectService;
        
    }
    
    /** <p> <strong>方法说明:</strong> 获取 无参数的实例化Object。 </p>
     * @param service 所要获取句柄的服务关键字符串，本字符串可从/config/ServiceAccess/Service的<br/>
     *      id参数的各值中选择
     * @return Object       程序返回服务的句柄，根据具体service输入,源法返回Object强制转换为响应接口名称
     * @throws ServiceAccessException  表示系统配置错误或者实例化调用方法危险的异常，请参照异常编码
     *
     */
    private static Object getService(String service) throws ServiceAccessException{
        // Passing null for both arrays means no-argument: reflection treats null parameter types
        // as an empty list, so a zero-argument getInstance or constructor is looked up.
        return getService(service,null,null);
    }
    
    
    
    /** <p> <strong>方法说明:</strong> 获取 实例化单子模式Object。<br/>
     *   通过反射调用对应类的静态getInstance方法，参数类型与参数值需要一一对应。<br/>
     *  </p>
     * @param clazz  实例化的类
     * @param parameterTypes 实例的方法各参数类型
     * @param argumentList  实例的方法各参数值
     * @return Object       实例化对象
     * @throws ServiceAccessException 表示方法调用不满足正常要求的异常
     *
     */
    private static Object newSingletonInstance(Class clazz,Class[] parameterTypes,Object[] argumentList) throws ServiceAccessException{
        Method method = null;
        try {
                // getMethod finds only public methods, including inherited ones, whose parameter
                // types match exactly in order; otherwise NO_SUCH_METHOD_EXCEPTION is thrown.
                method = clazz.getMethod(GET_INSTANCE_METHOD,parameterTypes);
            } 
        catch (SecurityException ex) {
                logger.error("Catch SecurityException when trying to get method of " + GET_INSTANCE_METHOD,ex);
                throw new ServiceAccessException(ServiceAccessException.SECURITY_EXCEPTION,"Catch SecurityException when trying to get method of " + GET_INSTANCE_METHOD,ex);
            }
        catch (NoSuchMethodException ex) {
                ex.printStackTrace();
                logger.error(GET_INSTANCE_METHOD + " not exists:",ex);
                throw new ServiceAccessException(ServiceAccessException.NO_SUCH_METHOD_EXCEPTION,GET_INSTANCE_METHOD + " not exists:",ex);
            }
        
        try {
                // The null receiver requires getInstance to be static. On an instance method,
                // invoke throws NullPointerException, which none of these catches handle. An
                // exception thrown inside getInstance itself arrives wrapped as
                // InvocationTargetException.
                return  method.invoke(null,argumentList);
            }
        catch (InvocationTargetException ex) {
                logger.error("Catch InvocationTargetException when trying to call " + GET_INSTANCE_METHOD,ex);
                throw new ServiceAccessException(ServiceAccessException.INVOCATION_TARGET_EXCEPTION, "Catch InvocationTargetException when trying to call " + GET_INSTANCE_METHOD,ex);
            }
        catch (IllegalArgumentException ex) {
                logger.error("Catch IllegalArgumentException when trying to call " + GET_INSTANCE_METHOD,ex);
                throw new ServiceAccessException(ServiceAccessException.IllEGAL_ARGUMENT_EXCEPTION, "Catch IllegalArgumentException when trying to call " + GET_INSTANCE_METHOD,ex);
            }
        catch (IllegalAccessException ex) {
                throw new ServiceAccessException(ServiceAccessException.IllEGAL_ACCESS_EXCEPTION, "Catch IllegalArgumentException when trying to call " + GET_INSTANCE_METHOD,ex);
            }
    }
    
    
    /** <p> <strong>方法说明:</strong> 获取 实例化Object。<br/>
     *   通过反射调用对应类的构造方法，参数类型与参数值需要一一对应。<br/>
     *  </p>
     * @param clazz  实例化的类
     * @param parameterTypes 实例的方法各参数类型
     * @param argumentList  实例的方法各参数值
     * @return Object       实例化对象
     * @throws ServiceAccessException 表示方法调用不满足正常要求的异常
     *
     */
    private static Object newInstance(Class clazz,Class[] parameterTypes,Object[] argumentList) throws ServiceAccessException{
        Constructor constructor = null;
        try {
            // getDeclaredConstructor also finds non-public constructors. Because setAccessible is
            // never called, using a private one later fails with IllegalAccessException.
            constructor = clazz.getDeclaredConstructor(parameterTypes);
        } 
        catch (SecurityException ex) {
            logger.error(clazz.getName() + " catch SecurityException when construct object",ex);
            throw new ServiceAccessException(ServiceAccessException.SECURITY_EXCEPTION,clazz.getName() + " catch SecurityException when construct object",ex);
        } 
        catch (NoSuchMethodException ex) {
            ex.printStackTrace();
            logger.error(clazz.getName() + " construct method not found.",ex);
            throw new ServiceAccessException(ServiceAccessException.NO_SUCH_METHOD_EXCEPTION,clazz.getName() + " construct method not found.",ex);
        }
        
        try {
            // The argument count and types must match the constructor chosen above, or
            // IllegalArgumentException results. An abstract class gives InstantiationException,
            // and an exception thrown by the constructor arrives as InvocationTargetException.
            return constructor.newInstance(argumentList);
        } 
        catch (InvocationTargetException ex) {
            logger.error(clazz.getName() + " catch InvocationTargetException when call construct method ",ex);
            throw new ServiceAccessException(ServiceAccessException.INVOCATION_TARGET_EXCEPTION,clazz.getName() + " catch InvocationTargetException when call construct method ",ex);
        } 
        catch (IllegalArgumentException ex) {
            logger.error(clazz.getName() + " catch IllegalArgumentException when call construct method ",ex);
            throw new ServiceAccessException(ServiceAccessException.IllEGAL_ARGUMENT_EXCEPTION,clazz.getName() + " catch IllegalArgumentException when call construct method ",ex);
        } 
        catch (IllegalAccessException ex) {
            logger.error(clazz.getName() + " catch IllegalAccessException when call construct method ",ex);
            throw new ServiceAccessException(ServiceAccessException.IllEGAL_ACCESS_EXCEPTION,clazz.getName() + " catch IllegalAccessException when call construct method ",ex);
        } 
        catch (InstantiationException ex) {
            logger.error(clazz.getName() + " catch InstantiationException when call construct method ",ex);
            throw new ServiceAccessException(ServiceAccessException.INSTANTIATION_EXCEPTION,clazz.getName() + " catch InstantiationException when call construct method ",ex);
        }
    }
    
}
