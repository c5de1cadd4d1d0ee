package com.talletia.sapi.db;

import java.util.Hashtable;

//描述：配置信息变化处理

public interface ConfigListener {

    /**
     * 事件处理服务开始
     */
    public static final int EVENT_INIT = 1;

    /**
     * 事件处理服务的配置信息发生变化
     */
    public static final int EVENT_CONFIG_CHANGE = 2;

    /**
     * 事件处理服务退出
     */
    public static final int EVENT_EXIT = 3;

    /**
     * 进行事件处理
     *
     * @param eventType
     *            事件类型
     * @param eventSource
     *            事件对象(原因)
     * @param args
     *            其它参数
     * @exception DBException
     */
    public void onConfigEvent(int eventType, String eventSource,
                              Hashtable args)
            throws DBException;

}
