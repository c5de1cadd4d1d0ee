/*
 * Checks the process watchdog. A process named monwatch17771 is started and the monitor is
 * launched. Killing the process must give an alarm trap, and starting it again must give a restore
 * trap.
 */
package com.talletia.jos.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talletia.jos.monitor.util.JOSMonitorStart;
import com.talletia.snmp.TrapSink;

import org.junit.Test;
import org.snmp4j.PDU;

/** The process watchdog (test zxjosmonitor.xml: process monwatch17771, times 2, each second). */
public class ProcessSampleTest {

    static Process watched() throws Exception {
        // exec -a replaces the shell with sleep running under the name monwatch17771, and sleep
        // 300 keeps it alive well past the test.
        return new ProcessBuilder("bash", "-c", "exec -a monwatch17771 sleep 300").start();
    }

    @Test
    public void stoppedProcessTrapsAndRestores() throws Exception {
        TrapSink sink = new TrapSink();
        Process p = watched();
        try {
            JOSMonitorStart.startMonitor();
            // Three seconds let the monitor see the process running before it is killed.
            Thread.sleep(3000);
            p.destroy();
            // waitFor makes sure the process is gone before the trap is awaited.
            p.waitFor();
            PDU alarm = sink.await(801050, 0, 20);
            assertNotNull("no trap for the stopped process", alarm);
            assertEquals("watched process down", TrapSink.column(alarm, 8));
            // p now holds the new process, so the finally block kills this one.
            p = watched();
            assertNotNull("no restore", sink.await(801050, 1, 20));
        } finally {
            p.destroy();
            sink.close();
        }
    }
}
