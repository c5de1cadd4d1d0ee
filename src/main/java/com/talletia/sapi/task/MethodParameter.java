/*
 * Serializable bean holding one parameter as a pair of strings, its type name and its value as
 * text.
 */
package com.talletia.sapi.task;

import java.io.Serializable;

/**
 * 创建任务的静态方法的一个参数：类型名（如 String、Integer）和取值
 */
public class MethodParameter implements Serializable {
    private String type;
    private String value;

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
