package com.talletia.jos.monitor.collect;

/**
 * Reports whether a configured process is running; the implementation picks the Windows or Linux
 * check from osType.
 */
public interface IProcessCollect {

	/**
	 * 判断windows 的进程是否在正常运行
	 * @param procName 进程名称
	 * @param procPath 进程所在路径
	 * @return 进程正常返回true 否则返回false
	 */
	boolean isWindowsProcessExist(String procName, String procPath);
	
	/**
	 * 判断Linux的进程是否在正常运行
	 * @param procName 进程名称
	 * @param procPath 进程所在路径
	 * @return 进程正常返回true 否则返回false
	 */
	boolean isLinuxProcessExist(String procName, String procPath);
	
	/**
	 * 判断进程是否初场运行. 该方法与不同的操作系统的判断方式有关
	 * @param procName 进程名称
	 * @param procPath 进程所在路径 
	 * @param osType 操作系统名称
	 * @return true 进程存在和正常执行 false 进程异常/不存在五等异常情况发生
	 */
	boolean judgeProcessStatus(String procName, String procPath, String osType);
}
