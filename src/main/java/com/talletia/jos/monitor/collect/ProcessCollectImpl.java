/*
 * Checks whether a configured process is running by launching operating-system commands and
 * scanning their text output line by line. judgeProcessStatus sends the check to the Windows
 * routine when the OS name contains "Windows", and to the Linux routine otherwise. Each routine
 * starts child processes, closes their input, reads their standard output and returns true on the
 * first matching line. Any exception is logged and turned into false, so callers only see a
 * boolean. One shared instance comes from getInstance, and no per-call state is kept in fields.
 */
package com.talletia.jos.monitor.collect;

import com.talletia._utillog.JOSLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProcessCollectImpl implements IProcessCollect {

	private static JOSLogger logger= JOSLogger.getLogger(ProcessCollectImpl.class);
	/**
	 * Created lazily by getInstance, which is synchronized so two threads calling it for the first
	 * time cannot build two instances.
	 */
	private static ProcessCollectImpl instance = null;
	
	private ProcessCollectImpl()
	{
		
	}
	
	public synchronized static ProcessCollectImpl getInstance() {
		if (instance == null)
			instance = new ProcessCollectImpl();
		return instance;
	}
	
	/**
	 * Works in two stages. The first stage lists the executable paths of processes named procName
	 * through wmic. With no procPath, any line that contains the name passes; with a procPath, a
	 * line must equal it ignoring case and surrounding spaces. If a path was given and not found,
	 * a second wmic call prints the full records of those processes and searches them for procPath
	 * as a substring. A null procName throws at trim and ends up as false through the generic
	 * catch.
	 */
	@Override
	public boolean isWindowsProcessExist(String procName, String procPath) 
	{
		boolean isExist = false;
		String[] cmdForProcessInList = null;
		String[] cmdForProcessNotInList = null;
		BufferedReader bReader = null; 		
		Process process = null;
		try{
			// 根据进程名称获取进程的执行文件路径
		    cmdForProcessInList = new String[] { "cmd.exe", "/C",
			    	"wmic process where name='" + procName.trim() + "' get executablepath" };
			process = Runtime.getRuntime().exec(cmdForProcessInList);
			// Closing the child's standard input means the command cannot sit waiting for input.
			process.getOutputStream().close();
			bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String pathLine = null;
            // 如果该进程的执行文件的路径不为空,则返回匹配的路径也不为空;
            // 如果该路径对应的进程不存在,就会打印"No Instance(s) Available", 此时有可能是jvm执行的jar包
            while ( (pathLine=bReader.readLine())!= null ) {
            		// 如果进程路径为空, 则表示进程在运行, 只需判断输出中包含进程名称就可以了
            		if(procPath == null || "".equals(procPath.trim())){
            			// This is a case-insensitive substring test: for procName "java.exe", a
            			// line "C:\Tools\java.exe" contains it, so the process counts as running.
            			if( pathLine.toLowerCase().indexOf(procName.trim().toLowerCase()) == -1 ) {
            				continue;
            			} else  {
            				isExist = true;
            				break;
            			}
            		} else {
            			pathLine = pathLine.toLowerCase();
            			// The procPath parameter is overwritten in lower case here, and that value
            			// is then used by the second stage.
            			procPath = procPath.toLowerCase();
            			// 如果该进程的执行文件的路径不为空,则返回的匹配的路径也不为空,且垃匹配
                		if(pathLine.trim().equals(procPath.trim())) {
                			isExist = true;
                			break;
                		}
            		}
            } 
            // 配置了路径但执行文件路径不匹配时, 在进程的完整信息中查找该路径
            if( !isExist && procPath != null && !"".equals(procPath.trim()) ) {
            	// 打印进程名称完全匹配的进程的所有信息
            	cmdForProcessNotInList = new String[] { "cmd.exe", "/C",
    			    	"wmic process where name='" + procName.trim() + "' get" };
            	// The first reader and child are closed before the second command starts, so that
            	// the earlier wmic child does not linger.
            	bReader.close();
            	process.destroy();
            	process = Runtime.getRuntime().exec(cmdForProcessNotInList);
    			process.getOutputStream().close();
    			bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                
                
                String outputLine = null;
                // 如果为true,则表示查现了该进程,即使该进程没在列表中
                while ( (outputLine=bReader.readLine())!= null ) {
                	// A substring match rather than equality, so the configured path is also found
                	// inside a longer command-line field of the record.
                	if( outputLine.toLowerCase().indexOf(procPath.toLowerCase().trim()) != -1 ) {
                		isExist = true;
                		break;
                	}
                }
                if (!isExist) {
                	process.destroy();
                }
                
            } 
		} catch (IOException e) {
			logger.error("process monitor command is error..", e);
			isExist = false;
		} catch (Exception e) {
			logger.error("error occur..", e);
			isExist = false;
		} finally {
			try{
				if( bReader != null )
					bReader.close();
			} catch (IOException e) {
				logger.error("buffer reader close exception", e);
			}
		}
		return isExist;
	}

	/**
	 * Collects PIDs from ps output filtered by procName. With no path, any PID means the process
	 * is running. With a path, lsof is queried for each PID in two passes: first its 'txt' entries
	 * must equal procPath exactly, then any lsof last field may start with procPath.
	 */
	@Override
	public boolean isLinuxProcessExist(String procName, String procPath) {
		
		boolean isExist = false;
		String[] cmdForProcessIdList = null;
		String[] cmdForNotJarProcess = null;
		String[] cmdForJarProcess = null;
		BufferedReader bReader = null; 		
		List<String> processIDList = null;	
		Process process = null;
		try {
			// 进程名称放在单引号中, 其中的单引号需要转义
			cmdForProcessIdList = new String[] { "/bin/bash", "-c",
							"ps -ef | grep '" + procName.trim().replace("'", "'\\''") + "' | grep -v grep | awk '{print $2}'" };
			process = Runtime.getRuntime().exec(cmdForProcessIdList);
			process.getOutputStream().close();

			bReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String pidLine = null;
			
			// Every output line is kept as a PID string and is pasted into lsof commands without
			// further checks.
			processIDList = new ArrayList<>();
			while ((pidLine = bReader.readLine()) != null) {
				processIDList.add(pidLine);
			}
			
			// Only null and the exact empty string skip the path checks. A blank path such as " "
			// trims to empty, and indexOf("") returns 0, so the prefix pass below then accepts the
			// first lsof line it reads.
			if (procPath != null && !"".equals(procPath)) {// 进程名称和路径都指定
				
				// 循环检查指定进程名称和路径的进程是否存在
				for (int i = 0; i < processIDList.size(); i ++) {
					cmdForNotJarProcess = new String[] { "/bin/bash", "-c",
							"lsof -p " + processIDList.get(i) + " | grep 'txt' |grep -v grep | awk '{print $NF}'" };
					// The previous reader and child are closed before each new lsof child starts.
					bReader.close();
					process.destroy();
					process = Runtime.getRuntime().exec(cmdForNotJarProcess);
					process.getOutputStream().close();
					bReader = new BufferedReader(new InputStreamReader(
							process.getInputStream()));
					
		            String pathLine = null;
		            while ( (pathLine=bReader.readLine())!= null ) {
		            		// 如果该进程的执行文件的路径不为空,则返回的匹配的路径也不为空,且垃匹配
		            		if(pathLine.trim().equals(procPath.trim())) {
		            			isExist = true;
		            			// Returning from inside the try still runs finally, which closes
		            			// the current reader.
		            			return isExist;
		            		}
		            }
				}
				
				
				// 进程路径可能只是一条命令，需要函数起始字符串进行匹配;  如：/usr/local/bin/ -cp *.jar:.
				for(int i = 0; i < processIDList.size(); i ++) {
					cmdForJarProcess = new String[] { "/bin/bash", "-c", "lsof -p " + processIDList.get(i) + " | grep -v grep | awk '{print $NF}'" };
					bReader.close();
					process.destroy();
					process = Runtime.getRuntime().exec(cmdForJarProcess);
					process.getOutputStream().close();
					bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String pathLine = null;
		            while ( (pathLine=bReader.readLine())!= null ) {
		            		// 如果该进程的执行文件的路径不为空,则返回的匹配的路径也不为空,且垃匹配
		            		if(0 == pathLine.trim().indexOf(procPath.trim())) {
		            			isExist = true;
		            			return isExist;
		            		}
		            }
				}
				
				// Reached only when neither pass matched; it destroys the last lsof child.
				process.destroy();// 子进程销毁,避免大量垃圾线程产生占用系统资源
				
			} else {// 只配置进程名称（JAR包或JAVA文件），不配置路径
				if(processIDList.size() > 0) {
					isExist = true; 
					logger.info(" process " + procName + ", whose path hasn't been configured , exist in process list..");
				} else {
					isExist = false;
					logger.info(" process " + procName + ", whose path hasn't been configured , doesn't exist in process list..");
				}
	        }
		}catch (IOException e) {
			logger.error("process monitor command is error..", e);
			isExist = false;
		}catch (Exception e) {
			logger.error("exception was found..", e);
			isExist = false;
		} finally {
			try{
				if( bReader != null )
					bReader.close();
			} catch (IOException e) {
				logger.error("buffer reader close exception", e);
			}
		}
		return isExist;
	}
	
	@Override
	public boolean judgeProcessStatus(String procName, String procPath,
			String osType) {
		// osType must be non-null, because indexOf on null throws here and is not caught. The test
		// is case-sensitive, so "windows" goes the Linux way.
		boolean isExist = false;
		if( osType.indexOf("Windows") != -1 ) {
			isExist = isWindowsProcessExist(procName, procPath);
		}
		else {
			isExist = isLinuxProcessExist(procName, procPath);
		}
		return isExist;
	}
}
