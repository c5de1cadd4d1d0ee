/*
 * Declares an agent class whose package-private receive method has an empty body.
 */
package com.talletia.jos.monitor.agent;

public class JOSMonitorAgent {
    void receive()
    {
    }
}
