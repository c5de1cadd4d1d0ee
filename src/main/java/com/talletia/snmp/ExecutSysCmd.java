/*
 * Gathers host load figures: CPU use, physical memory and swap, disk space, per-disk alarm levels
 * and network byte counts. Most public getters check the os.name property for "window" and then
 * use either a Windows path (wmic, netstat, File roots) or a shell command, mostly taken from
 * OSCommand, whose text output they parse. Memory and swap figures come from the JVM's com.sun
 * OperatingSystemMXBean. The command runners each start a process, read its standard output and
 * destroy it, and differ only in which lines they keep. No state is shared except the logger, and
 * sizes are scaled down by repeated division by 1024.
 */
package com.talletia.snmp;

import com.sun.management.OperatingSystemMXBean;
import com.talletia._utillog.JOSLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.management.ManagementFactory;

public class ExecutSysCmd
{

	private static JOSLogger logger = JOSLogger.getLogger(ExecutSysCmd.class);

	/**
	 * Returns CPU use as a whole percent. On Windows it is the wmic load figure, which is 0 on any
	 * failure. Elsewhere it takes the last space-separated token of the final line of "sar 1 1" as
	 * the idle percent and subtracts it from 100. For example, a trailing token of 87.50 is cast
	 * to 87 and gives 13.
	 */
	public static int getCupUseRate() throws Exception
	{
		int cpuUsed = 0;
		String osName = getOsName();
		if (osName.toLowerCase().indexOf("window") >= 0)
		{
			cpuUsed = getCpuRatioForWindows();
			return cpuUsed;
		}
		try
		{
			// exec(String) splits the command on whitespace and uses no shell, so the surrounding
			// spaces are harmless.
			String ret = getCmdLastStr(" sar 1 1 ");
			String[] items = ret.split(" ");
			cpuUsed = 100 - (int) Double.parseDouble(items[items.length - 1]);
			return cpuUsed;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * Builds the wmic path from the windir environment variable. Any exception, including a failed
	 * exec, yields 0.
	 */
	private static int getCpuRatioForWindows()
	{
		try
		{
			String procCmd = System.getenv("windir") + "//system32//wbem//wmic.exe cpu get LoadPercentage";
			int cpu = readCpu(Runtime.getRuntime().exec(procCmd));
			return cpu;
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	/**
	 * Reads the process output until the first line that parses as an integer, so a header line
	 * such as the column name is skipped. It returns 0 if no line is numeric or reading fails, and
	 * the finally block always destroys the process.
	 */
	private static int readCpu(Process proc)
	{
		InputStreamReader ir = null;
		LineNumberReader input = null;
		try
		{
			// Closing the child's stdin first keeps a command that reads input from waiting on it.
			proc.getOutputStream().close();
			ir = new InputStreamReader(proc.getInputStream());
			input = new LineNumberReader(ir);
			String line;
			int cpu = 0;
			// first numeric line is the load percentage
			while ((line = input.readLine()) != null)
			{
				try
				{
					cpu = Integer.valueOf(line.trim()).intValue();
					break;
				}
				catch (Exception ex)
				{

				}
			}
			return cpu;
		}
		catch (Exception ex)
		{
			return 0;
		}
		finally
		{
			try
			{
				if (proc != null)
				{
					proc.getInputStream().close();
					proc.destroy();
				}
				if (ir != null)
				{
					ir.close();
				}
				if (input != null)
				{
					input.close();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	public static String getHighCPU()
	{

		return getCommand(OSCommand.getHeadCpu());
	}

	public static String getHighMemory()
	{

		return getCommand(OSCommand.getHeadMemory());
	}

	/**
	 * Runs the command through /bin/sh -c, so pipes and other shell syntax in the OSCommand
	 * strings work. It joins every output line with "\n" and returns the trimmed text. An
	 * exception is logged and whatever was read so far, possibly an empty string, is returned.
	 */
	private static String getCommand(String command)
	{
		String[] cmd = new String[]
		{ "/bin/sh", "-c", command };
		StringBuffer retCmdInfo = new StringBuffer();
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		try
		{
			process = runtime.exec(cmd);
			process.getOutputStream().close();
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				retCmdInfo.append(line);
				retCmdInfo.append("\n");
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		finally
		{
			if (process != null)
			{
				try
				{
					process.getInputStream().close();
				}
				catch (IOException e)
				{
				}
				process.destroy();
			}
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
			logger.debug("command=" + command + " result=" + retCmdInfo.toString().trim());
		}
		return retCmdInfo.toString().trim();
	}

	// like getCommand, but drops the first output line (header)
	private static String getCommandSecondBegin(String command)
	{
		String[] cmd = new String[]
		{ "/bin/sh", "-c", command };
		StringBuffer retCmdInfo = new StringBuffer();
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		int i = 0;
		try
		{
			process = runtime.exec(cmd);
			process.getOutputStream().close();
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				if (i == 0)
				{
					i++;
					continue;
				}
				retCmdInfo.append(line);
				retCmdInfo.append("\n");
				i++;
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		finally
		{
			if (process != null)
			{
				try
				{
					process.getInputStream().close();
				}
				catch (IOException e)
				{
				}
				process.destroy();
			}
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
			logger.debug("command=" + command + " result=" + retCmdInfo.toString().trim());
		}
		return retCmdInfo.toString().trim();
	}

	/**
	 * Received network traffic. On Unix it sums every numeric line of the command output and
	 * divides twice by 1024.
	 */
	public static long getetherIORecv()
	{
		if (getOsName().toLowerCase().indexOf("window") >= 0)
		{
			return getetherIORecvforWindows();
		}
		return totalValue(getCommand(OSCommand.getetherIORecv())) / 1024 / 1024;
	}

	/**
	 * Runs netstat -ae filtered to the line containing Bytes and takes the first non-empty token
	 * that parses as a long as the received count. The break in the inner loop only leaves the
	 * token loop, and the break at the end of the outer loop then stops after the first output
	 * line, so later lines are never examined.
	 */
	public static long getetherIORecvforWindows()
	{
		String[] procCmd =
		{ "cmd.exe", "/C", "netstat -ae|findstr Bytes" };
		Process proc = null;
		InputStreamReader ir = null;
		LineNumberReader input = null;
		try
		{
			proc = Runtime.getRuntime().exec(procCmd);
			proc.getOutputStream().close();
			ir = new InputStreamReader(proc.getInputStream());
			input = new LineNumberReader(ir);
			String line;
			long recv = 0;
			while ((line = input.readLine()) != null)
			{
				try
				{
					String[] val = line.split(" ");
					for (int i = 0; i < val.length; i++)
					{
						try
						{
							if (val[i].trim().equals(""))
								continue;
							recv = Long.valueOf(val[i].trim()).longValue();
							break;
						}
						catch (Exception e)
						{
						}
					}
				}
				catch (Exception e)
				{
					continue;
				}
				break;
			}
			return recv / 1024 / 1024;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
		finally
		{
			try
			{
				if (proc != null)
				{
					proc.getInputStream().close();
					proc.destroy();
				}
				if (ir != null)
				{
					ir.close();
				}
				if (input != null)
				{
					input.close();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Same netstat line as the receive variant, but the count is the last space-separated token. A
	 * line whose last token does not parse is skipped and the next line is tried, so the first
	 * line that ends in a number wins.
	 */
	public static long getetherIOSendforWindows()
	{
		String[] procCmd =
		{ "cmd.exe", "/C", "netstat -ae|findstr Bytes" };
		Process proc = null;
		InputStreamReader ir = null;
		LineNumberReader input = null;
		try
		{
			proc = Runtime.getRuntime().exec(procCmd);
			proc.getOutputStream().close();
			ir = new InputStreamReader(proc.getInputStream());
			input = new LineNumberReader(ir);
			String line;
			long send = 0;
			while ((line = input.readLine()) != null)
			{
				try
				{
					String[] val = line.split(" ");
					send = Long.valueOf(val[val.length - 1]).longValue();
				}
				catch (Exception e)
				{
					continue;
				}
				break;
			}
			return send / 1024 / 1024;
		}
		catch (Exception ex)
		{
			return 0;
		}
		finally
		{
			try
			{
				if (proc != null)
				{
					proc.getInputStream().close();
					proc.destroy();
				}
				if (ir != null)
				{
					ir.close();
				}
				if (input != null)
				{
					input.close();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	public static long getetherIOSend()
	{
		if (getOsName().toLowerCase().indexOf("window") >= 0)
		{
			return getetherIOSendforWindows();
		}
		return totalValue(getCommand(OSCommand.getetherIOSend())) / 1024 / 1024;
	}

	/**
	 * Adds the total space of every file-system root, in bytes, and divides twice by 1024.
	 */
	public static long getWindowsDiskSize()
	{
		long size = 0;
		File[] f = File.listRoots();
		for (int i = 0; i < f.length; i++)
			size += f[i].getTotalSpace();
		return size / 1024 / 1024;
	}

	public static long getWindowsFreeDiskSize()
	{
		long size = 0;
		File[] f = File.listRoots();
		for (int i = 0; i < f.length; i++)
			size += f[i].getFreeSpace();
		return size / 1024 / 1024;
	}

	/**
	 * Free disk space. 1500 is returned unchanged if the platform branch throws, because the catch
	 * is empty.
	 */
	public static long getFreeDisk()
	{
		long free = 1500;
		String osName = getOsName();
		try
		{
			if (osName.toLowerCase().indexOf("window") >= 0)
			{
				free = getWindowsFreeDiskSize();
			}
			else
			{
				// The first header line of the combined disk command is dropped. The remaining
				// lines are summed by disktotalValue and divided once by 1024.
				free = disktotalValue(getCommandSecondBegin(OSCommand.disk + "|" + OSCommand.getFreeDisk())) / 1024;
			}
		}
		catch (Exception ex)
		{
		}
		return free;
	}

	public static String getCpuMHz()
	{
		// Takes the text after the first colon of the first line. uniq only merges adjacent equal
		// lines, so cores with different frequencies give several. Output without a colon throws
		// ArrayIndexOutOfBoundsException.
		String result = getCommand("cat /proc/cpuinfo |grep MHz|uniq");
		String[] mhz = result.trim().split("\n")[0].split(":");
		return mhz[1].trim();
	}

	public static long getTotalDisk()
	{
		long free = 1500;
		String osName = getOsName();
		try
		{
			if (osName.toLowerCase().indexOf("window") >= 0)
			{
				free = getWindowsDiskSize();
			}
			else
			{
				// Unlike getFreeDisk, this sums with alldisktotalValue, which prefers the second
				// token of each line.
				free = alldisktotalValue(getCommandSecondBegin(OSCommand.disk + "|" + OSCommand.getTotalDisk())) / 1024;
			}
		}
		catch (Exception ex)
		{
		}

		return free;
	}

	public static int getFreeDiskPCT()
	{
		long freeDisk = getFreeDisk();
		long totalDisk = getTotalDisk();
		// Integer percent, so 300 free of 1200 gives 25. A total of 0 gives 0.
		return totalDisk == 0 ? 0 : (int) (freeDisk * 100 / totalDisk);
	}

	/**
	 * Used memory is total minus free physical memory, in bytes, divided twice by 1024. The cast
	 * requires the com.sun MXBean implementation and throws ClassCastException without it.
	 */
	public static long getMemoryUsed()
	{
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		return (os.getTotalPhysicalMemorySize() - os.getFreePhysicalMemorySize()) / 1024 / 1024;
	}

	public static long getMemoryFree()
	{
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

		return os.getFreePhysicalMemorySize() / 1024 / 1024;
	}

	public static long getTotalMemory()
	{
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		return os.getTotalPhysicalMemorySize() / 1024 / 1024;
	}

	/**
	 * Runs the command without a shell, so pipes are passed as plain arguments. Each output line
	 * is prefixed with "\r\n" as it is appended.
	 */
	private static String exeCmd(String command) throws Exception
	{
		String retCmdInfo = null;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		try
		{
			process = runtime.exec(command);
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				retCmdInfo = retCmdInfo + "\r\n" + line;
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		finally
		{
			try
			{
				if (process != null)
					process.destroy();
				if (in != null)
					in.close();
			}
			catch (Exception ex)
			{
			}
		}
		return retCmdInfo;
	}

	/**
	 * Returns the num-th non-empty entry, counting from 1, or null if there are fewer. For
	 * example, {"", "a", "", "b"} with num 2 gives "b", because the empty entries do not advance
	 * the count.
	 */
	private static String validStr(String[] items, int num)
	{
		int no = 0;
		String ret = null;
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] != null && items[i].length() > 0)
				no++;
			if (no == num)
			{
				ret = items[i];
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns only the final output line, or null when there is no output. Unlike the other
	 * runners it logs and rethrows exceptions, which getCupUseRate relies on to propagate
	 * failures.
	 */
	private static String getCmdLastStr(String command) throws Exception
	{
		String retCmdInfo = null;
		Process process = null;
		Runtime runtime = Runtime.getRuntime();
		BufferedReader in = null;
		try
		{
			process = runtime.exec(command);
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				retCmdInfo = line;
			}
		}
		catch (Exception e)
		{
			logger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (process != null)
					process.destroy();
				if (in != null)
					in.close();
			}
			catch (Exception e)
			{
			}
			logger.info("getCmdLastStr=" + command + " result=" + String.valueOf(retCmdInfo).trim());
		}
		return retCmdInfo;
	}

	/**
	 * Keeps the second output line. If only one line is produced that line is returned, and with
	 * no output the result is null.
	 */
	static String getCmdSecondStr(String command) throws Exception
	{
		String retCmdInfo = null;
		Process process = null;
		BufferedReader in = null;
		Runtime runtime = Runtime.getRuntime();
		try
		{
			process = runtime.exec(command);
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			int i = 0;
			while ((line = in.readLine()) != null)
			{
				i++;
				retCmdInfo = line;
				if (i == 2)
					break;
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		finally
		{
			try
			{
				if (process != null)
					process.destroy();
				if (in != null)
					in.close();
			}
			catch (Exception e)
			{
			}
			logger.info("getCmdSecondStr=" + command + " result=" + String.valueOf(retCmdInfo).trim());
		}
		return retCmdInfo;
	}

	@SuppressWarnings("unused")
	private static String getCmdAllStr(String command) throws Exception
	{
		String retCmdInfo = null;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		try
		{
			process = runtime.exec(command);
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				retCmdInfo = retCmdInfo + " ";
				retCmdInfo = retCmdInfo + line;
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		finally
		{
			try
			{
				if (process != null)
					process.destroy();
				if (in != null)
					in.close();
			}
			catch (Exception ex)
			{
			}
		}
		logger.debug("getCmdAllStr=" + command + " result=" + retCmdInfo.toString().trim());
		return retCmdInfo;
	}

	/**
	 * Same pattern as getCmdSecondStr, but the result is the third line, or the last line when
	 * fewer than three are produced.
	 */
	public static String getCmdThirStr(String command) throws Exception
	{
		String retCmdInfo = null;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		try
		{
			process = runtime.exec(command);
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			int i = 0;
			while ((line = in.readLine()) != null)
			{
				i++;
				retCmdInfo = line;
				if (i == 3)
					break;
			}
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		finally
		{
			try
			{
				if (process != null)
					process.destroy();
				if (in != null)
					in.close();
			}
			catch (Exception e)
			{
			}
			logger.info("command=" + "" + " result=" + String.valueOf(retCmdInfo).trim());
		}
		return retCmdInfo;
	}

	public static String getDiskTPS() throws Exception
	{

		return getCommandLastLine(OSCommand.getDiskTPS());
	}

	public static long getDiskIO()
	{
		// Long.valueOf on the last output line, so an empty result or non-numeric text throws
		// NumberFormatException to the caller.
		return Long.valueOf(getCommandLastLine(OSCommand.getDiskIO())).longValue();
	}

	/**
	 * Keeps the trimmed last output line through the shell. Exceptions are swallowed, so a failed
	 * or silent command yields an empty string rather than null.
	 */
	static String getCommandLastLine(String command)
	{
		String[] cmd = new String[]
		{ "/bin/sh", "-c", command };
		String retCmdInfo = "";
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		try
		{
			process = runtime.exec(cmd);
			process.getOutputStream().close();
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				retCmdInfo = line.trim();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (process != null)
			{
				try
				{
					process.getInputStream().close();
				}
				catch (IOException e)
				{
				}
				process.destroy();
			}
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
			logger.info("getCommandLastLine=" + command + " result=" + retCmdInfo.toString().trim());
		}
		return retCmdInfo.toString().trim();
	}

	public static int getThreadsPerchild()
	{

		return 0;
	}

	private static String getOsName()
	{
		return System.getProperty("os.name");
	}

	@SuppressWarnings("unused")
	private static boolean isExistItemFromList(String[] array, String item)
	{
		if (array == null || array.length == 0)
			return false;
		for (int i = 0; i < array.length; i++)
		{
			if (array[i].equals(item))
				return true;
		}
		return false;
	}

	public static long getTotalSwap()
	{
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		return os.getTotalSwapSpaceSize() / 1024 / 1024;
	}

	public static long getFreeSwap()
	{
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		return os.getFreeSwapSpaceSize() / 1024 / 1024;
	}

	/**
	 * Used swap as a percent of total, with integer division. For example, a total of 2048 with
	 * 1536 free gives 512 used and a result of 25.
	 */
	public static long getSwapRatio()
	{
		long tatol = getTotalSwap();
		long use = tatol - getFreeSwap();
		// With no swap configured the total is 0: nothing is swapped, the ratio is 0.
		long rate = tatol == 0 ? 0 : (use * 100) / tatol;
		return rate;
	}
	
	/**
	 * Adds every line that parses as a long and skips the rest.
	 */
	private static long totalValue(String result)
	{
		long sum = 0;
		String[] val = result.split("\n");
		for (int i = 0; i < val.length; i++)
		{
			try
			{
				sum += Long.valueOf(val[i].trim()).longValue();
			}
			catch (Exception ex)
			{
			}
		}
		return sum;
	}

	/**
	 * For each line, adds the first space-separated token if it is a long, otherwise the second.
	 * Lines where neither parses add nothing.
	 */
	private static long disktotalValue(String result)
	{
		long sum = 0;
		String[] val = result.split("\n");
		for (int j = 0; j < val.length; j++)
		{
			String[] size = val[j].trim().split(" ");
			if (size.length > 0)
			{
				try
				{
					sum += Long.valueOf(size[0].trim()).longValue();
				}
				catch (Exception ex)
				{
					try
					{
						sum += Long.valueOf(size[1].trim()).longValue();
					}
					catch (Exception ex1)
					{
					}
				}
			}
		}
		return sum;
	}

	/**
	 * The mirror of disktotalValue: tries the second token first and falls back to the first.
	 */
	private static long alldisktotalValue(String result)
	{
		long sum = 0;
		String[] val = result.split("\n");
		for (int j = 0; j < val.length; j++)
		{
			String[] size = val[j].trim().split(" ");
			if (size.length > 0)
			{
				try
				{
					sum += Long.valueOf(size[1].trim()).longValue();
				}
				catch (Exception ex)
				{
					try
					{
						sum += Long.valueOf(size[0].trim()).longValue();
					}
					catch (Exception ex1)
					{
					}
				}
			}
		}
		return sum;
	}

	/**
	 * Classifies disks against two thresholds, a free-space limit and a usage percent for level 1,
	 * and another pair for level 2. Level 3 means no alarm. The result holds the level, one text
	 * line per disk, and the free space of the disk that set the level.
	 */
	public static String[] readEveryDisk(long disk1, long rate1, long disk2, long rate2)
	{

		String str = "";
		int level = 3;
		String current = "";
		String[] a = new String[3];
		long all = 0;
		long d1 = 0;
		long d2 = 0;
		long r1 = 0;
		long r2 = 0;

		// -1 in either free-space argument disables both free-space tests by using Long.MAX_VALUE,
		// so free < d always holds.
		if (disk1 == -1 || disk2 == -1)
		{
			d1 = Long.MAX_VALUE;
			d2 = Long.MAX_VALUE;
		}
		else
		{
			d1 = disk1;
			d2 = disk2;
		}
		// -1 in either rate disables both rate tests, since every rate is >= Long.MIN_VALUE.
		if (rate1 == -1 || rate2 == -1)
		{
			r1 = Long.MIN_VALUE;
			r2 = Long.MIN_VALUE;
		}
		else
		{
			r1 = rate1;
			r2 = rate2;
		}

		// With both checks disabled, no disk is read and every element of the array, the text and
		// current-value slots included, is "3".
		if (d1 == Long.MAX_VALUE && r1 == Long.MIN_VALUE)
		{
			a[0] = String.valueOf(level);
			a[1] = String.valueOf(level);
			a[2] = String.valueOf(level);
			return a;
		}

		if (getOsName().toLowerCase().indexOf("window") >= 0)
		{
			File[] f = File.listRoots();
			for (int i = 0; i < f.length; i++)
			{
				// Keeps the first two characters of the root path, for example "C:" from "C:\".
				String disk = f[i].getPath().trim().substring(0, 2);
				try
				{
					long free = f[i].getFreeSpace() / 1024 / 1024;
					long size = f[i].getTotalSpace() / 1024 / 1024;
					long used = size - free;
					// used*100/size is computed in long arithmetic before widening to float. For
					// example, 900 used of 1000 gives 90.0, and a rate threshold of 90 with free
					// 100 under a limit of 200 yields level 1.
					float rate = size == 0 ? 100 : ((used * 100) / size);
					if (size > 0)
					{
						// all keeps the size of the last non-empty root and is set only here, so
						// on the Unix branch it stays 0.
						all = size;
						str += "diskName=" + disk + " free=" + free + " size=" + size + " rate=" + rate + "\n";
						// Level 1 is checked first and level only moves downward, so after a level 1
						// hit no later disk can change the result. A level 2 hit is kept only
						// while level is still 3.
						if (rate >= r1 && free < d1 && level > 1)
						{
							level = 1;
							current = String.valueOf(free);
						}
						else if (rate >= r2 && free < d2 && level > 2)
						{
							level = 2;
							current = String.valueOf(free);
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else
		{
			try
			{
				String command = getCommandSecondBegin(OSCommand.everyDisk);
				String[] line = command.split("\n");
				String tmpName = "";
				for (int i = 0; i < line.length; i++)
				{
					// Tokens come from split(" ") on the trimmed line, so runs of spaces produce
					// empty tokens that shift the indexes used below.
					String[] row = line[i].trim().split(" ");
					long size = 0;
					long used = 0;
					long free = 0;
					float rate = 0;

					// a long device name may stand alone on its line, with the figures on the next one
					if (row.length < 3 && tmpName.length() == 0)
					{
						if (row[0].trim().length() > 20)
						{
							tmpName = row[0].trim().substring(row[0].trim().length() - 20);
						}
						else
						{
							tmpName = row[0].trim();
						}
						continue;
					}
					else if (tmpName.length() > 0)
					{
						String disk = tmpName;
						// On a continuation line the first token is the size and the second is the
						// used amount, and free is derived from them.
						size = Long.parseLong(row[0]);
						used = Long.parseLong(row[1]);
						free = size - used;
						rate = size == 0 ? 100 : ((used * 100) / size);
						if (size > 0)
						{
							str += "diskName=" + disk + " free=" + free + " size=" + size + " rate=" + rate + "\n";
							if (rate >= r1 && free < d1 && level > 1)
							{
								level = 1;
								current = String.valueOf(free);
							}
							else if (rate >= r2 && free < d2 && level > 2)
							{
								level = 2;
								current = String.valueOf(free);
							}
						}
						tmpName = "";
						continue;
					}
					else
					{
						// A normal line is read as name, size, free, and used is derived. A parse
						// failure on any line ends the whole loop through the outer catch, keeping
						// the results gathered so far.
						String disk = row[0];
						size = Long.parseLong(row[1]);
						free = Long.parseLong(row[2]);
						used = size - free;
						rate = size == 0 ? 100 : ((used * 100) / size);
						if (size > 0)
						{
							str += "diskName=" + disk + " free=" + free + " size=" + size + " rate=" + rate + "\n";
							if (rate >= r1 && free < d1 && level > 1)
							{
								level = 1;
								current = String.valueOf(free);
							}
							else if (rate >= r2 && free < d2 && level > 2)
							{
								level = 2;
								current = String.valueOf(free);
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				logger.error(ex);
			}
		}
		a[0] = String.valueOf(level);
		a[1] = str;
		// If no disk set a level, the third slot falls back to all: the last Windows root size, or
		// 0 on Unix.
		if (current.length() <= 0)
		{
			current = String.valueOf(all);
		}
		a[2] = current;
		return a;
	}

	/**
	 * Prints the Windows received-bytes figure, scaled to MiB, for a manual check.
	 */
	public static void main(String[] args)
	{
		System.out.println(ExecutSysCmd.getetherIORecvforWindows());
	}
}
