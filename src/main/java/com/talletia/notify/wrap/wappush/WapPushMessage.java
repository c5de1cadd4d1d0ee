/*
 * WAP push variant of PushMessage: the constructor tags it with the WAP push kind, and the
 * download URL is kept in the inherited attributes under "downloadurl".
 */
package com.talletia.notify.wrap.wappush;

import com.talletia.notify.PushMessage;
import com.talletia.sapi.notify.NotifyService;

import java.io.Serializable;

public class WapPushMessage extends PushMessage implements Serializable
{
    public WapPushMessage()
    {
        super(NotifyService.MESSAGE_WAPPUSH);
    }
    
    public void setDownloadURL(String downloadUrl)
    {
        this.setAttribute("downloadurl", downloadUrl);
    }
    
    public String getDownloadURL()
    {
        return (String) this.getAttribute("downloadurl");
    }
}
