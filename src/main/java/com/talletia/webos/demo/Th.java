/*
 * Thread that prints a line every second until exit() clears runFlag; as a daemon it never keeps
 * the JVM running.
 */
package com.talletia.webos.demo;

class Th extends Thread{
	
	boolean runFlag ;
	Th()
	{
		
		runFlag =true;
		
		// setDaemon has to run before start(), which is why it is called in the constructor.
		super.setDaemon(true);
		
	}

	public void exit()
	{
		runFlag = false;
	}
	public void run()
	{
		while(runFlag)
		{
			System.out.println("it run.");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
