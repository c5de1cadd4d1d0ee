/*
 * Passes text and mode unchanged to the static zxywpub VarLenEncrypt and returns its result.
 */
package com.talletia.webos.encrypt;

import com.talletia.zxywpub.encrypt;

/**
 * webos 的口令加解密，与 zxywpub.encrypt 同一算法
 */
public class Encrypt {
    public String VarLenEncrypt(String text, int mode) {
        return encrypt.VarLenEncrypt(text, mode);
    }
}
