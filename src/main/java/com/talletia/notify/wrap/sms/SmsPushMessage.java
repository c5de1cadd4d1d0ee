/*
 * Defines an SMS message on top of PushMessage. The constructor tags it with the SMS message kind,
 * and each added property is kept in the inherited attribute store under a lowercase string key,
 * which the getters cast back to String.
 */
package com.talletia.notify.wrap.sms;

import com.talletia.notify.PushMessage;
import com.talletia.sapi.notify.NotifyService;

import java.io.Serializable;

public class SmsPushMessage extends PushMessage implements Serializable
{
    public SmsPushMessage()
    {
        super(NotifyService.MESSAGE_SMS);
    }
    
    public void setContentType(String contentType)
    {
        this.setAttribute("contenttype", contentType);
    }
    
    /**
     * The getter casts whatever is stored under the key, so a non-String value set under
     * "contenttype" through setAttribute would fail here with ClassCastException.
     */
    public String getContentType()
    {
        return (String)this.getAttribute("contenttype");
    }
    
    /**
     * Uses the same "downloadurl" key as WapPushMessage.
     */
    public void setDownloadURL(String downloadUrl)
    {
        this.setAttribute("downloadurl", downloadUrl);
    }
    
    public String getDownloadURL()
    {
        return (String) this.getAttribute("downloadurl");
    }
    
    public void setMimeType(String mimeType)
    {
        this.setAttribute("mimetype", mimeType);
    }
    
    public String getMimeType()
    {
        return (String) this.getAttribute("mimetype");
    }

    public void setContentName(String cName)
    {
        this.setAttribute("contentname", cName);
    }
    
    public String getContentName()
    {
        return (String) this.getAttribute("contentname");
    }
}
