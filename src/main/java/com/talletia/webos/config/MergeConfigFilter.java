/*
 * Accepts files named like the output of BuilderCONFIG.getMergeXmlPath. Directories are refused,
 * and any exception is logged and answered with false.
 */
package com.talletia.webos.config;

import com.talletia._utillog.SysOut;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MergeConfigFilter implements FileFilter {
    private static SysOut out = SysOut.getOut(MergeConfigFilter.class);

    public boolean accept(File file) {
        try {
            if (file.isDirectory()) {
                return false;
            }
            String _name = file.getName();



            // The match is found rather than anchored, so a prefix before the 17 digits is
            // allowed, but the name must end here. Names ending in _zteconfig.xml fail because of
            // the underscore.
            Pattern _p = Pattern.compile("[0-9]{17}_[0-9]{1,3}_config\\.xml$");
            Matcher _m = _p.matcher(_name);
            boolean _result = _m.find();

            return _result;

        }
        catch (Exception e) {
            out.error(e);
        }

        return false;
    }
}
