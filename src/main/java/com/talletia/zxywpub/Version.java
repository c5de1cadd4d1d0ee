/*
 * Builds a list of name/value pairs from XML files whose names match ver_*.xml in the
 * shared/classes folder under the catalina.base system property. getRegisteredObject lists those
 * files through getVersionFiles. For each file, an inner config object loads it as a classpath
 * resource by its bare name, reads the "name" and "value" settings through XmlConfig and wraps
 * them in an Entry. The single instance lives in a static field, and the list it hands back is one
 * reused field, cleared and refilled on every call.
 */
package com.talletia.zxywpub;

import com.talletia.webos.config.XmlConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * version registry
 */
public class Version {
	
	public static final String current ="ZXJOS-IResourceV4.03.06";
	private ArrayList list = new ArrayList();
	/**
	 * Created eagerly when the class loads; newInstance returns this same object each time, and
	 * the private constructor stops other code from making more.
	 */
	public static Version version = new Version ();
	
	public static Version newInstance (){
		return version;
	}
	
	private Version (){
		
	}
	
	// get registered object
	public ArrayList getRegisteredObject (){
		String [] files = getVersionFiles ();
		// Because the same list object is returned every time, a caller holding an earlier result
		// sees its contents replaced by this call.
		list.clear();
		for (int i=0;files != null && i<files.length;i++){
			Entry entry = getEntry (files[i]);
			list.add (entry);
		}
	
		return list;
	}
	
	public void registerVersion (){
		
	}
	
	public void printRegisteredVersion (){
		
	}
	
	private Entry getEntry (String file){
		config c = new config (file);
		return c.getEntry ();
	}
	
	private String [] getVersionFiles (){
		// filter all version xml files
		
		
		String base = System.getProperty ("catalina.base" );
		// When the server property is not set, a fixed default base directory is used instead.
		if (base == null) base = "c:/zxin10/was/tomcat";
		String targetClasspath = base + File.separator + "shared" +File.separator +"classes";
		System.out.println("targetClasspath = "+targetClasspath);
		File path =new File(targetClasspath); 
		
	    // File.list returns null when the path is not a readable directory, and the loop in
	    // getRegisteredObject guards against that by checking files for null.
	    String [] list=path.list( new FilenameFilter(){
		    public boolean accept(File dir, String name)
		    {
		    	Pattern pattern = Pattern.compile("ver_.*.xml");
		    	Matcher matcher = pattern.matcher(name);
		    	return matcher.matches();
		    }
	    });
	    return list;
	}
	
	public static void main (String [] args){
	    String [] files = newInstance().getVersionFiles ();
	    for (int i=0;i<files.length;i++){
	    	System.out.println (files[i]);
	    }
	    System.out.println("++++++++++++++++++++++++++++++++");
	    ArrayList list = newInstance().getRegisteredObject ();
	    for (int i=0;i<list.size();i++){
	    	Entry e = (Entry) list.get(i);
	    	System.out.println (e.getKey() + "=" + e.getValue());
	    }
	    System.out.println("++++++++++++++++++++++++++++++++");
	    System.out.println("FileDescriptor=" + File.separator );
	    
	    String targetClasspath = "e:\\tomcat\\shared\\classes";
		boolean bol = targetClasspath.matches(".*shared[\\\\|/]classes$");
		System.out.println("match=" + bol );
	    System.out.println("++++++++++++++++++++++++++++++++");
	    
		Properties properties= System.getProperties();
		System.out.println(properties );
	    
	}
	
	private class config {
		String fileName;
		
		public config (String fileName){
			this.fileName = fileName;
		}
		
		public Entry getEntry (){
			Entry e = new Entry ();
			try {
				// The bare file name from the directory listing is resolved through the class
				// loader, so it is found only if it sits at the root of a classpath entry. On any
				// exception the trace is printed and the finally block still returns the entry,
				// with null key and value.
				InputStream i = Version.class.getClassLoader().getResourceAsStream (fileName);
				XmlConfig config = XmlConfig.getInstance (i);
				e.put (config.getStringValue ("name",""),config.getStringValue ("value",""));			
			}catch (Exception ex){
				ex.printStackTrace();
			}finally{
				return e;
			}
		}
	}
	
	public class Entry {
		private String key;
		private String value;
		
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
		public void put (String key,String value){
			this.key = key;
			this.value = value;
		}
		
	}
	
}
