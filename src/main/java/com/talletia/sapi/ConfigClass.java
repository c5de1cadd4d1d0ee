/*
 * Package-private record of one service entry: an id, the implementation class name and a
 * singleton flag, all fixed at construction.
 */
package com.talletia.sapi;

/**
 * /config/ServiceAccess/Service 节点的一条配置：服务标识、实现类名、是否单例。
 */
class ConfigClass {
    private String id;
    private String className;
    private boolean isSingleton;

    ConfigClass(String id, String className, boolean isSingleton) {
        this.id = id;
        this.className = className;
        this.isSingleton = isSingleton;
    }

    String getClassName() {
        return className;
    }

    boolean isSingleton() {
        return isSingleton;
    }
}
