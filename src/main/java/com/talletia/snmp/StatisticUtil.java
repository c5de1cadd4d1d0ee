package com.talletia.snmp;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Description:统计公共方法</p>
 * 
 */
public class StatisticUtil
{

    /**
     * 把字符串放入缓冲区
     * @param from 缓冲区
     * @param value 值
     * @param begin 开始位置
     * @param end  结束位置
     */
    public static void setBytesValue(byte[] from, String value, int begin,
       int end)
    {
        if (from == null || end < begin || from.length <= end)
        {
            return;
        }

        byte[] bytes = value.getBytes();

        int l = 0;

        // Copies every encoded byte of value from begin onward. end only takes part in the guard
        // above, so the caller keeps begin plus the encoded length within from. The encoding is
        // the platform default.
        for (int i = begin; i < begin + value.getBytes().length; i++)
        {
            from[i] = bytes[l];
            l++;
        }

        return;
    }

    /**
     * 把字节放入缓冲区
     * @param from 缓冲区
     * @param value 值
     * @param begin 开始位置
     * @param end  结束位置
     */
    public static void setBytesBytes(byte[] from, byte[] value, int begin,
       int end)
    {
        if (from == null || end < begin || from.length <= end)
        {
            return;
        }

        int l = 0;

        // As with setBytesValue, end only takes part in the guard. All of value is written
        // starting at begin.
        for (int i = begin; i < begin + value.length; i++)
        {
            from[i] = value[l];
            l++;
        }
    }

    /**
     * 把8位放入指定的位置
     * @param from 缓冲区
     * @param value 值
     * @param loc  位置
     */
    public static void setBytesUINT8(byte[] from, int value, int loc)
    {
        from[loc] = (byte) value;
    }

    /**
     * 把16位放入指定位置
     * @param from 缓冲区
     * @param value 值
     * @param begin 开始位置
     * @param end 结束位置
     */
    public static void setBytesUINT16(byte[] from, int value, int begin,
       int end)
    {
        byte[] bytes = new byte[2];

        // The high byte goes first: 0x1234 becomes {0x12, 0x34}, or {0x34, 0x12} when reverse is
        // 1. The loop copies end - begin + 1 bytes, so that span must not exceed 2.
        bytes[0] = (byte) (value >>> 8);
        bytes[1] = (byte) (value);

        int l = 0;

        if (isNeedReverse())
        {
            bytes = reverseBytes(bytes);
        }

        for (int i = begin; i < end + 1; i++)
        {
            from[i] = bytes[l];
            l++;
        }
    }

    /**
     * 把32位放入指定位置
     * @param from 缓冲区
     * @param value 值
     * @param begin 开始位置
     * @param end 结束位置
     */
    public static void setBytesUINT32(byte[] from, int value, int begin,
       int end)
    {
        byte[] bytes = new byte[4];

        // 0x01020304 becomes {01, 02, 03, 04}, reversed to {04, 03, 02, 01} when reverse is 1. The
        // span from begin to end must not exceed 4.
        bytes[0] = (byte) (value >>> 24);
        bytes[1] = (byte) (value >>> 16);
        bytes[2] = (byte) (value >>> 8);
        bytes[3] = (byte) (value);

        if (isNeedReverse())
        {
            bytes = reverseBytes(bytes);
        }

        int l = 0;

        for (int i = begin; i < end + 1; i++)
        {
            from[i] = bytes[l];
            l++;
        }
    }

    /**
     * 从int获取相应的字节
     * @param value 值
     * @return 字节
     */
    public static byte[] getBytesUINT32(int value)
    {
        byte[] bytes = new byte[4];

        bytes[0] = (byte) (value >>> 24);
        bytes[1] = (byte) (value >>> 16);
        bytes[2] = (byte) (value >>> 8);
        bytes[3] = (byte) (value);

        if (isNeedReverse())
        {
            bytes = reverseBytes(bytes);
        }

        return bytes;
    }

    /**
     * 从缓冲区中获取指定字节
     * @param from 缓冲区
     * @param begin 开始位置
     * @param end 结束位置
     * @return 字节
     */
    public static byte[] getBytesValueFromBytes(byte[] from, int begin, int end)
    {
        // Returns null for a null buffer, a reversed range or an end past the buffer. Both ends
        // are inclusive, so begin 2 and end 5 give 4 bytes.
        if (from == null || end < begin || from.length <= end)
        {
            return null;
        }

        byte[] bytes = new byte[end - begin + 1];
        int l = 0;

        for (int i = begin; i <= end; i++)
        {
            bytes[l] = from[i];
            l++;
        }

        return bytes;
    }

    /**
     * 获取字符串
     * @param from 缓冲区
     * @param begin 开始位置
     * @param end 结束位置
     * @return 字符串
     */
    public static String getStringFromBytes(byte[] from, int begin, int end)
    {
        byte[] ret = StatisticUtil.getBytesValueFromBytes(from, begin, end);

        if (ret != null)
        {
            return new String(StatisticUtil.getBytesValueFromBytes(from, begin,
                  end));
        }
        else
        {
            return null;
        }
    }

    /**
     * 取32位
     * @param from 缓冲区
     * @param begin 缓冲区开始位置
     * @return 32位值
     */
    public static int getUINT32(byte[] from, int begin)
    {
        int ret = 0;

        try
        {
            // Always reads big-endian and ignores the reverse setting. The masks drop the sign
            // extension of the lower bytes. For example, FF 00 00 01 gives 0xFF000001, which is
            // -16777215 as an int. An index outside the buffer is caught and 0 is returned.
            ret = ((from[begin] << 24) & (0xffffffff))
               | ((from[begin + 1] << 16) & 0xffffff)
               | ((from[begin + 2] << 8) & 0xffff) | ((from[begin + 3]) & 0xff);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * 取16位
     * @param from 缓冲区
     * @param begin 开始位置
     * @return 16位值
     */
    public static int getUINT16(byte[] from, int begin)
    {
        int ret = 0;

        try
        {
            // Bytes 0x80 0x01 give 0x8001 = 32769. The result stays within 0..65535.
            ret = ((from[begin] << 8) & 0xffff) | (from[begin + 1] & 0xff);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * 取8位
     * @param from 缓冲区
     * @param begin  开始位置
     * @return 8位值
     */
    public static int getUINT8(byte[] from, int begin)
    {
        int ret = 0;

        try
        {
            ret = from[begin] & 0xff;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * 取字符
     * @param from 缓冲区
     * @param begin 开始位置
     * @param len 取长度
     * @return 字符值
     */
    public static String getUCHAR(byte[] from, int begin, int len)
    {
        byte[] ret = new byte[len];

        try
        {
            // If the range runs past the buffer, the bytes copied so far are kept and the rest
            // stay zero.
            for (int i = 0; i < len; i++)
            {
                ret[i] = from[begin + i];
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return new String(ret);
    }

    /**
     * 取short
     * @param senior 字节
     * @return  short
     */
    public static short changeByteToShort(byte senior)
    {
        int n = 0;

        try
        {
            // Maps a signed byte to 0..255, so (byte) 0xFF gives 255.
            n = senior & 0xff;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return (short) n;
    }

    /**
     * 取int
     * @param senior short值
     * @return int
     */
    public static int changeShortToInt(short senior)
    {
        int n = 0;

        try
        {
            // Maps a signed short to 0..65535, so (short) -1 gives 65535.
            n = senior & 0xffff;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return n;
    }

    /**
     * 字符左填充
     * @param value 原字符
     * @param totalLength 补完后总长度
     * @param fillChar 补充字符
     * @return 补完后的字符串
     */
    public static String leftFill(String value, int totalLength, char fillChar)
    {
        return null;
    }

    /**
     * 字符右填充
     * @param value 原字符
     * @param totalLength 补完后总长度
     * @param fillChar 补充字符
     * @return 补完后的字符串
     */
    public static String rightFill(String value, int totalLength, char fillChar)
    {
        // A null value ends up as totalLength fill characters through the padding loop below.
        if (value == null)
        {
            value = new String();

            for (int i = 0; i < totalLength; i++)
            {
                value.concat(String.valueOf(fillChar));
            }
        }

        int len = value.length();

        // Longer values are cut to totalLength. Shorter ones are padded on the right, so "ab", 5,
        // ' ' gives "ab   ".
        if (value.length() > totalLength)
        {
            return value.substring(0, totalLength);
        }

        for (int i = 0; i < totalLength - len; i++)
        {
            value = value.concat(String.valueOf(fillChar));
        }

        return value;
    }

    /**
     * 取统计文件名称
     * @return 统计文件名称
     */
    public String getStatisticsFile()
    {
        return null;
    }

    /**
     * 字节反序
     * @param source 原字节
     * @return 反序后的字节
     */
    public static byte[] reverseBytes(byte[] source)
    {
        byte[] ret = new byte[source.length];

        for (int i = 0; i < source.length; i++)
        {
            // Element i takes element length - 1 - i. The input array is left unchanged.
            ret[i] = source[source.length - i - 1];
        }

        return ret;
    }

    /**
     * Reads the "reverse" key on every call; only the value 1 swaps byte order. A missing key
     * keeps the high byte first, as getUINT16 and getUINT32 read it; a non-numeric value makes
     * parseInt throw.
     */
    private static boolean isNeedReverse()
    {
        initProperty();

        int reverse = Integer.parseInt(prop.getProperty("reverse", "0"));

        if (reverse == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static Properties prop = null;

    // 1 个字节的整形最大取值
    public static final int BYTE8 = 0x000000FF;

    // 2 个字节的整形最大取值
    public static final int BYTE16 = 0x0000FFFF;

    // 3 个字节的整形最大取值
    public static final int BYTE24 = 0x00FFFFFF;

    // 4 个字节的整形最大取值
    public static final int BYTE32 = 0xFFFFFFFF;

    /**
     * 加载属性文件，已加载时直接返回
     * 
     * @return Properties
     */
    public static Properties initProperty()
    {
        // Once set, prop is returned as is. A failed load still leaves prop set and empty, so the
        // file is never read again.
        if (prop != null)
        {
            return prop;
        }

        String configFile = StatisticUtil.getConfigFile();

        File file = new File(configFile);
        String path = file.getParent() + File.separator
           + "pch_for_snmp.properties";

        prop = new Properties();

        try
        {
            FileInputStream _in = new FileInputStream(path);
            try
            {
                prop.load(_in);
            }
            finally
            {
                _in.close();
            }
        }
        catch (Exception ex)
        {
        }

        return prop;
    }

    /**
     * 取系统当前时间
     * @return String
     */
    public static String getSysDate()
    {
        SimpleDateFormat dtFormat = new SimpleDateFormat(
           "yyyy-MM-dd HH:mm:ss");
        Date currDateTime = new Date();
        String startTime = dtFormat.format(currDateTime);

        return startTime;
    }

    /**
     * 获取MQA配置文件
     *
     * @return String
     */
    public static String getConfigFile()
    {
        return "";
    }

    /**
     * 取本机各网络接口的首个IP
     *
     * @return Collection:保存所有本机IP
     */
    public static Collection getAllLocalIP() throws Exception
    {
        ArrayList ar = new ArrayList();

        Enumeration netInterfaces = NetworkInterface.getNetworkInterfaces();

        while (netInterfaces.hasMoreElements())
        {
            NetworkInterface ni = (NetworkInterface) netInterfaces.nextElement();

            // Only the first address each interface reports is used, and it may be IPv6.
            if (ni.getInetAddresses().hasMoreElements())
            {
                InetAddress ip = ni.getInetAddresses()
                                                 .nextElement();

                // This check only logs. The address is added below whether or not it passes.
                if (!ip.isSiteLocalAddress() && !ip.isLoopbackAddress()
                       && (ip.getHostAddress().indexOf(":") == -1))
                {
                    System.out
                          .println("Interface "
                             + ni.getName()
                             + " seems to be InternetInterface. I'll take it...");
                }

                ar.add(ip.getHostAddress());
            }
        }

        return ar;
    }

    public static void main(String[] args)
    {
        try
        {
            System.out.println(getAllLocalIP().contains("10.40.57.25"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
