package com.talletia.omm;

import java.nio.ByteBuffer;

/**
 * Module Type Structure
 * 
 * 
 */
public class AlarmModuleDetail {

    /**
     * post number
     */
    int post;
    /**
     * Module Number
     */
    int module;
    /**
     * Module Type
     */
    int moduleType;

    /**
     * 
     * @param post
     *            int
     * @param module
     *            int
     */
    public AlarmModuleDetail(int post, int module) {
        // moduleType stays 0 with this constructor.
        this.post = post;
        this.module = module;
    }

    /**
     * constructure
     * 
     * @param post
     *            int
     * @param module
     *            int
     * @param moduleType
     *            int
     */
    public AlarmModuleDetail(int post, int module, int moduleType) {
        this.post = post;
        this.module = module;
        this.moduleType = moduleType;
    }

    /**
     * 
     * @param buf
     *            ByteBuffer
     */
    public void putDefault(ByteBuffer buf) {
        // Writes the same 3-byte slot as put, but with 0xFF in place of moduleType.
        // AlarmLoginStruct uses this form, so moduleType never reaches that frame.
        buf.put((byte) post);
        buf.put((byte) module);
        buf.put((byte) 0xff);
    }

    public void put(ByteBuffer buf) {
        // Slot layout: post, module, moduleType, each cut to one byte.
        buf.put((byte) post);
        buf.put((byte) module);
        buf.put((byte) moduleType);
    }

    /**
     * ToString method
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("AlarmModuleDetail.post=").append(post);
        buf.append(",AlarmModuleDetail.module=").append(module);
        buf.append(",AlarmModuleDetail.moduleType=").append(moduleType);

        return buf.toString();
    }

}
