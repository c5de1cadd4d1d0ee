/*
 * Replacement of the outside AdventNet agent utilities (com.adventnet.*), which no registry
 * serves: what a scalar group's instrument offers its request handler.
 */
package com.adventnet.utils.agent;

import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public interface InstrumentHandlerInterface
{
    Hashtable getAttributes() throws Exception;

    Hashtable getAttributes(Enumeration attributes) throws Exception;

    void setAttributes(Hashtable values, Vector subIds) throws AgentException;

    Integer getFailedSubId();
}
