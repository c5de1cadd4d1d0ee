/*
 * Uploads one local file to a remote FTP server on its own thread and reports the outcome as an
 * SNMP trap. The constructor turns numbered command parameters into a slot array and rejects an
 * incomplete set with a trap and an exception. run then checks the local file, parses the remote
 * target, connects and retries the upload. At the end run sets cmdStatus on the shared command
 * parameter object to 1 whatever the outcome, which marks the command finished.
 */
package com.talletia.snmp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.common.SNMPAlarmCode;
import com.talletia.webos.sapi.ServiceAccess;
import com.talletia.webos.sapi.ftp.FTPService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FtpTransfer extends Thread
{
	private static JOSLogger logger = JOSLogger
			.getLogger(FtpTransfer.class);

	private String[] arr;

	private FTPService ftpc = ServiceAccess.getFTPService();
	
	/**
	 * The constructor appends the command ID to these trap prefixes, so for ID 7 success reads
	 * 1=1;2=0;3=7; field 2 is 1 for a general failure and 2 when the local file is missing.
	 */
	private String SUCC_RET = "1=1;2=0;3=";
	private String FAIL_RET = "1=1;2=1;3=";
	private String FAIL_RET_1 = "1=1;2=2;3=";
	private String REPONSE_RET = "1=0;2=0;3=";
	/**
	 * Read once at class load, with defaults: the local directory that holds the files to upload,
	 * and the retry count.
	 */
	private static String path = SnmpConfig.getInstance().getStringValue("/general/global/ftpLocalPath","/home/zxin10/was/tomcat/webapps/iptvepg/WEB-INF/statics");
	private static int repeat_times =SnmpConfig.getInstance().getIntValue("/general/global/repeatuploadtimes",3);
	CmdParameterInstrument cmdpara;
	/**
	 * 有参构造方法
	 * 
	 * @param cmdID
	 *            命令ID
	 * @param paraNUM
	 *            参数个数
	 * @param paras
	 *            字符串数组
	 * @param paraent
	 *            命令参数
	 * @throws Exception
	 */
	public FtpTransfer(String cmdID,int paraNUM, String[] paras,CmdParameterInstrument paraent)
			throws Exception
	{
		cmdpara =paraent;
		 SUCC_RET = SUCC_RET +cmdID;
		 FAIL_RET = FAIL_RET +cmdID;
		 FAIL_RET_1 = FAIL_RET_1 + cmdID;
		 REPONSE_RET = REPONSE_RET +cmdID;
		arr = new String[paraNUM];
		int flag = 0;
		// Each entry must look like n=value with n at most paraNUM, and it fills arr[n-1]. Entries
		// without =, with an empty value, or whose value itself contains = (the split gives more
		// than two parts) are skipped; a non-numeric n throws NumberFormatException.
		for (int i = 0; i < paras.length && flag < paraNUM; i++)
		{
			String[] tmp = null;
			if (paras[i].indexOf("=") != -1)
			{
				tmp = paras[i].split("=");
				if (Integer.parseInt(tmp[0]) <= paraNUM && tmp.length == 2
						&& !"".equals(tmp[1]) && null != tmp[1])
				{
					arr[Integer.parseInt(tmp[0]) - 1] = tmp[1];
					flag++;
				}
			}
		}

		// At least five filled slots are needed because run reads arr[1] through arr[4], with
		// arr[4] as the file name.
		if (paras.length < paraNUM || flag != paraNUM || paraNUM < 5)
		{
			logger
					.error("##SNMP-ERROR-40006:Number of parameters is less than the value specified paraNumber or paraNumber not equal to 5.");
			WebServerSnmpAgentTrap.trap(SNMPAlarmCode.FtpUpLoadCode, 3, 2,FAIL_RET +";10=Number of parameters is less than the value specified paraNumber or paraNumber not equal to 5", 0, 0, 2);
			throw new Exception("##SNMP-ERROR-40006:Number of parameters is less than the value specified paraNumber or paraNumber not equal to 5.");
		}
	}

	public void run()
	{
		logger.debug("begin start run FtpTransfer");
		try
		{
			// 检查本地文件是否存在
			File file = new File(path);
			if (!file.isDirectory())
			{
				WebServerSnmpAgentTrap.trap(SNMPAlarmCode.FtpUpLoadCode, 3,2,FAIL_RET + ";10=The specified path is not a directory",0,0,2);
				throw new IOException(path + " is not a Directory.");
			}
			boolean f_exist = false;
			String[] filename = file.list();

			// The name in arr[4] must equal a directory entry exactly; a connection is only
			// attempted after it is found.
			for (int i = 0; i < filename.length; i++)
			{
				if (filename[i].equals(arr[4]))
				{
					f_exist = true;
					break;
				}
			}
			if (!f_exist)
			{
				WebServerSnmpAgentTrap.trap(SNMPAlarmCode.FtpUpLoadCode, 3,2,FAIL_RET_1 + ";10=Specified file does not exist",0,0,2);				
				throw new FileNotFoundException(arr[4] + "is not found in "
						+ path);
			}

			int port = 21;
			String re_path= null;
			// 分割出端口号
			String[] remotePath = arr[1].split(":");
			if (remotePath.length == 3)
			{
				port = Integer.parseInt(remotePath[1]);
				re_path = remotePath[2];
			}
			else if (remotePath.length < 2)
			{
				WebServerSnmpAgentTrap.trap(SNMPAlarmCode.FtpUpLoadCode, 3,2,FAIL_RET + ";10=The specified remote path is invalid",0,0,2);
				throw new Exception("remote path[" + arr[1] + "] is invalid.");
			}
			else
			{
				re_path=remotePath[1];
			}

			// ftp登录
			boolean res = ftpc.connect(remotePath[0], port, arr[2], arr[3]);
			if (!res )
			{
				WebServerSnmpAgentTrap.trap(SNMPAlarmCode.FtpUpLoadCode, 3,2,FAIL_RET + ";10=connect to host[" + remotePath[0] + "] fail.",0,0,2);
				throw new Exception("connect to host["+remotePath[0]+"] fail.");
			}

			// 上传文件
			int i = 0;
			boolean flag = false;
			
			// i is raised before each attempt, so with repeat_times 3 the upload is tried up to
			// four times; the loop stops at the first success.
			while (i <= repeat_times)
			{
				// 重复指定次数上传文件
				i++;
				if (ftpc.uploadFile(path, arr[4], re_path, arr[4], false))
				{
					flag = true;
					break;
				}
				else
				{
					continue;
				}
			}

			if (flag)
			{
				logger.debug("upload File successful.");
				WebServerSnmpAgentTrap.trap(SNMPAlarmCode.FtpUpLoadCode, 3,2,SUCC_RET,0,0,2);
			}
			else
			{
				logger.debug("upload File failed.");
				WebServerSnmpAgentTrap.trap(SNMPAlarmCode.FtpUpLoadCode, 3,2,FAIL_RET,0,0,2);
			}
		}
		catch (FileNotFoundException e)
		{
			logger.error(e.getMessage(),e);
		}
		catch (IOException e)
		{
			logger.error(e.getMessage(),e);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(),e);
		}
		finally
		{
			// Also runs after the failure traps and exceptions above, so the command is marked
			// done on those paths too.
			this.cmdpara.cmdStatus = new Integer(1);
		}
		logger.debug("end start run FtpTransfer");
	}

	/**
	 * Prints 2, the number of pieces a colon split gives for this host:port sample.
	 */
	public static void main(String[] args)
	{
		String str = "12.23.4343.12:23233";
		String[] arr = str.split(":");
		System.out.println(arr.length);

	}

}
