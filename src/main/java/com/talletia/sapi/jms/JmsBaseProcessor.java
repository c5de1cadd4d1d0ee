package com.talletia.sapi.jms;

//////////////////////////////////////////////////////
//解析业务处理对象能力接口
//////////////////////////////////////////////////////
public interface JmsBaseProcessor {
    /**
     * 分析业务消息
     */
    public Object processMsg(Object bizMsg) throws JmsProcessException;
}
