/*
 * Keeps a static registry from pno to a list of listeners. When the process runs as client
 * (CONNECTTYPE_C), adding a TcpMessageListener also sends a PNO_REGISTER_EVENT message to the
 * remote side, and resetWebAgentPnoListener resends that message for every pno in the map. Lookups
 * and removals create an empty list for an unknown pno, so those pno values are also re-registered
 * on reset.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.sapi.socketr01.TcpMessageListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * manage the TcpMessageListener, add,query, remove
 *
 */
class ListenerManager
{
    static JOSLogger logger = JOSLogger.getLogger(ListenerManager.class);
    /**
     * Values are raw ArrayLists holding listeners of either interface type.
     */
    static Hashtable<Integer,ArrayList> listenerMap = new Hashtable<Integer,ArrayList>();
    static DefaultTcpListener defaultListener = new DefaultTcpListener();

    static boolean addTcpMessageListener(Object listener, int pno)
    {
        ArrayList _list = listenerMap.get(pno);
        if (_list == null)
        {
            _list = new ArrayList();
            listenerMap.put(new Integer(pno), _list);
        }
        // A duplicate only causes a warning, but the registration message below is still sent for
        // it.
        if (_list.contains(listener))
        {
            logger
                    .warn("listener already added, pno=" + pno + ",instance="
                            + listener);
        }
        else
        {
            _list.add(listener);
            logger.debug("listener add success, pno=" + pno + ",instance="
                    + listener);
        }

        // DefaultTcpListener already implements TcpMessageListener. A listener implementing only
        // com.talletia.sapi.protocol.TcpMessageListener triggers no registration.
        if (((listener instanceof DefaultTcpListener)
            || (listener instanceof TcpMessageListener)) 
            && (SocketManager.connectType == SocketManager.CONNECTTYPE_C))
        {
            try
            {
                addWebAgentPnoListener(pno);
            }
            catch (Exception e)
            {
                logger.error("addWebAgentPnoListener failed.", e);
                // A failed registration returns false but leaves the listener in the list.
                return false;
            }
        }

        return true;
    }

    static List queryAllListener(int pno)
    {
        // Returns a copy, so callers can iterate it while listeners change; the result is never
        // null and is empty for an unknown pno.
        List _result = new ArrayList();
        List _listenerlist = queryTcpMessageListener(pno);
        _result.addAll(_listenerlist);

        return _result;
    }

    private static ArrayList queryTcpMessageListener(int pno)
    {
        ArrayList _list = listenerMap.get(pno);
        if (_list == null)
        {
            _list = new ArrayList();
            listenerMap.put(pno, _list);
        }
        return _list;
    }

    static void removeTcpMessageListener(final Object listener, final int pno)
    {
        ArrayList _list = listenerMap.get(pno);
        if (_list == null)
        {
            _list = new ArrayList();
            listenerMap.put(pno, _list);
        }

        if (_list.contains(listener))
        {
            _list.remove(listener);
        }
        else
        {
            logger.warn("Not found the listener for pno. pno=" + pno);
        }
    }

    /**
     * Clears the list instead of removing the key, so the pno stays in the map and is still
     * re-registered by resetWebAgentPnoListener.
     */
    static void removeTcpMessageListener(final int pno)
    {
        ArrayList _list = listenerMap.get(pno);
        if (_list == null)
        {
            _list = new ArrayList();
            listenerMap.put(pno, _list);
            logger.warn("Not found listeners for pno. pno=" + pno);
        }
        else
            _list.clear();
    }

    static void addWebAgentPnoListener(final int pno)
    {
        // The registration has no body; the pno travels only as the last argument of the sender
        // PID, with an all-zero receiver.
        _PIDImpl tSender = new _PIDImpl(0,0,0,pno);
        _PIDImpl tReceiver = new _PIDImpl(0,0,0,0);

        try 
        {
            MessageTransfer.sendToRemote(tSender, tReceiver,
                                         Constants.PNO_REGISTER_EVENT,new byte[0],0);
            logger.debug("send addPnoListener to WebAgent success, pno = " + pno);
            
        } catch(Exception e) {
            logger.error("send addPnoListener to WebAgent failed, pno=" + pno,e);
            // Any send failure is rethrown as IllegalStateException carrying the cause's message;
            // addTcpMessageListener catches it and returns false.
            throw new IllegalStateException("send addPnoListener to WebAgent failed, pno=" 
                                            + pno + "," + e.getMessage());
        }
    }

    /**
     * Resends registration for every pno key; a failure for one pno is logged and the remaining
     * ones are still sent.
     */
    static void resetWebAgentPnoListener()
    {
        try
        {
            logger.info("reset webAgent pno listeners, listenerMap=" + listenerMap);
            
            Integer _pno = null;
            Iterator _keyIt = listenerMap.keySet().iterator();
            while (_keyIt.hasNext())
            {
                _pno = (Integer)_keyIt.next();
                try 
                {
                    addWebAgentPnoListener(_pno.intValue());
                }
                catch (Exception e)
                {
                    logger.error("addWebAgentPnoListener failed. _pno="+_pno+e.getMessage());
                }
            }
        }
        catch (Exception ex)
        {
            logger.error("resetWebAgentPnoListener error",ex);
        }
    }
}
