/*
 * Carries one push notification as a serializable value: a type fixed at construction, addresses,
 * validity bytes, a text or binary body, user-agent strings, domain, category, subscriber ids,
 * free-form attributes and a result code. Plain accessors store and return references as given.
 * The user-agent list and the attribute map are instead created on first use. toString renders a
 * tab-indented, multi-line dump of most of these fields.
 */
package com.talletia.notify;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PushMessage implements Serializable {
    
    /**
     * Set only by the public constructor and has no setter, so the type can't change after
     * creation.
     */
    private int pushType = 0;
    private String jmsMessageId = null;
    private String srcAddress = null;
    private byte[] validityPeroid = null;
    private String[] destinationAddress = null;
    private String messageText = null;
    private byte[] messageBinary = null;
    private ArrayList  userAgents = null;
    /**
     * Domain and category start at -1 and keep that value until set.
     */
    private long pushDomain = -1 ;
    private long pushCategory = -1;
    private long[] subscriberId = null;
    /**
     * Stays null until the first setAttribute call; getAttribute and toString both handle the null
     * map.
     */
    private HashMap attributeHash = null; 
    private String code = null; // 发送结果返回值code    

    /**
     * Creates a new PushMessage 这个构造子不会被外部使用。message的构造子请使用带参数的服务类型。
     */
    private PushMessage() {
        this.pushType = 0;
        this.jmsMessageId = null;
        this.destinationAddress = null;
        this.srcAddress = null;
        this.validityPeroid = null;
        this.messageText = null;
        this.userAgents = null;
        this.pushDomain = -1;
        this.pushCategory = -1;
        this.subscriberId = null;
        this.attributeHash = null;
        this.code = null;
    }
    
    
    /**
     * The only constructor other classes can call, so every message built outside this class has
     * an explicit type; all other fields start as null or -1.
     */
    public PushMessage(int messageType) {
        this.pushType = messageType;
        this.jmsMessageId = null;
        this.destinationAddress = null;
        this.srcAddress = null;
        this.validityPeroid = null;
        this.messageText = null;
        this.messageBinary = null;
        this.userAgents = null;
        this.pushDomain = -1;
        this.pushCategory = -1;
        this.subscriberId = null;
        this.attributeHash = null;
        this.code = null;
    }
    
    /** 
     * 获得消息类型。
     */
    public int getPushType(){
        return this.pushType;
    }
    
    /**
     * 设置消息ID。
     */
    public void setJMSMessageId(String msgId){
        this.jmsMessageId=msgId;
    }
    
    /**
     * 取得消息ID。
     */
    public String getJMSMessageId(){
        return this.jmsMessageId;
    }
    
    /**
     * 设置消息发送目的地址。
     */
    public void setDestinationAddress(String[] receiverId){
        // The caller's array itself is kept, not a copy, so later changes to it show through
        // getDestinationAddress.
        this.destinationAddress = receiverId;
    }
    
    
    /** 取得多个一次发送消息时候的发送终端地址 */
    public String [] getDestinationAddress(){
        return this.destinationAddress;
    }
    
    /** 
     * 设置消息源地址。
     */
    public void setSrcAddress(String origAddress){
        this.srcAddress = origAddress;
    }
    
    /**
     * 取得源地址
     */
    public String getSrcAddress(){
        return this.srcAddress;
    }
    
    /**
     * 设置合法的时间段
     */
    public void setValidityPeroid(byte[] vPeroid){
        this.validityPeroid = vPeroid;
    }
    public byte[] getValidityPeroid(){
        return this.validityPeroid;
    }
    
    /**
     * 设置文本消息内容。
     */
    public void setMessageText(String text){
        this.messageText = text;
    }
    
    /**
     * 取得文本消息内容。
     */
    public String getMessageText(){
        return this.messageText;
    }
    
    /** 
     * 设置二进制消息内容。
     */
    public void setMessageBinary(byte[] binary){
        this.messageBinary = binary;
    }
    
    /** 
     * 取得二进制消息内容。
     */
    public byte[] getMessageBinary(){
        return this.messageBinary;
    }
    
    /** 
     * 获得所有的用户端类型标识字符串。
     */
    public ArrayList getAllUserAgents(){
        // Returns null until a user agent has been added; after that it returns the internal list
        // itself.
        return this.userAgents;
    }
    
    /**
     * 添加一个用户端类型标识字符串
     */
    public void addUserAgent(String ua){
        // Null strings are ignored, the list is created on the first non-null value, and
        // duplicates are kept.
        if(ua != null){
            if (userAgents == null) {
                userAgents = new ArrayList();
            }
            userAgents.add(ua);
        }
    }
    
    /**
     * 追加一组用户端类型标识字符串
     */
    public void setAllUserAgents(ArrayList list){
        // Appends rather than replaces: the elements join any list already held, and a null or
        // empty list changes nothing; later changes to the argument list don't reach this message.
        if(list != null && list.size()>0){
            if (userAgents == null) {
                userAgents = new ArrayList();
            }
            userAgents.addAll(list);
        }
    }
    
    /**
     * 取得Push Category
     */
    public long getPushCategory(){
        return this.pushCategory;
    }

    /**
     * 设置Push Category的值
     */
    public void setPushCategory(long category){
        this.pushCategory =category;
    }
    /**
     * 取得Push Domain
     */
    public long getPushDomain(){
        return this.pushDomain;
    }
    
    /**
     * 设置Push domain 的值
     */
    public void setPushDomain(long domain){
        this.pushDomain = domain;
    }
    
    
    public long[] getSubscriberId() {
      return subscriberId;
    }

    public void setSubscriberId(long[] subId) {
      this.subscriberId = subId;
    }   
    
    
    
    /**
     * 作为一个message 的扩展属性，可以设置任意类型的名字和对应的值  
     */
    public void setAttribute(String attributeName, Object attributeVal){
    	// A second call with the same name replaces the earlier value; for the message to
    	// serialize, each stored value must itself be serializable.
    	if (attributeHash == null) {attributeHash = new HashMap();}
        attributeHash.put(attributeName, attributeVal);
    }
    
    /**
     * 将Message中的名字attributeName 的值取出来, 再类型转换。 
     */
    public Object getAttribute(String attributeName){
    	// Returns null both for an absent name and for a name stored with a null value.
    	if (attributeHash == null) {return null;}
        return attributeHash.get(attributeName);
    }
    
    /**
     * 取得push 发送结果的代码。
     */
    public String getCode(){
        return this.code;
    }
    
    public void setCode(String code){
        this.code = code;
    }
    
    /**
     * 组装对象属性值
     */
    public String toString(){
        // Destination addresses and subscriber ids print as the array's default identity string,
        // not their elements; validity bytes and the binary body are left out.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("	################ PushMessage ############# \n");
        strBuf.append("	pushType = "+this.pushType+"\n");
        strBuf.append("	jmsMessageId = "+this.jmsMessageId+"\n");
        strBuf.append("	srcAddress = "+this.srcAddress+"\n");
        strBuf.append("	destinationAddress = "+this.destinationAddress+"\n");
        strBuf.append("	messageText = "+this.messageText+"\n");
       
        
        strBuf.append("	pushDomain = "+this.pushDomain+"\n");
        strBuf.append("	pushCategory = "+this.pushCategory+"\n");
        strBuf.append("	subscriberId = "+this.subscriberId+"\n");
          
        // User agents are numbered from 1 in list order.
        if (userAgents != null && userAgents.size() >0){
            strBuf.append("	userAgents : \n");
            String[] uaArray = null;
            {
                {
                    uaArray = new String[userAgents.size()];
                    userAgents.toArray(uaArray);
                    for (int i=0; i < uaArray.length; i++){
                        strBuf.append("			 # "+(i+1)+" ="+uaArray[i]+"\n");
                    }
                }
            }
        }
        // Attributes follow the map's iteration order; an entry with a null or empty key is
        // skipped but still uses up a number, so numbering can have gaps, and a null value prints
        // as empty.
        if(attributeHash != null && attributeHash.size() >0){
            strBuf.append("	attributeHash : \n");
            attributeHash.values();
            Set keySet = attributeHash.keySet();
            String[] keys = null;
            {
                {
                    keys = new String[keySet.size()];
                    keySet.toArray(keys);
                    for(int i=0;i<keys.length;i++){   
                        if(keys[i] != null && keys[i].length() >0){
                            strBuf.append("			 # "+(i+1)
                                    +" key="+keys[i]
                                    +" Value="+((attributeHash.get(keys[i]) != null)?attributeHash.get(keys[i]).toString():"")
                                    +"\n");         
                        }                                               
                    }
                    
                }
            }
            
        }
        return strBuf.toString();
    }
}
