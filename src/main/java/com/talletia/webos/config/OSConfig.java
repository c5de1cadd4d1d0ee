/*
 * Finds every com/talletia/config.xml or com/talletia/zteconfig.xml on the classpath and turns
 * them into one XML file on disk. When two or more copies are found, each is parsed into a bean,
 * the beans are built into one merged DOM, old merge files in the target directory are deleted,
 * and the merged document is written. A single copy inside a jar is parsed and copied out to the
 * merge path unchanged, and a single plain file is left where it is. Both merge methods share
 * writeDocument and the static logger; the singleton holds no state that either merge method
 * reads.
 */
package com.talletia.webos.config;

import com.talletia._utillog.JOSLogger;
import com.talletia._utillog.SysOut;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.w3c.dom.Document;

/**
 * 
 * <p>
 * 功能：针对config.xml的精细操作
 * </p>
 */
public class OSConfig {
	
	/**
	 * Logger instance.
	 * 
	 */
	static JOSLogger logger =JOSLogger.getLogger(OSConfig.class);
    
	static SysOut out=SysOut.getOut(OSConfig.class);
	private static OSConfig instance=null;

	/**
	 * Lazily creates the single instance. The method is synchronized so that two threads making
	 * the first call at the same time cannot both create one. The private constructor does
	 * nothing, so getting the instance runs no merge.
	 */
	public static synchronized OSConfig getInstance(){
		if(instance==null)
			instance=new OSConfig();
		return instance;
	}
	
	String merge_config_path = null;
	String merge_zteconfig_path = null;
	
	private OSConfig(){
	}
	
	/**
	 * 合并基础框架及应用中的config.xml(该xml在/com目录下)
	 */
	String mergeXml_config() throws Exception
	{
	    // Returns the path of the written file. Returns null when no config.xml is found, or when
	    // the only one is a plain file that can be used in place. Lookup and parse errors are
	    // logged and rethrown, and no merge document is then written.
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();    
	    List _beans=new ArrayList();
	    try {
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        List _urlList=new ArrayList();
	        Map map=new HashMap();
			// Only the first class loader that finds at least one resource is used: the context
			// loader, then this class's loader, then the system loader. Results from different
			// loaders are never combined.
			Enumeration _enu=	Thread.currentThread().getContextClassLoader()
					.getResources("com/talletia/config.xml");
			if(!_enu.hasMoreElements())
			_enu=OSConfig.class.getClassLoader()
					.getResources("com/talletia/config.xml");
			if(!_enu.hasMoreElements())
				_enu=ClassLoader.getSystemResources("com/talletia/config.xml");
			while(_enu.hasMoreElements()){
				URL _url=(URL)_enu.nextElement();
				logger.info("Found config.xml at :"+_url);
					// Keying the map by URL drops a URL that the enumeration returns more than
					// once.
					map.put(_url, _url);
			}
			if(map.size()>0){
				// The list is copied from the HashMap's values, so its order, and therefore the
				// bean order, need not match the class loader's order.
				Iterator it=map.values().iterator();
				while(it.hasNext()){
					URL _url=(URL)it.next();
					_urlList.add(_url);
				}
			}
	        if(_urlList.size()==0)
	        {
	        		logger.warn( "##JOS-WARN-80008:Not found config.xml in classpath.");
	        	return null;
	        }
	        if(_urlList.size()==1)
	        {
	        	URL _theUrl=(URL)_urlList.get(0);
	        	// A URL string that contains "jar:file" marks a resource packed inside a jar. Any
	        	// other URL, such as file:/app/classes/com/talletia/config.xml, gives null so that
	        	// the file can be read in place.
	        	if(_theUrl.toString().indexOf("jar:file")==-1)
	        	{
	        		logger.info("Found only config.xml normal:"+_theUrl);
	        		return null;
	        	}//正常的config.xml
	        	else
	        	{
	        		logger.info("Found one config.xml in jar:"+_theUrl);
	        		// The jar copy is parsed and written back as it is, which turns it into a real
	        		// file at the merge path. No bean is built in this case.
	        		InputStream _is=_theUrl.openStream();
				        Document document;
				        try
				        {
				        		document = builder.parse(_is);
				        }
				        finally
				        {
				        		_is.close();
				        }
				        String _filePath=BuilderCONFIG.getMergeXmlPath();
				        logger.info("Copy config in jar to:"+_filePath);
				        try
				        {
				        		writeDocument(document, _filePath);
				        		return _filePath;
				        }
				        catch(Exception e)
				        {
				        		logger.error("Failed to write config document to :"+_filePath, e);
				        		_filePath=null;
				        		// This rethrow is logged by the handler below and passed on to
				        		// the caller.
				        		throw e;
				        }
	        	}//jar/config.xml
	        }
	        // With two or more files, each one is parsed into a bean. An exception on any file
	        // ends the loop and is passed on to the caller.
	        for(int i=0;i<_urlList.size();i++)
	        {
	        	URL _url=(URL)_urlList.get(i);
	        	InputStream _is=_url.openStream();
		        Document document;
		        try
		        {
		        	document = builder.parse(_is);//打开config.xml文件
		        }
		        finally
		        {
		        	_is.close();
		        }
		        _is=null;
		        // Each bean is built from its parsed document and its source URL, then added in
		        // list order for buildDocument.
		        CONFIG _bean=BuilderCONFIG.buildBean(document,_url);
		        _beans.add(_bean);
	        }
	    } catch (Exception e) {
	       logger.error(e);
	       throw e;
	    }
	    logger.info("Builded CONFIG bean size is:"+_beans.size());
	    // This point is reached only when two or more URLs were found and every one of them parsed
	    // without error.
	    Document _mergeDoc=BuilderCONFIG.buildDocument(_beans);
	    String _dirPath=BuilderCONFIG.getMergeXmlDirPath();
	    String _filePath=BuilderCONFIG.getMergeXmlPath();
	    //clean old merge config.xml
	    try{
	    		// A failed delete on one file is logged and skipped, and a delete that returns
	    		// false is simply not logged. Any exception from the cleanup as a whole, including
	    		// listFiles returning null, is caught here, so the write below still runs.
	    		File _dir=new File(_dirPath);
	    		if(_dir.exists()){
	    			FileFilter _filter=new MergeConfigFilter();
				File[] _configFileArr=_dir.listFiles(_filter);
				for(int i=0;i<_configFileArr.length;i++){
					try{
						File _configFile=_configFileArr[i];
						boolean _result=_configFile.delete();
						if(_result)
							logger.debug("delete old merge config.xml ok. "+_configFile.getAbsolutePath());
					}catch(Exception e){
						logger.warn("Clean old merge config.xml error.",e);
					}
				}
				logger.info("Clean old merge config.xml ok.");
	    		}			
		}catch(Exception e){
			logger.warn("Failed to clean old merge config.xml in dir:"+_dirPath);
		}
	    logger.info("Builded config document will write to:"+_filePath);
	        try
	        {
	        		// A failed write throws instead of returning null, so a null result only ever
	        		// means that no merge file was needed.
	        		writeDocument(_mergeDoc, _filePath);
	        		return _filePath;
	        }
	        catch(Exception e)
	        {
	        		logger.error("Failed to write config document to :"+_filePath, e);
	        		_filePath=null;
	        		throw e;
	        }
	}
	
	
	/**
	 * 合并基础框架及应用中的zteconfig.xml(该xml在/com目录下)
	 */
	String mergeXml_zteconfig() throws Exception
	{
	    // Takes the same steps as mergeXml_config for zteconfig.xml, using BuilderZTECONFIG and
	    // MergeZteconfigFilter, and returns the written path or null under the same rules.
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();    
	    List _beans=new ArrayList();
	    try {
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        List _urlList=new ArrayList();
	        Map map=new HashMap();
			Enumeration _enu=	Thread.currentThread().getContextClassLoader().getResources("com/talletia/zteconfig.xml");
			// Unlike the config.xml method, each fall-back to another class loader is logged here,
			// so the log shows which loader supplied the files.
			if(!_enu.hasMoreElements()){	            
				_enu=OSConfig.class.getClassLoader().getResources("com/talletia/zteconfig.xml");
				logger.info("OSConfig.class.getClassLoader()  zteconfig.xml");
			}			
			if(!_enu.hasMoreElements()){	            
				_enu=ClassLoader.getSystemResources("com/talletia/zteconfig.xml");
				logger.info("ClassLoader.getSystemResources zteconfig.xml");
			}
			while(_enu.hasMoreElements()){
				URL _url = (URL) _enu.nextElement();
				logger.info("Found zteconfig.xml at :"+_url);
					map.put(_url, _url);
			}
			if(map.size()>0){
				Iterator it=map.values().iterator();
				while(it.hasNext())
				{
					URL _url=(URL)it.next();
					_urlList.add(_url);
				}
			}
	        if(_urlList.size()==0)
	        {
	        		logger.warn( "Not found zteconfig.xml in classpath.");
	        	return null;
	        }
	        if(_urlList.size()==1)
	        {
	        	URL _theUrl=(URL)_urlList.get(0);
	        	if(_theUrl.toString().indexOf("jar:file")==-1)
	        	{
	        		logger.info("Found only zteconfig.xml normal:"+_theUrl);
	        		return null;
	        	}//正常的zteconfig.xml
	        	else
	        	{
	        		logger.info("Found one zteconfig.xml in jar:"+_theUrl);
	        		// Opening the stream, parsing and writing share one try, so the single finally
	        		// block closes the stream whether parsing or writing fails. If opening or
	        		// parsing fails, _filePath is still null when the error is logged.
	        		InputStream _is=null; 
	        		String _filePath=null;
		        	try
		        	{
		        		_is=_theUrl.openStream();
			        Document document = builder.parse(_is);//打开zteconfig.xml文件
			        _filePath=BuilderZTECONFIG.getMergeXmlPath();
			        logger.info("Copy zteconfig in jar to:"+_filePath);
			        writeDocument(document, _filePath);
		        	}
			    catch(Exception e)
			    {
			       logger.error("Failed to copy zteconfig document to :"+_filePath, e);
			       _filePath=null;
			       // As in mergeXml_config, this rethrow is logged by the outer handler and passed
			       // on to the caller.
			       throw e;
			    }
			    finally
			    {
			    		if(_is!=null)
			    		{
			    			_is.close();
			    			_is=null;
			    		}
			    }
			    // This line is reached only after a successful write, so the path returned here is
			    // never null.
			    return _filePath;
	        	}//jar/zteconfig.xml
	        }
	        
	        for(int i=0;i<_urlList.size();i++)
	        {
	        	URL _url=(URL)_urlList.get(i);
	        	InputStream _is=_url.openStream();
		        Document document;
		        try
		        {
		        	document = builder.parse(_is);//打开zteconfig.xml文件
		        }
		        finally
		        {
		        	_is.close();
		        }
		        _is=null;
		        ZTECONFIG _bean=BuilderZTECONFIG.buildBean(document,_url);
		        _beans.add(_bean);
	        }
	    } catch (Exception e) {
	       logger.error(e);
	       throw e;
	    }
	    logger.info("Builded ZTECONFIG bean size is:"+_beans.size());
	    Document _mergeDoc=BuilderZTECONFIG.buildDocument(_beans);
	    String _dirPath=BuilderZTECONFIG.getMergeXmlDirPath();
	    String _filePath=BuilderZTECONFIG.getMergeXmlPath();
	    //clean old merge zteconfig.xml
	    try{
	    		File _dir=new File(_dirPath);
	    		if(_dir.exists()){
	    			FileFilter _filter=new MergeZteconfigFilter();
				File[] _zteconfigFileArr=_dir.listFiles(_filter);
				for(int i=0;i<_zteconfigFileArr.length;i++){
					try{
						File _zteconfigFile=_zteconfigFileArr[i];
						boolean _result=_zteconfigFile.delete();
						if(_result)
							logger.debug("delete old merge zteconfig.xml ok. "+_zteconfigFile.getAbsolutePath());
					}catch(Exception e){
						logger.warn("Clean old merge zteconfig.xml error.",e);
					}
				}
				logger.info("Clean old merge zteconfig.xml ok.");
	    		}			
		}catch(Exception e){
			logger.warn("Failed to clean old merge config.xml in dir:"+_dirPath);
		}
	    
	    logger.info("Builded zteconfig document will write to:"+_filePath);
	        try
	        {
	        		writeDocument(_mergeDoc, _filePath);
	        		return _filePath;
	        }
	        catch(Exception e)
	        {
	        		logger.error("Failed to write zteconfig document to :"+_filePath, e);
	        		_filePath=null;
	        		throw e;
	        }
	}
	
	
	
	/**
	 * 把doc写到文件中。
	 * @param doc
	 * @param filePath
	 * @throws Exception 
	 */
	static void writeDocument(Document doc, String filePath) throws Exception
	{
       // Serializes doc as GBK-encoded, indented XML 1.0 and overwrites filePath. Any error is
       // logged and rethrown to the merge methods.
       logger.info("begin writeDocument()");
       FileOutputStream fis = null;
       try
       {
		TransformerFactory factory   = TransformerFactory.newInstance();//指定TransformerFactory    
		// A Transformer created without a stylesheet is an identity transform, so the DOM is
		// written unchanged apart from the output properties set below.
		Transformer transformer   = factory.newTransformer();//用TransformerFactory实例化Transformer   
		Properties prop = new Properties();//设置Transformer实例的输出样式   
		prop.put( OutputKeys.METHOD, "xml" );   
		prop.put( OutputKeys.VERSION, "1.0" );   
		prop.put( OutputKeys.ENCODING, "GBK" );   
		prop.put( OutputKeys.INDENT, "yes" );   
		transformer.setOutputProperties(prop);   
	
		// The indent-amount key is a Xalan extension, so it is set only when the factory found at
		// runtime is Xalan's; any other processor gets only INDENT=yes.
		if ( factory instanceof TransformerFactoryImpl )   
			transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");   
	
		// FileOutputStream replaces any file already at filePath. The finally block closes the
		// stream even when transform throws.
		fis= new FileOutputStream(filePath);
		// the writer must use the same charset the XML declaration announces
		transformer.transform(   
		                        new DOMSource(doc),   
		                        new StreamResult(new BufferedWriter(new OutputStreamWriter(fis, "GBK")))   
		                        );
       } catch (Exception e) {
           logger.error(e);
           throw e;
       }finally{
           if(fis!=null)
           {fis.close();fis=null;}
       }
       // This existence check only chooses which message to log; it reports nothing to the caller.
       File _generateFile=new File(filePath);
       if(_generateFile.exists())
           logger.info("end writeDocument(). absolute path:"+_generateFile.getAbsolutePath());
       else
           logger.info("end writeDocument(). Can not get absolute path for:"+filePath);
	}

	/**
	 * Only obtains the singleton. Neither merge method is called, so running this writes no file.
	 */
	public static void main(String[] args) {
		try
		{
			OSConfig.getInstance();
		}
		catch(Exception e)
		{
			logger.error(e);
		}
	}

}
