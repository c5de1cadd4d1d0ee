/*
 * Sends text or XML messages by HTTP POST and returns the reply as bytes, as an open stream, or as
 * an object mapped back from XML. Timeouts are given in seconds and default to 5. A static block
 * fills three shared tables once, from the "servicelocator" bundle, with URLs, service keys and
 * service types. getHttpSendUrl may rewrite a stored URL through the DNS adapter. When an instance
 * belongs to an HttpPool, any failed send or sendTo calls release(), which moves the instance from
 * the pool's used list to its free list.
 */
package com.talletia.protocol;

import com.talletia._utillog.JOSLogger;
import com.talletia.anyservice.os.device.ZxDNSAdapter;
import com.talletia.protocol.http.HttpPool;
import com.talletia.sapi.protocol.HTTPService;
import com.talletia.thirdgs.event.tool.BeanXMLMapping;
import com.talletia.thirdgs.event.tool.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;

public final class HTTPImpl implements HTTPService
{
	
	/**
	 * Holds the creation time of the instance in milliseconds; the pool constructor stamps it
	 * again when the instance is handed to a pool.
	 */
	public long getStartTime() {
		return startTime;
	}


	public void setStartTime(long startTime) {
		this.startTime = System.currentTimeMillis();;
	}

	private static JOSLogger logger = JOSLogger.getLogger(HTTPImpl.class);
	
	/**
	 * Set when the object is built, so an instance made with the no-arg constructor also carries a
	 * time.
	 */
	private long startTime=System.currentTimeMillis();
	/**
	 * Set to true before the bundle is read, so the static block loads the tables at most once per
	 * class loading, even when loading fails.
	 */
	private static boolean resourceflag = false;

	/**
	 * default read time out in seconds, used for reading data
	 */
	private static final int READ_TIME_OUT_DEFAULT = 5;

	/**
	 * default connect time out in seconds, used for connecting
	 */
	private static final int CONN_TIME_OUT_DEFAULT = 5;

	/**
	 * Each table is keyed by the full property name with its prefix, for example "ServiceKey_x",
	 * and is shared by every instance.
	 */
	private static Hashtable<String,String> serviceKeys = new Hashtable<String,String>();
	private static Hashtable<String,String> serviceTypes = new Hashtable<String,String>();
	private static Hashtable<String,String> urls = new Hashtable<String,String>();
	
	/**
	 * The pool that owns this instance; it is null after the no-arg constructor, and release then
	 * only clears usedable.
	 */
	private HttpPool ht;

	/**
	 * Copies the "servicelocator" bundle into three static tables keyed by the full property name,
	 * prefix included. The first check has no else, so a key can land in urls and also in
	 * serviceKeys or serviceTypes. Any failure, including a missing bundle, is logged and keeps
	 * whatever was already stored.
	 */
	private static void setConstantPor(){
		PropertyResourceBundle serverconfig = null;
		try{
			resourceflag = true;
			logger.debug("begin initializing the HttpSendUrl");
			serverconfig = ( PropertyResourceBundle ) PropertyResourceBundle.getBundle( "servicelocator" );
			for( Enumeration<String> e = serverconfig.getKeys(); e.hasMoreElements(); ){
				String keyName = e.nextElement().toString();
				if( keyName.startsWith( "HttpSendUrl_" )){
					String keyValue = serverconfig.getString( keyName );
					urls.put( keyName, keyValue);
				}
				if( keyName.startsWith( "ServiceKey_" )){
					String keyValue = serverconfig.getString( keyName );
					serviceKeys.put( keyName, keyValue );
				}else if( keyName.startsWith( "ServiceType_" )){
					String keyValue = serverconfig.getString( keyName );
					serviceTypes.put( keyName, keyValue );
				}
				
			}
		}catch( Exception ex ){
			logger.error( ex );
			}
	}

	static{
		// Runs when the class is first initialised, so the tables are filled before any lookup.
		if( !resourceflag )
			setConstantPor();
	}
	
	/**
	 * 通过此属性来判断连接的可用性.
	 */
	private boolean usedable = false;

	/**
	 * Leaves usedable false and ht null; release and the failure paths of send then touch no pool.
	 */
	public HTTPImpl(){

	}

	/**
	 * Marks the instance usable and binds it to the pool that will get it back through release.
	 */
	public HTTPImpl( HttpPool httcon ){
		this.setStartTime(0);
		usedable = true;
		ht = httcon;
	}

	/**
	 * The name must include the "HttpSendUrl_" prefix, and an unknown name returns null. When the
	 * DNS adapter reports mode flag 1, the stored URL is replaced by the adapter's active URL;
	 * with any other flag it is returned as stored.
	 */
	public String getHttpSendUrl( String name ){
		Object value = urls.get( name );
		if( value != null ){
			logger.info("before url is "+value.toString());
			String url = null;
			 ZxDNSAdapter dns = ZxDNSAdapter.getInstance();
			 if(dns.getCurDNSModeFlag()==1) {
		        	url = dns.getActiveURL(value.toString());
		        	logger.info("dns after url is "+url);
		        }else{
		        	url = value.toString();
		        	logger.info("after url is "+url);
		        }
		    return url;
		}
		else
			return null;
	}

	/**
	 * Returns -1 for an unknown name, because the null lookup throws and is caught, and also for a
	 * value that is not a number. A stored "-1" therefore looks the same as a missing key.
	 */
	public int getServiceKey( String name ){
		try{
			String keyValue = serviceKeys.get(name).toString();
			return Integer.parseInt( keyValue );
		}catch( Exception e ){
			return -1;
		}
	}
	
	/**
	 * Follows the same rules as getServiceKey: a missing name or a non-numeric value gives -1.
	 */
	public int getServiceType( String name ){
		try{
			String keyValue = serviceTypes.get(name).toString();
			return Integer.parseInt( keyValue );
		}catch( Exception e ){
			return -1;
		}
	}
	
	/**
	 * Clears usedable first so the instance counts as unusable even with no pool. Otherwise it is
	 * taken off the pool's used list and then added to the free list.
	 */
	public void release(){
		usedable = false;
		if( ht == null )
			return;
		ht.usedRemove( this );
		ht.freeAdd( this );
	}

	/**
	 * Needs a known length: -1, which HttpURLConnection reports when no content length header is
	 * sent, throws. With dataLen 0 the buffer is empty, the loop is skipped and an empty array is
	 * returned.
	 */
	private static byte[] readBody( InputStream is, int dataLen ) throws IOException{
		if( dataLen < 0 ){
			throw new IOException( "Content length of response unknown: " + dataLen );
		}
		// The buffer is capped at 8192 bytes. For dataLen 20000 the reads ask for 8192, 8192 and
		// then min(8192, 20000 - 16384) = 3616 bytes.
		byte[] buf = new byte[Math.min( dataLen, 8192 )];
		ByteArrayOutputStream out = new ByteArrayOutputStream( buf.length );
		int len = 0;
		int len1 = 0;
		while( len < dataLen ){
			// Asking for no more than the bytes still due keeps the loop from reading past the
			// declared length.
			len1 = is.read( buf, 0, Math.min( buf.length, dataLen - len ) );
			// end of stream before all data arrived
			if( len1 < 0 ){
				throw new IOException(
						"##HTTP-ERROR-60007:Link closed, data acceptance forcefully terminated!" );
			}
			out.write( buf, 0, len1 );
			len += len1;
		}
		return out.toByteArray();
	}

	/**
	 * Uses the 5-second defaults. Its catch blocks run release and logging again on whatever the
	 * five-argument send rethrows.
	 */
	public Object send( String url, Object event, Class respClass )
			throws java.io.IOException, java.net.MalformedURLException,
			java.lang.Exception{
		try{
			return send( url, event, respClass, CONN_TIME_OUT_DEFAULT,
					READ_TIME_OUT_DEFAULT );
		}catch( MalformedURLException male ){
			release();
			logger.error( male );
			throw male;
		}catch( IOException ioe ){
			release();
			logger.error( ioe );
			throw ioe;
		}catch( Exception e ){
			release();
			logger.error( e );
			throw e;
		}
	}

	/**
	 * @param url address of the remote service
	 * @param event an object which will be translate in xml format
	 * @param respClass target object class
	 * @param ctimeout connect time out in seconds
	 * @param rtimeout read time out in seconds
	 * @return target object get from server
	 * @throws IOException socket exception
	 * @throws MalformedURLException URL formatter error exception
	 * @throws Exception other exception
	 */
	public Object send( String url, Object event, Class respClass, int ctimeout,
			int rtimeout ) throws java.io.IOException,
			java.net.MalformedURLException, java.lang.Exception{
		try{
		    
			// An event that maps to null or to an empty string is refused before any connection is
			// made.
			String xml = BeanXMLMapping.toXML( event );

			if( xml == null || xml.equals( "" ) )
				throw new Exception( "Format of XML illegal." );

			/*
			 * connect and read time out set here
			 */
			System.setProperty( "sun.net.client.defaultConnectTimeout", ""
					+ ( ctimeout * 1000 ) );
			// These are JVM-wide system properties in milliseconds (5 seconds becomes 5000), so
			// they apply to other connections made while they are set.
			System.setProperty( "sun.net.client.defaultReadTimeout", ""
					+ ( rtimeout * 1000 ) );

			// The request goes through HttpHelper, and the reply stream is parsed straight into an
			// instance of respClass.
			DataInputStream dis = HttpHelper.send( url, xml );
			Object o = BeanXMLMapping.fromXML( dis, respClass );

			/**
			 * restore the time out set here
			 */
			System.setProperty( "sun.net.client.defaultConnectTimeout", "-1" );
			// This reset runs only when both the send and the mapping succeed; on an exception the
			// properties keep the values set above.
			System.setProperty( "sun.net.client.defaultReadTimeout", "-1" );

			return o;
		}catch( MalformedURLException male ){
			release();
			logger.error( male );
			throw male;
		}catch( IOException ioe ){
			release();
			logger.error( ioe );
			throw ioe;
		}catch( Exception e ){
			release();
			logger.error( e );
			throw e;
		}
	}

	/**
	 * Uses the 5-second defaults and returns the raw reply bytes.
	 */
	public byte[] send( String url, String msg )
			throws java.io.IOException, java.net.MalformedURLException{
		try{
			return send( url, msg, CONN_TIME_OUT_DEFAULT,
					READ_TIME_OUT_DEFAULT );
		}catch( MalformedURLException mal ){
			release();
			logger.error( mal );
			throw mal;
		}catch( IOException ioe ){
			release();
			logger.error( ioe );
			throw ioe;
		}

	}
	
	/**
	 * 对 send 方法的重载
	 * */
	public byte[] send( String url, String msg, int ctimeout, int rtimeout )
			throws java.io.IOException, java.net.MalformedURLException{
		OutputStream os = null;
		OutputStreamWriter osw = null;
		InputStream is = null;
		try{
			// A malformed url throws MalformedURLException here, which leads to release and a
			// rethrow.
			URL urlo = new URL( url );
			HttpURLConnection con = ( HttpURLConnection ) urlo
					.openConnection();

			/**
			 * connect and read time out set here
			 */
			con.setConnectTimeout( ctimeout * 1000 );
			// Unlike the object send, these timeouts are set on this connection only, converted
			// from seconds to milliseconds.
			con.setReadTimeout( rtimeout * 1000 );
			con.setDoInput( true );
			// Enabling output makes HttpURLConnection send the request as a POST.
			con.setDoOutput( true );
			con.setUseCaches( false );
			// msg.length() counts UTF-16 characters, not encoded bytes, so the value can differ
			// from the body size for non-ASCII text.
			con.setRequestProperty( "CONTENT_LENGTH", "" + msg.length() );
			con.setRequestProperty( "CONTENT_TYPE", "TEXT/XML" );

			
			os = con.getOutputStream();
			// Without a charset argument the writer uses the platform default encoding.
			osw = new OutputStreamWriter( os );
			osw.write( msg );
			osw.flush();
			
			// 读取返回输入流
			is= con.getInputStream();
			// A reply without a content length header gives -1, and readBody then throws.
			int dataLen = con.getContentLength();
			byte[] bytes = readBody( is, dataLen );
			return ( bytes );
		}catch( MalformedURLException male ){
			release();
			logger.error( male );
			throw male;
		}catch( IOException ioe ){
			release();
			logger.error( ioe );
			throw ioe;
		}finally{
			// The streams are closed whether the request succeeded or failed; a close error is
			// logged and does not replace the result or the exception.
			if( os != null ){
				try{
					os.close();
				}catch( Exception e ){
					logger.error( e );
				}
			}
			if( osw != null ){
				try{
					osw.close();
				}catch( Exception e ){
					logger.error( e );
				}
			}
			if( is != null ){
				try{
					is.close();
				}catch( Exception e ){
					logger.error( e );
				}
			}
		}
	}
	
	/**
	 * Same as the two-argument send, except that the message is encoded with the named charset.
	 */
	public byte[] send( String url, String msg,String encode )
		throws java.io.IOException, java.net.MalformedURLException{
	 try{
		 return send( url, msg, CONN_TIME_OUT_DEFAULT, READ_TIME_OUT_DEFAULT,encode );
	  }catch( MalformedURLException mal ){
	 		release();
	 		logger.error( mal );
	 		throw mal;
	  }catch( IOException ioe ){
		  release();
		  logger.error( ioe );
		  throw ioe;
	  }

  }
	
	public byte[] send( String url, String msg, int ctimeout, int rtimeout , String encode)
			throws java.io.IOException, java.net.MalformedURLException{
		OutputStream os = null;
		OutputStreamWriter osw = null;
		InputStream is = null;
		try{
			URL urlo = new URL( url );
			HttpURLConnection con = ( HttpURLConnection ) urlo
					.openConnection();

			/**
			 * connect and read time out set here
			 */
			con.setConnectTimeout( ctimeout * 1000 );
			con.setReadTimeout( rtimeout * 1000 );
			con.setDoInput( true );
			con.setDoOutput( true );
			con.setUseCaches( false );
			con.setRequestProperty( "CONTENT_LENGTH", "" + msg.length() );
			con.setRequestProperty( "CONTENT_TYPE", "TEXT/XML" );

			
			os = con.getOutputStream();
			// An unknown charset name raises UnsupportedEncodingException, which is an
			// IOException, so it also leads to release and a rethrow.
			osw = new OutputStreamWriter( os,encode );
			osw.write( msg );
			osw.flush();
			
			// 读取返回输入流
			is= con.getInputStream();
			int dataLen = con.getContentLength();
			byte[] bytes = readBody( is, dataLen );
			return ( bytes );
		}catch( MalformedURLException male ){
			release();
			logger.error( male );
			throw male;
		}catch( IOException ioe ){
			release();
			logger.error( ioe );
			throw ioe;
		}finally{
			if( os != null ){
				try{
					os.close();
				}catch( Exception e ){
					logger.error( e );
				}
			}
			if( osw != null ){
				try{
					osw.close();
				}catch( Exception e ){
					logger.error( e );
				}
			}
			if( is != null ){
				try{
					is.close();
				}catch( Exception e ){
					logger.error( e );
				}
			}
		}
	}

	/**
	 * Send the url and message , then will return a InputStream witch is the
	 * response from server. While use this method , the InputStream will be
	 * returned by server. You must deal the InputStream it's timeout.
	 * 
	 * @param url address of the remote service
	 * @param msg
	 *            message of reqest to remote service
	 * @return a InputStream witch is the response from server
	 * */
	public InputStream sendTo( String url, String msg )
			throws java.io.IOException, java.net.MalformedURLException{
		// Uses the 5-second defaults. The caller owns the returned stream and must close it.
		try{
			return sendTo( url, msg, CONN_TIME_OUT_DEFAULT,
					READ_TIME_OUT_DEFAULT );
		}catch( MalformedURLException mal ){
			release();
			logger.error( mal );
			throw mal;
		}catch( IOException e ){
			release();
			logger.error( e );
			throw e;
		}
	}

	/**
	 * 对sendTo 方法的重载
	 * */
	public InputStream sendTo( String url, String msg, int ctimeout,
			int rtimeout ) throws java.io.IOException,
			java.net.MalformedURLException{
		// Only the output side is closed in finally; the input stream is returned open for the
		// caller to read.
		OutputStream os = null;
		OutputStreamWriter osw = null;
		try{
			URL urlo = new URL( url );
			HttpURLConnection con = ( HttpURLConnection ) urlo
					.openConnection();

			/**
			 * connect and read time out set here
			 */
			con.setReadTimeout( rtimeout * 1000 );
			con.setConnectTimeout( ctimeout * 1000 );

			con.setDoInput( true );
			con.setDoOutput( true );
			con.setUseCaches( false );
			con.setRequestProperty( "CONTENT_LENGTH", "" + msg.length() );
			con.setRequestProperty( "CONTENT_TYPE", "TEXT/XML" );

			
			os = con.getOutputStream();
			osw = new OutputStreamWriter( os );
			osw.write( msg );
			osw.flush();

			// 读取返回输入流
			InputStream is= con.getInputStream();
			
			/**
			 * reset the default connect time out
			 */
			System.setProperty( "sun.net.client.defaultConnectTimeout", "-1" );
			// Clears the JVM-wide default connect timeout that the object send sets. The read
			// timeout property is left unchanged.
			return ( is );
		}catch( MalformedURLException male ){
			release();
			logger.error( male );
			throw male;
		}catch( IOException ioe ){
			release();
			logger.error( ioe );
			throw ioe;
		}finally{
			if( os != null ){
				try{
					os.close();
				}catch( Exception e ){
					logger.error( e );
				}
			}
			if( osw != null ){
				try{
					osw.close();
				}catch( Exception e ){
					logger.error( e );
				}
			}
		}
	}

	/**
	 * Uses the 5-second defaults and encodes the message with the named charset.
	 */
	public InputStream sendTo( String url, String msg ,String encode) throws java.io.IOException,
	java.net.MalformedURLException{
		try{
			return sendTo( url, msg, CONN_TIME_OUT_DEFAULT,	READ_TIME_OUT_DEFAULT, encode );
		}catch( MalformedURLException mal ){
			release();
			logger.error( mal );
			throw mal;
		}catch( IOException e ){
			release();
			logger.error( e );
			throw e;
		}
	}
	
	
	/**
	 * Same as the four-argument sendTo except for the writer's charset, and the returned stream
	 * likewise stays open for the caller.
	 */
	public InputStream sendTo( String url, String msg, int ctimeout,int rtimeout,String encode) 
		throws java.io.IOException, java.net.MalformedURLException{
	OutputStream os = null;
	OutputStreamWriter osw = null;
	try{
		URL urlo = new URL( url );
		HttpURLConnection con = ( HttpURLConnection ) urlo
				.openConnection();

		/**
		 * connect and read time out set here
		 */
		con.setReadTimeout( rtimeout * 1000 );
		con.setConnectTimeout( ctimeout * 1000 );

		con.setDoInput( true );
		con.setDoOutput( true );
		con.setUseCaches( false );
		con.setRequestProperty( "CONTENT_LENGTH", "" + msg.length() );
		con.setRequestProperty( "CONTENT_TYPE", "TEXT/XML" );

		
		os = con.getOutputStream();
		osw = new OutputStreamWriter( os,encode );
		osw.write( msg );
		osw.flush();

		// 读取返回输入流
		InputStream is= con.getInputStream();
		
		/**
		 * reset the default connect time out
		 */
		System.setProperty( "sun.net.client.defaultConnectTimeout", "-1" );
		return ( is );
	}catch( MalformedURLException male ){
		release();
		logger.error( male );
		throw male;
	}catch( IOException ioe ){
		release();
		logger.error( ioe );
		throw ioe;
	}finally{
		if( os != null ){
			try{
				os.close();
			}catch( Exception e ){
				logger.error( e );
			}
		}
		if( osw != null ){
			try{
				osw.close();
			}catch( Exception e ){
				logger.error( e );
			}
		}
	}
}

}
