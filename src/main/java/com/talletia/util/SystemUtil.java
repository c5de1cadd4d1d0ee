/*
 * Reports CPU, memory, disk, swap and network figures for the local host. Each method checks
 * os.name: on Windows it runs a command through CommandUtil and reads keys from the parsed or raw
 * output, and elsewhere it asks StatInfo, SnmpConfig or HardwareInfo. The two branches can return
 * values on different scales, as noted per method. main prints one sample of seven of these
 * values.
 */
package com.talletia.util;

import com.talletia.snmp.HardwareInfo;
import com.talletia.snmp.SnmpConfig;
import com.talletia.snmp.StatInfo;

import java.util.Map;

public class SystemUtil {
    
    public static void main(String[] args) {

            double _cpu = getCpuUsedRatio();
            double _memory = getMemoryUsedRatio();
            double _disk = getDiskUsedRatio();
            double _diskIO = getDiskIOAccessNum();
            double _swap = getSwapUsedRatio();
            double _nicIOReceive = getNicIOReceive();
            double _nicIOSend = getNicIOSend();
            System.out.println("_cpu=" + _cpu + ",_memory=" + _memory
                    + ",_disk=" + _disk + ",_diskIO=" + _diskIO + ",_swap="
                    + _swap + ",_nicIOReceive=" + _nicIOReceive + ",_nicIOSend="
                    + _nicIOSend);
    }

    /**
     * On Windows the command's used_percent value is returned without rescaling. Elsewhere
     * StatInfo's CPU figure is divided by 100, so 37 becomes 0.37.
     */
    public static double getCpuUsedRatio() {
        double _ratio = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            Map _cpuStatusMap = CommandUtil
                    .mapCommandResult(CommandUtil.runCommand("system -cpu"));
            _ratio = TypeUtil.toDouble(
                    (String) _cpuStatusMap.get("used_percent"), 0);
        } else {
            _ratio = (double)StatInfo.getCpuUseRatio()/100.0;
        }
        return _ratio;
    }

    /**
     * On Windows, used_percent is returned as given. Elsewhere, the KB total is converted to MB
     * and StatInfo.getMemoryUsed() is divided by it. With 8,388,608 KB total (8192 MB) and 2048
     * used, the ratio is 0.25.
     */
    public static double getMemoryUsedRatio() {
        double _ratio = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            Map _memoryStatusMap = CommandUtil
                    .mapCommandResult(CommandUtil.runCommand("system -memory"));
            _ratio = TypeUtil.toDouble(
                    (String) _memoryStatusMap.get("used_percent"), 0);
        } else {
            // getTotalPhysicalMem gives KB
            double _totalMemory_M = SnmpConfig.getInstance().getTotalPhysicalMem() / 1024.0;
            double _usedMemory_M = StatInfo.getMemoryUsed();
            _ratio = _usedMemory_M / _totalMemory_M;
        }

        return _ratio;
    }

    /**
     * On Windows the result is total_physical minus free_physical, in whatever unit the command
     * prints. Elsewhere StatInfo.getMemoryUsed() is returned as it is.
     */
    public static double getUsedMemory_M() {
        double _usedMemory_M = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            Map _memoryStatusMap = CommandUtil
                    .mapCommandResult(CommandUtil.runCommand("system -memory"));
            double freeMemory = TypeUtil.toDouble((String) _memoryStatusMap
                    .get("free_physical"), 0);
            double totalMemory = TypeUtil.toDouble((String) _memoryStatusMap
                    .get("total_physical"), 0);
            _usedMemory_M = totalMemory - freeMemory;
        } else {
            _usedMemory_M = StatInfo.getMemoryUsed();
        }

        return _usedMemory_M;
    }
    
    /**
     * On Windows this returns the command's free_physical value. Elsewhere it returns the KB total
     * divided by 1024 minus StatInfo.getMemoryUsed(), so 8192 total and 2048 used give 6144.
     */
    public static double getFreeMemory_M() {
        double freeMemory = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            Map _memoryStatusMap = CommandUtil
                    .mapCommandResult(CommandUtil.runCommand("system -memory"));
            freeMemory = TypeUtil.toDouble((String) _memoryStatusMap
                    .get("free_physical"), 0);
        } else {
            // getTotalPhysicalMem gives KB
            double _totalMemory_M = SnmpConfig.getInstance().getTotalPhysicalMem() / 1024.0;
            double _usedMemory_M = StatInfo.getMemoryUsed();
            freeMemory = _totalMemory_M - _usedMemory_M;
        }

        return freeMemory;
    }
    
    /**
     * On Windows this is total minus total_free from the disk command. Elsewhere HardwareInfo's
     * disk string is parsed with Long.parseLong, which throws NumberFormatException for
     * non-numeric text, and StatInfo's free disk is subtracted.
     */
    public static double getDiskUsedSize_M() {
        double usedSize = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            Map _diskStatusMap = CommandUtil
            .mapCommandResult(CommandUtil.runCommand("system -disk"));
            double total = TypeUtil.toDouble(
                    (String) _diskStatusMap.get("total"), 0);
            double free = TypeUtil.toDouble(
                    (String) _diskStatusMap.get("total_free"), 0);
            usedSize = total - free;
        } else {
            double _totalDisk_M = Long.parseLong(HardwareInfo.getHarddiskStr());
            double _freeDisk_M = StatInfo.getFreeDisk();
            usedSize = _totalDisk_M - _freeDisk_M;
        }
        return usedSize;
    }

    /**
     * Returns total_free from the disk command on Windows, or StatInfo.getFreeDisk() elsewhere.
     */
    public static double getDiskFreeSize_M() {
        double freeSize = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            Map _diskStatusMap = CommandUtil
            .mapCommandResult(CommandUtil.runCommand("system -disk"));
            freeSize = TypeUtil.toDouble(
                    (String) _diskStatusMap.get("total_free"), 0);
        } else {
            freeSize = StatInfo.getFreeDisk();
        }
        return freeSize;
    }

    /**
     * On Windows, used_percent is returned as given. Elsewhere the ratio is (total - free) /
     * total: 100000 total and 25000 free give 0.75. A zero total yields NaN or Infinity from
     * double division rather than an exception.
     */
    public static double getDiskUsedRatio() {
        double _ratio = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            Map _diskStatusMap = CommandUtil
                    .mapCommandResult(CommandUtil.runCommand("system -disk"));
            _ratio = TypeUtil.toDouble(
                    (String) _diskStatusMap.get("used_percent"), 0);
        } else {
            double _totalDisk_M = Long
                    .parseLong(HardwareInfo.getHarddiskStr());
            double _freeDisk_M = StatInfo.getFreeDisk();

            double _usedDisk_M = _totalDisk_M - _freeDisk_M;
            _ratio = _usedDisk_M / _totalDisk_M;
        }

        return _ratio;
    }

    /**
     * Only Windows reads a value, the io_num key. Every other system gets 0.
     */
    public static double getDiskIOAccessNum() {
        double _num = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            Map _diskIOStatusMap = CommandUtil
                    .mapCommandResult(CommandUtil.runCommand("system -diskIO"));
            _num = TypeUtil.toDouble(
                    (String) _diskIOStatusMap.get("io_num"), 0);
        } else {
            _num = 0;
        }

        return _num;
    }


    public static int getStoreMessageCount() {
        return 0;
    }

    /**
     * Same scaling split as getCpuUsedRatio: Windows used_percent as given, elsewhere StatInfo's
     * figure divided by 100.
     */
    public static double getSwapUsedRatio() {
        double _ratio = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            Map _swapStatusMap = CommandUtil
                    .mapCommandResult(CommandUtil.runCommand("system -swap"));
            _ratio = TypeUtil.toDouble(
                    (String) _swapStatusMap.get("used_percent"), 0);
        } else {
            double _swapUsedRatio = (double)StatInfo.getSwapUseRatio();
            _ratio = _swapUsedRatio/100.0;
        }

        return _ratio;
    }
    
    /**
     * On Windows this scans "netstat -e" output for the first line starting with "Bytes" and takes
     * its first number as received bytes. That number is divided by 1024 twice, so 52,428,800
     * becomes 50.0. Elsewhere StatInfo.getEtherIORecv() is returned unconverted.
     */
    public static double getNicIOReceive() {
        double _num_M = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            String _commandResult = CommandUtil.runCommand("netstat -e");
            String _foundedLine = null;
            // Splitting on "\r\n" matches how runCommand joins output lines.
            String[] _lineArray = _commandResult.split("\r\n");
            for (int i=0;i<_lineArray.length;i++) {
                String _line = _lineArray[i];
                if (_line != null && _line.startsWith("Bytes")) {
                    _foundedLine = _line;
                    break;
                }
            }
            
            String _value_received = null, _value_sended = null;
            if (_foundedLine != null) {
                String _temp = _foundedLine.replaceAll("Bytes", "");
                // Collapses runs of spaces until none remain, then trims, so "    1000    2000"
                // becomes "1000 2000" and split(" ") yields only the number columns.
                do {
                    if (_temp == null)
                        break;
                    _temp = _temp.replaceAll("  ", " ");
                } while (_temp.indexOf("  ") != -1);
                _temp = _temp.trim();
                // A "Bytes" line with fewer than two numbers throws ArrayIndexOutOfBoundsException
                // at index 1.
                String[] _valueArray = _temp.split(" ");
                _value_received = _valueArray[0].trim();
                _value_sended = _valueArray[1].trim();
            }

            _num_M = TypeUtil.toDouble(_value_received, 0)/1024/1024;
        } else {
            int _nicIOReceive = StatInfo.getEtherIORecv();
            _num_M = _nicIOReceive;
        }

        return _num_M;
    }
    
    /**
     * Parses the same "Bytes" line as getNicIOReceive but uses the second number, the sent bytes,
     * again divided by 1024 twice. Elsewhere StatInfo.getEtherIOSend() is returned unconverted.
     */
    public static double getNicIOSend() {
        double _num_M = 0;
        String _osname = System.getProperty("os.name");
        if (_osname.toLowerCase().indexOf("window") >= 0) {
            String _commandResult = CommandUtil.runCommand("netstat -e");
            String _foundedLine = null;
            String[] _lineArray = _commandResult.split("\r\n");
            for (int i=0;i<_lineArray.length;i++) {
                String _line = _lineArray[i];
                if (_line != null && _line.startsWith("Bytes")) {
                    _foundedLine = _line;
                    break;
                }
            }
            
            String _value_received = null, _value_sended = null;
            if (_foundedLine != null) {
                String _temp = _foundedLine.replaceAll("Bytes", "");
                do {
                    if (_temp == null)
                        break;
                    _temp = _temp.replaceAll("  ", " ");
                } while (_temp.indexOf("  ") != -1);
                _temp = _temp.trim();
                String[] _valueArray = _temp.split(" ");
                _value_received = _valueArray[0].trim();
                _value_sended = _valueArray[1].trim();
            }

            _num_M = TypeUtil.toDouble(_value_sended, 0)/1024/1024;
        } else {
            int _nicIOSend = StatInfo.getEtherIOSend();
            _num_M = _nicIOSend;
        }

        return _num_M;
    }
    
    public static int getFreeSwapSpace_M() {
    	return 0;
    }
    public static int getUsedSwapSpace_M() {
    	return 0;
    }

}
