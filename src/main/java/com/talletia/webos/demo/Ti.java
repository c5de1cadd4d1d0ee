/*
 * Scratch experiments with the standard library. main opens and closes ten socket connections to a
 * local port, printing each index even when a connection fails. The other methods, which main does
 * not call, filter a list, print characters built from numeric codes, join bytes, run a repeating
 * timer and run a Th thread.
 */
package com.talletia.webos.demo;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class Ti{
	
	public static void main(String args[])
	{
		
		Socket s = null;
		String address ="127.0.0.1";
		int port = 8080;
		for(int i=0;i<10;i++){
			
			try {
				s = new Socket(address,port);
				s.close();
				
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			System.out.println("ending i="+i);
			
		}
	}
	void list()
	{
		List l = new ArrayList();
		
		for(int i=0;i<10;i++)
		{
			l.add(new Integer(i));
		}
		System.out.println("list="+l);
		for(int i=0;i<l.size();i++)
		{
			
				
			Integer _int = (Integer)l.get(i);
			if(_int.equals(new Integer(3))||_int.equals(new Integer(6))||_int.equals(new Integer(9)))
			{
				
				l.remove(i);
			}
			
		}
		
		System.out.println("list="+l);
	}
	
	void cha()
   {
     char c1 = (char)87;
     char c2 = (char)69;
     char c3 = (char)66;
     char c4 = (char)85;
     char c5 = (char)84;
     char c6 =(char) 73;
     char c7 = (char)76;
     
     System.out.println("="+c1+c2+c3+c4+c5+c6+c7);
     
   }
	
	void byt()
   {
     byte[] bArr = new byte[3];
     bArr[0]=0x01;
     bArr[1]=0x02;
     bArr[2]=0x03;
     StringBuffer sb = new StringBuffer();
     
     for(int i=0;i<bArr.length;i++){
    	 // append(byte) writes the decimal value, so 0x01, 0x02, 0x03 print as bArr=123.
    	 sb.append(bArr[i]);
     }
     System.out.println("bArr="+sb.toString());
   }
   
	void timer()
  {
    Timer timer = new Timer();
    
    TimerTask task = new TimerTask(){
    	public void run() {
    	  System.out.println("Your egg is ready!");	
    	}
    };
    
    // The first run comes after 3 s and later ones every 2 s, so during the 15 s sleep the task
    // prints about six times (at 3, 5, 7, 9, 11 and 13 s).
    timer.schedule(task,3000L,2000L);
    
    try {
		Thread.sleep(1000*15);
  	} catch (InterruptedException e) {
  		e.printStackTrace();
  	}
    
    // new Timer() starts a non-daemon thread, and without cancel it would keep the JVM alive.
    timer.cancel();
    
  }
    
	void thread()
  {
    Th t = new Th();
    t.start();
    try {
		// exit() is never called; the daemon Th prints about thirty lines in this wait and stops
		// when the JVM ends.
		Thread.sleep(1000*30);
  	} catch (InterruptedException e) {
  		e.printStackTrace();
  	}
    
  }
  
}
