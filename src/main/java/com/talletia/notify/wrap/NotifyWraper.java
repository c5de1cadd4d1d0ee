package com.talletia.notify.wrap;

import com.talletia.notify.util.MessageInfo;
import com.talletia.notify.util.NotifyWraperException;

/**
 * NotifyWraper interface.
 */
public interface NotifyWraper {
    /**
     * transMessage method.
     * @param messageInfo 
     *            MessageInfo
     * @throws NotifyWraperException 
     *             NotifyWraperException
     */
    void transMessage(MessageInfo messageInfo) throws NotifyWraperException;
}
