/*
 * When the config flag is 1, starts a thread that samples CPU use. The thread requests Tomcat
 * thread dumps while CPU use is at or above a limit, then sleeps for sleep_time. Settings come
 * from the XML config, with defaults in the code. destroy interrupts the thread, which ends at its
 * next sleep or wait.
 */
package com.talletia.zxywpub;

import com.talletia.snmp.ExecutSysCmd;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class ThreadManagerServlet extends HttpServlet
{
    private static XmlConfig CONFIG = XmlConfig.getInstance("com/talletia/config.xml");
    /**
     * The initial 1 survives only if the config value fails to parse, and the dump thread then
     * starts anyway; a missing node gives "0".
     */
    private int thread_dump_on_off = 1;
    private Thread threadDumpThread;

    public void init() throws ServletException
    {
        startThreadDumpThread();
    }

    public void destroy()
    {
        if (threadDumpThread != null) {
            threadDumpThread.interrupt();
        }
    }

    private void startThreadDumpThread() {
        try {
            thread_dump_on_off = Integer.parseInt(getStringValue("/config/app/threaddump/on_off", "0"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        if(thread_dump_on_off == 1) {
            threadDumpThread = new Thread(new ThreadDumpThread());
            // The thread is not a daemon, so it keeps the JVM running until it is interrupted.
            threadDumpThread.start();
        }
    }

    private class ThreadDumpThread implements Runnable {

        private long sleep_time = 1000 * 60 * 5; // 5 minutes

        private int cpu_upper_limit = 90; // 90%

        private int print_times = 3;

        ThreadDumpThread() {
            try {
                // Minutes are converted to milliseconds. If a later value fails to parse, the
                // values read before it keep their config settings and the rest keep their
                // defaults.
                sleep_time = 1000 * 60 * Integer.parseInt(getStringValue("/config/app/threaddump/sleep_time", "5"));
                cpu_upper_limit = Integer.parseInt(getStringValue("/config/app/threaddump/cpu_upper_limit", "90"));
                print_times = Integer.parseInt(getStringValue("/config/app/threaddump/print_times", "3"));
            } catch(Exception e) {
                e.printStackTrace();
            }
            // A configured 0 or less becomes one minute (60,000 ms).
            if(sleep_time <= 0) {
                sleep_time = 1000 * 60;
            }
        }

        public void run() {
            int cpu_use_rate = 0;
            while(!Thread.currentThread().isInterrupted()) {
                System.out.println("Thread dump start.....");
                try {
                    // A failed sample leaves the previous rate, which starts at 0, so sampling
                    // errors never trigger a dump on the first pass.
                    cpu_use_rate = ExecutSysCmd.getCupUseRate();

                } catch(Exception e) {

                }
                // At or above the limit, Linux runs the dump script print_times times, 10 s apart.
                // The script is waited for before its streams are closed. On other systems nothing is dumped.
                if(cpu_use_rate >= cpu_upper_limit) {
                    System.out.println("Thread dumping....");
                    for(int i = 0; i < print_times; i++) {
                        // On any other OS the loop ends on its first iteration.
                        if(System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0) {
                            System.out.println("linux system thread dump...");
                            try {
                                Process process = Runtime.getRuntime().exec("/etc/init.d/tomcat threaddump");
                                try {
                                    process.waitFor();
                                } finally {
                                    process.getOutputStream().close();
                                    process.getInputStream().close();
                                    process.getErrorStream().close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                // An interrupt during the wait ends the thread, after the finally
                                // block has closed the process streams.
                                return;
                            }
                            try {
                                Thread.sleep(1000 * 10);
                            } catch (InterruptedException e) {
                                return;
                            }
                        } else {
                            break;
                        }
                    }
                }
                System.out.println("Thread dump end");
                try {
                    Thread.sleep(sleep_time);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Returns the default when the node is missing or its text is null; empty text is returned as
     * is.
     */
    private String getStringValue(String xpath, String value)
    {
        String rValue = "";
        ConfigNode configNode = CONFIG.selectSingleNode(xpath);
        if (configNode != null)
        {
            rValue = (configNode.getText() == null) ? value : configNode.getText();
            return rValue;
        } else
        {
            return value;
        }
    }

    public static void main(String argv[])
    {
        try {
            // Runs init outside a servlet container, so the dump thread starts when the config
            // flag is 1.
            new ThreadManagerServlet().init();
        } catch(ServletException e) {
            e.printStackTrace();
        }
        System.out.println(System.getProperty("os.name"));
    }

}
