/*
 * Wraps a key-to-value map of SMGP settings and reads typed values from it. Each getter accepts
 * either a String to parse or an already typed object, and returns a caller-supplied default when
 * the key is absent, the type does not fit or parsing fails. getInstance lazily creates one shared
 * instance. Its constructor calls SmsHelper.getConfig, then adopts SmsHelper.smgpMap, and fails
 * with RuntimeException when that map is null. All getters read through getObjValue, and
 * setConfigData replaces the map only with a non-null one.
 */
package com.talletia.notify.adapter.sms.smgp.common;

import com.talletia.notify.adapter.sms.SmsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * smgp的配置
 */
public class SmgpConfig {
    public static boolean PERFORMANCE_TEST = false;
    /**
     * Shared instance built by getInstance. It is volatile so that the double-checked lock there
     * publishes a fully constructed object to other threads.
     */
    public static volatile SmgpConfig config = null;

    /**
     * Lock object that getInstance synchronizes on while creating the instance.
     */
    public static Object block = new Object();

    private HashMap configData = null;

    public SmgpConfig() {
        SmsHelper.getConfig();
        if (SmsHelper.smgpMap != null) {
            // The map is shared by reference, not copied, so clear() or later changes here also
            // affect SmsHelper.smgpMap.
            configData = SmsHelper.smgpMap;
        }
        else {
            throw new RuntimeException("the config file has not smgp configs");
        }
    }


    public static SmgpConfig getInstance() {
        if (config == null) {
            synchronized (block) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (config == null) {
                    config = new SmgpConfig();

                }
            }
        }
        return config;
    }

    /**
     * Empties the underlying map in place, after which every getter falls back to its default.
     */
    public void clear() {
        if (configData != null) {
            configData.clear();
        }
    }

    /**
     * getAllKey
     *
     * @return String[]
     */
    public String[] getAllKey() {
        if (configData == null) {
            return new String[] {};
        }

        // Collects the keys in the map's iteration order. Every key must be a String, or toArray
        // throws ArrayStoreException.
        ArrayList buf = new ArrayList();
        Iterator i = configData.keySet().iterator();
        while (i.hasNext()) {
            buf.add(i.next());
        }

        return (String[]) buf.toArray(new String[buf.size()]);
    }

    /**
     * getBool
     *
     * @param key String
     * @return boolean
     */
    public boolean getBool(String key) {
        return getBool(key, false);
    }

    /**
     * getBool
     *
     * @param key String
     * @param defaultValue boolean
     * @return boolean
     */
    public boolean getBool(String key, boolean defaultValue) {
        Object obj = getObjValue(key);
        if (obj == null) {
            return defaultValue;
        } else if (obj instanceof String) {
            // A String counts as true only when it equals "true", ignoring case. Any other text,
            // such as "yes", gives false rather than defaultValue, because Boolean.valueOf does
            // not throw.
            try {
                return Boolean.valueOf((String) obj).booleanValue();
            } catch (Exception ex) {
                return defaultValue;
            }
        } else if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * getInt
     *
     * @param key String
     * @return int
     */
    public int getInt(String key) {
        // The no-default forms of getInt, getLong, getFloat, getDouble and getLongTimeout use -1
        // as the fallback, so a stored -1 and a missing key look the same.
        return getInt(key, -1);
    }

    /**
     * 从String中获得timeout配置
     * 格式 m i 分钟
     * 格式 s 秒
     * 格式 数字 毫秒
     *
     * @param value String
     * @return long 毫秒
     */
    private long getTimeoutConfigFromString(String value) {
        // Digits accumulate into result until a unit letter appears; characters that are neither
        // digits nor unit letters are skipped. "60S" gives 60, then s sets the unit to 1000, so
        // the result is 60000. "30mi" gives 30, m marks a unit and i sets 60000, so the result is
        // 1800000. "5ms" gives 5 with unit 1, and plain "500" stays 500. A lone m, as in "10m",
        // leaves the unit at 1, so it yields 10.
        char[] charString = value.trim().toLowerCase().toCharArray();
        long result = 0;
        boolean isChangeUnit = false;
        int unit = 1;
        for (int i = 0; i < charString.length; i++) {
            if (!isChangeUnit && charString[i] >= '0' && charString[i] <= '9') {
                result = 10 * result + (charString[i] - '0');
            } else if (!isChangeUnit && (charString[i] == 's' || charString[i] == 'm')) {
                isChangeUnit = true;
                if (charString[i] == 's') {
                    unit = 1000;
                    break;
                }
            } else if (charString[i] == 'i') {
                unit = 60 * 1000;
                break;
            } else if (charString[i] == 's') {
                unit = 1;
                break;
            }
        }
        // Very long digit runs overflow long arithmetic and wrap around.
        return result * unit;
    }

    public static void main(String[] args) {
    }

    /**
     * 获得timeout的数值，格式为xx mi 或 xx s，例如 60S，60 mi.
     *
     * @param key String
     * @return long  单位是毫秒
     */
    public long getLongTimeout(String key) {
        return getLongTimeout(key, -1);
    }

    /**
     * 获得timeout的数值，格式为xx mi(分钟) 或 xx s(秒)，例如 60S，30mi.
     *
     * @return long 以毫秒为为单位的数值。
     * @param defaultTimeout long      以毫秒为为单位的数值。
     * @param key String
     */
    public long getLongTimeout(String key, long defaultTimeout) {
        Object obj = getObjValue(key);
        if (obj == null) {
            return defaultTimeout;
        } else if (obj instanceof String) {
            try {
                return getTimeoutConfigFromString((String) obj);
            } catch (Exception ex) {
                return defaultTimeout;
            }
        } else if (obj instanceof Number) {
            return ((Number) obj).longValue();
        } else {
            return defaultTimeout;
        }
    }

    /**
     * getInt
     *
     * @param key String
     * @param defaultValue int
     * @return int
     */
    public int getInt(String key, int defaultValue) {
        Object obj = getObjValue(key);
        if (obj == null) {
            return defaultValue;
        } else if (obj instanceof String) {
            try {
                // Text with spaces or a decimal point, such as " 5" or "5.0", fails parseInt and
                // yields defaultValue.
                return Integer.parseInt((String) obj);
            } catch (Exception ex) {
                return defaultValue;
            }
        } else if (obj instanceof Number) {
            // intValue narrows non-integral or wide numbers: a Double 2.9 gives 2, and a Long
            // beyond int range wraps.
            return ((Number) obj).intValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * getLong
     *
     * @param key String
     * @return long
     */
    public long getLong(String key) {
        return getLong(key, -1);
    }

    /**
     * getLong
     *
     * @param key String
     * @param defaultValue long
     * @return long
     */
    public long getLong(String key, long defaultValue) {
        Object obj = getObjValue(key);
        if (obj == null) {
            return defaultValue;
        } else if (obj instanceof String) {
            try {
                return Long.parseLong((String) obj);
            } catch (Exception ex) {
                return defaultValue;
            }
        } else if (obj instanceof Number) {
            return ((Number) obj).longValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * getFloat
     *
     * @param key String
     * @return float
     */
    public float getFloat(String key) {
        return getFloat(key, -1f);
    }

    /**
     * getFloat
     *
     * @param key String
     * @param defaultValue float
     * @return float
     */
    public float getFloat(String key, float defaultValue) {
        Object obj = getObjValue(key);
        if (obj == null) {
            return defaultValue;
        } else if (obj instanceof String) {
            try {
                return Float.parseFloat((String) obj);
            } catch (Exception ex) {
                return defaultValue;
            }
        } else if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * getDouble
     *
     * @param key String
     * @return double
     */
    public double getDouble(String key) {
        return getDouble(key, -1d);
    }

    /**
     * getDouble
     *
     * @param key String
     * @param defaultValue double
     * @return double
     */
    public double getDouble(String key, double defaultValue) {
        Object obj = getObjValue(key);
        if (obj == null) {
            return defaultValue;
        } else if (obj instanceof String) {
            try {
                return Double.parseDouble((String) obj);
            } catch (Exception ex) {
                return defaultValue;
            }
        } else if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * get
     *
     * @param key String
     * @return String
     */
    public String get(String key) {
        return get(key, null);
    }

    /**
     * get
     *
     * @param key String
     * @param defaultvalue String
     * @return String
     */
    public String get(String key, String defaultvalue) {
        Object obj = getObjValue(key);
        if (obj == null) {
            return defaultvalue;
        } else if (obj instanceof String) {
            return (String) obj;
        } else {

            // Non-String values are rendered with toString, so a stored Integer 5 comes back as
            // "5".
            return obj.toString();
        }
    }

    /**
     * 日期格式
     */
    private static final SimpleDateFormat[] formats = new SimpleDateFormat[] {
        new SimpleDateFormat("yyyy-M-d"),
        new SimpleDateFormat("yyyy-MM-dd"),
        new SimpleDateFormat("yyyy/M/d"), new SimpleDateFormat("yyyy/MM/dd"),
        new SimpleDateFormat("yyyy.M.d"),
        new SimpleDateFormat("yyyy.MM.dd")
    };

    /**
     * getDate
     *
     * @param key String
     * @return Date
     */
    public Date getDate(String key) {
        return getDate(key, null);
    }

    /**
     * getDate
     *
     * @return Date
     * @param defaultvalue Date
     * @param key String
     */
    public Date getDate(String key, Date defaultvalue) {
        Object obj = getObjValue(key);
        if (obj == null) {
            return defaultvalue;
        } else if (obj instanceof String) {
            Date d = null;
            // Formats are tried in array order, and the first one that parses wins. Each is locked
            // while in use because the array is static and shared, and SimpleDateFormat keeps
            // mutable parse state.
            for (int i = 0; i < formats.length; i++) {
                try {
                    synchronized (formats[i]) {
                        return formats[i].parse((String) obj);
                    }
                } catch (Exception ex) {
                }
            }
            // Reached only when every format rejected the text.
            return defaultvalue;
        } else if (obj instanceof Date) {
            return (Date) obj;
        } else {
            return defaultvalue;
        }
    }

    private Object getObjValue(String key) {
        // A missing key and a key mapped to null both come back as null, which every typed getter
        // turns into its default.
        return configData.get(key);
    }

    /**
     * setConfigData() 通过外部传入数据
     *
     * @param configData HashMap
     */
    public void setConfigData(HashMap configData) {
        // A null argument is ignored and the current map is kept.
        if (configData != null) {
            this.configData = configData;
        }
    }

    /**
     * 判断配置数据是否想等
     *
     * @param inHm HashMap
     * @return boolean
     */
    public boolean isEquals(HashMap inHm) {

        return false;
    }

    public String toString() {
        if (configData == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();

        // Writes one "key = value" line per entry in the map's iteration order, casting keys to
        // String as getAllKey requires.
        Iterator i = configData.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            buf.append(key + " = " + configData.get(key) + "\n");
        }
        return buf.toString();
    }

}
