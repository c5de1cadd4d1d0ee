/*
 * Holds a comment and an untyped list named infos, created empty.
 */
package com.talletia.webos.config;

import java.util.ArrayList;
import java.util.List;

class FTPSERVICE {
    String comment = "comment";
    List infos = new ArrayList();
}
