/*
 * Runs an external command and returns its standard output as one string. Also parses
 * "name=value;name=value" text into a map. SystemUtil passes runCommand output straight into
 * mapCommandResult.
 */
package com.talletia.util;

import com.talletia._utillog.JOSLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CommandUtil {
    private static JOSLogger logger = JOSLogger.getLogger(CommandUtil.class);
    
    /**
     * Splits on ";" and then each entry on "=" with limit -1 so empty values are kept: "a=1;b=;c"
     * gives {a=1, b=""} and drops c. Only the text between the first and second "=" becomes the
     * value, so "k=x=y" maps k to "x". A repeated name keeps its last value, and null input gives
     * an empty map.
     */
    public static Map mapCommandResult(String str) {
        logger.debug("begin mapCommandResult(). str=" + str);
        Map result = new HashMap();
        
        if (str == null) {
            logger.debug("str is null:" + str);
        } else {
            String[] entryArray = str.split(";");
            for (int i=0;i<entryArray.length;i++) {
                String _entry = entryArray[i];
                if ((_entry != null) && (_entry.indexOf("=") != -1)) {
                    String[] _pair = _entry.split("=", -1);
                    String _name = _pair[0];
                    String _value = _pair[1];
                    
                    result.put(_name, _value);
                }
            }
        }
        logger.debug("end mapCommandResult(). result=" + result);
        return result;
    }
    
    /**
     * Joins stdout lines with "\r\n" and adds no trailing break. Standard error is never read. If
     * exec or reading throws, the failure is only logged, and the text read so far, possibly "",
     * is returned.
     */
    public static String runCommand(String command) {
        Runtime runtime = null;
        String result = "";
        Process process = null;
        BufferedReader in = null;
        
        try {
            runtime = Runtime.getRuntime();
            process = runtime.exec(command);
            if (process.getInputStream() != null) {
                in = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                String line = "";
                boolean _firstLine = true;
                while ((line = in.readLine()) != null) {
                    if (_firstLine) {
                        _firstLine = false;
                    } else {
                        result += "\r\n";
                    }
                    result += line;
                }
                process.destroy();
            }
        } catch (Exception e) {
            logger.warn("Failed runCommand:" + command);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.warn("Failed to close output of runCommand:" + command);
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
    
    public static void main(String[] args) {

    }

}
