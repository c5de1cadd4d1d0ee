package com.talletia.webos.socketr01;

/**
 * 同步发送的响应监听接口
 */
interface _ImplSyncMessageListener extends _ImplMessageListener {
}
