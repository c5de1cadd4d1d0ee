package com.talletia.zxg10.Comm.basic;

/*最基本的接口，定义了打印日志的操作*/
public interface BasicInter
{
	/*出错并在日志中记载*/
	void RaiseErrorAndWriteLog(String errMsg);

	/*将日志记入文件*/
	void WriteLog(String logStr);
}
