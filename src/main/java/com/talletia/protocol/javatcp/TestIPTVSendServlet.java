/*
 * Sends IPTV messages through the TCPServiceImpl singleton and prints retVal[0] from a one-element
 * array after each call. main does a single send from the EPG local PID to the MANAGER module,
 * prints the elapsed milliseconds and then idles. multiSend spreads sendIptv_remote over a fixed
 * thread pool via MyThread, and each task sends as the local PID numbered by its index.
 * sendIptv_remote2 sends one type-42805 message and tallies the outcome in static counters, while
 * doGet only answers with a fixed HTML page.
 */
package com.talletia.protocol.javatcp;

import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestIPTVSendServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static int c_succ = 0;
	private static int c_fail = 0;
	private static int pno2  = 1;

	
	public static void main(String ... args) {	
		final TCPService impl = TCPServiceImpl.getInstance();
		final PID _pidSender = impl.getLocalPID("EPG");
		final PID _remoteReceiver = impl.getModulePID("MANAGER");	
		
		final int retVal[] = new int[1];	
		
	 long begintime1 = System.currentTimeMillis();
    	 // The bound of 1 gives one pass: with i = 0 the payload is "0123411111", 10 bytes, and
    	 // the timing printed below covers just that send.
    	 for (int i=0;i<1;i++){
    		try {
    			 String s=i+"123411111";
    	         impl.IPTV_SEND(42803, s.getBytes(),
    	        		 s.getBytes().length, _pidSender, _remoteReceiver, 3, retVal);
    	       
    	         System.out.println("retVal=" + retVal[0]);
    	        } catch (Exception e) {
    	        	e.printStackTrace();
    	        }
    	 }
    	 long endtime1 = System.currentTimeMillis();
    	 System.out.println(endtime1-begintime1);

    	 try {
			// Keeps the JVM alive for one hour (3,600,000 ms) after the send; an interrupt ends
			// the wait early and only prints a trace.
			Thread.sleep(3600000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	private static void asyRev(final TCPService impl,
			final byte[] byBuff,final int iLen,final PID tSender,final PID tReceiver,final int retVal[]) {
		Runnable rev = new Runnable() {
			@Override
			public void run() {
				impl.IPTV_SEND(42803, byBuff,
						byBuff.length, tSender, tReceiver, 10, retVal);
				System.out.println("retVal="+retVal[0]);
			}
		};
		new Thread(rev).start();
	}

	/**
	 * Prints free heap in whole megabytes every 5 s until the JVM exits; integer division
	 * truncates, so 52,428,800 bytes prints 50M and anything under 1 MB prints 0M.
	 */
	@SuppressWarnings("static-access")
	private static void monitorMen() {
		Runnable men = new Runnable() {
			@Override
			public void run() {
				while (true) {
					System.out.println("######################" + "freeMemory ="
							+ Runtime.getRuntime().freeMemory() / 1024 / 1024
							+ "M");
					try {
						Thread.currentThread().sleep(5 * 1000);
					} catch (Exception ex) {
					}
				}
			}
		};
		new Thread(men).start();
	}
	
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Set before getWriter so the writer encodes the Chinese body text as gb2312.
		resp.setContentType("text/html;charset=gb2312");

		PrintWriter writer = resp.getWriter();
		writer.println("<HTML>");
		writer.println("<BODY>");
		writer.println("R01的IPTV同步消息发送中...");
		writer.println("</BODY>");
		writer.println("</HTML>");
		
		System.out.println("begin send message...");

	}
    
 // 多线程发送
    
    public void multiSend() {
    	// 1,000,000 tasks at 800 sends each makes 800,000,000 calls. Each task also sleeps at
    	// least 1.6 s in total.
    	ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    	for (int i=0;i<1000000;i++){
		 	final int pno = i;
		 	pool.execute(new Runnable() {
		 		public void run() {
		 			// run() is called directly, so MyThread serves only as a Runnable: its 800
		 			// sends happen on the pool thread and no new thread starts.
		 			new MyThread(pno).run();
		 		}
		 	});
		 }
    	// Rejects new tasks but still runs all queued ones; multiSend returns without waiting for
    	// them.
    	pool.shutdown();
     }
    
    class MyThread extends Thread {
     	int pno;
     	MyThread(int pno){
     		this.pno = pno;
     	}
    	public void run(){
    		for (int j=0;j<800;j++){
    			try {
    				Thread.sleep(2);
    			} catch (InterruptedException e) {
    				  e.printStackTrace();
    			 }
    			sendIptv_remote(pno);
    		}	
    	}
    }
    
    // 多线程发送模拟多协议栈发送
    public void sendIptv_remote(int pno) {
    	  TCPServiceImpl impl = TCPServiceImpl.getInstance();
    	  PID _pidSender = impl.getLocalPID(pno);
    	  PID _remoteReceiver = impl.getModulePID("MANAGER", 86);
    	  String _msg = "12345 Chen Hao Ran";
    	  // A new array per call, so tasks running in parallel never read each other's status.
    	  int[] retVal = new int[1];
    	 
    	  impl.IPTV_SEND(42803,
    	  _msg.getBytes(), _msg.getBytes().length, _pidSender, _remoteReceiver,
    	  6, retVal);
    	  System.out.println("retVal[0]=" + retVal[0]);
      }

    public void sendIptv_remote2() {
  	      TCPServiceImpl impl = TCPServiceImpl.getInstance();
  	      PID _pidSender = impl.getLocalPID(87);
  	      PID _remoteReceiver = impl.getModulePID("OMMSERVER2", 87);
  	      String _msg = "xiao ming 11111";
  	      int[] retVal = new int[1];
  	      AppMsg _appMsg = impl.IPTV_SEND(42805,
  	      _msg.getBytes(), _msg.getBytes().length, _pidSender, _remoteReceiver,
  	      6, retVal);
  	      System.out.println("retVal[0]=" + retVal[0]);
  	      System.out.println("_appMsg=" + _appMsg);
  	      // Success needs both checks: retVal[0] = 0 with a null AppMsg, for instance, still
  	      // counts toward c_fail.
  	      if (retVal[0] == 0 && _appMsg != null) {
  	    	  c_succ++;
  	    	  System.out.println("c_succ = " + c_succ);
  	      } else {
  	    	  c_fail++;
  	    	  System.out.println("c_fail = " + c_fail);
  	      }
    }
    
}
