package com.cmcc.mm7.vasp.message;

/**
 * STAND-IN of the MM7 VASP API (see service/MM7Sender): the MMSC's SubmitRsp.
 */
public class MM7SubmitRes extends MM7RSRes {
}
