/*
 * Writes timestamped lines to one file per module per day in the given folder, through a writer
 * that is opened on the first write. println writes "Stat_" .csv files and starts an empty file
 * with a header chosen by module name; printSQLln writes .log files with no header. Both methods
 * compare the stored day with today and, when it has changed, close the writer and open the new
 * day's file truncated. The two methods share pwLog and filename, so whichever is called first
 * decides the file the writer stays on until the day changes.
 */
package com.talletia.jos.common;

import com.talletia.util.TypeUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintLogs {
	
	/**
	 * Flushes on every println. Stays null until the first write, and falls back to standard
	 * output if the file cannot be opened.
	 */
	private PrintWriter pwLog;
	
	private String foldname = "";
	/**
	 * Both day stamps are taken at construction and checked on each write to detect a new day.
	 */
	private String dateformat = "";
	private String SQLLogdf = "";
	
	String filename = "";
	
    String dbhead = "";
    
    public  PrintLogs(String foldname){
    	this.foldname = foldname;

    	dateformat = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    	SQLLogdf = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File dir = new File(foldname);
		if (!dir.exists()) {
			// Creates the folder and any parents, so the later FileWriter has a directory to write
			// into.
			dir.mkdirs();// 如果没有这个文件夹就创建
		}
    }

    public synchronized void println(String modul, String name, String msg) {
    	// Recomputed on every call, but only used when a writer is being opened.
    	filename = foldname+"Stat_" + modul +"_"+ dateformat + ".csv";
        if (pwLog == null) {
            // The header depends on the module name. Any name not listed leaves dbhead as "", so a
            // blank line is written as the header.
            if(modul!=null && modul.equals("ZXDB")){
                StringBuilder sb=new StringBuilder();
                // Each column label goes through TypeUtil.getStr with its own width, and the
                // labels are joined into one header line.
                sb.append(TypeUtil.getStr("TimeStamp",28))
                .append(TypeUtil.getStr("$group",9))
                .append(TypeUtil.getStr("createConns",16))
                .append(TypeUtil.getStr("createConnFails",20))
                .append(TypeUtil.getStr("closeConns", 12))
                .append(TypeUtil.getStr("requests", 12)) 
                .append(TypeUtil.getStr("requestFails",16))
                .append(TypeUtil.getStr("maxRespones", 16))
                .append(TypeUtil.getStr("minRespones", 16))
                .append(TypeUtil.getStr("arvRespones", 16))
                .append(TypeUtil.getStr("busyCnt", 12))
                .append(TypeUtil.getStr("freeCnt", 12))
                .append(TypeUtil.getStr("timeouts", 12))
                .append(TypeUtil.getStr("execWarn", 12))
                .append(TypeUtil.getStr("arvSQLExcuteTime", 20))
                // SQL响应时间分布
                .append(TypeUtil.getStr("0-10ms",8))
                .append(TypeUtil.getStr("11-50ms",12))
                .append(TypeUtil.getStr("51-100ms",12))
                .append(TypeUtil.getStr("101-200ms",12))
                .append(TypeUtil.getStr("201-500ms",12))
                .append(TypeUtil.getStr("501-1000ms",12))
                .append(TypeUtil.getStr("1s-3s",8))
                .append(TypeUtil.getStr("3s-5s",8))
                .append(TypeUtil.getStr("5s-10s",8))
                .append(TypeUtil.getStr("over10s",7));
                
                dbhead=sb.toString();
            }else if(modul!=null && modul.equals("R01Link")){
               dbhead="TimeStamp\t$PNode          SendC       ReceC           LostC   DisconnC";    
            }else if(modul!=null && modul.equals("R01Listener")){
               dbhead="TimeStamp\t$PNO    RUNNUM          WAIT";    
            }else if(modul!=null && modul.equals("R01Stock")){
               dbhead="TimeStamp\t        Stock";    
            }else if(modul!=null && modul.equals("SNMP")){
               dbhead="TimeStamp\t   Alarm      Restore      Notify";    
            }
            try {
                // Opens in append mode, so a restart on the same day keeps earlier lines.
                pwLog = new PrintWriter(new FileWriter(filename, true), true);
            } catch (Exception e) {
            	e.printStackTrace();
                if (pwLog != null) {
                    pwLog.close();
                }
                // From here on, lines for this instance go to the console.
                pwLog = new PrintWriter(System.out);
            }
            
            File f = new File(filename);
            // The header is written only when the file is empty, so reopening an existing day file
            // does not repeat it. After the console fallback the file length is 0, so the header
            // goes to the console.
            if(f.length()<=0){//第一次保存，给定标题头
                pwLog.println(dbhead);
            }
        } else if(!dateformat.endsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))){
        	//第二天到了重新写新的文件
            dateformat = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            filename = foldname+"Stat_" + modul +"_"+ dateformat + ".csv";
            pwLog.close(); //关闭原来的PrintWriter
            try {
                // Passing false truncates, so if the new day's file already exists its earlier
                // lines are lost.
                pwLog = new PrintWriter(new FileWriter(filename, false), true);//第二天清空文件，直接覆盖以前的记录
            } catch (IOException e) {
                if (pwLog != null)
                    pwLog.close();
                e.printStackTrace();
                pwLog = new PrintWriter(System.out);//第二天新建文件失败，会在控制台打印
            }
            //give file head title
            pwLog.println(dbhead);//第二天给文件添加头 
        }
		// Line format is "yyyy-MM-dd HH:mm:ss", a comma, a tab, then the message.
		pwLog.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+",\t"+msg);//写记录
    }
    
    public synchronized void printSQLln(String modul, String msg) {
    	// The name is folder, module, "_", yyyyMMdd and ".log". Log's cleaner only removes such
    	// files when the name starts with its fixed 8-character prefix and the date sits at
    	// characters 8 to 15.
    	filename = foldname +modul+ "_" + SQLLogdf + ".log";
    	
        // Unlike println, no header is written for SQL logs.
        if (pwLog == null) {
            try {
                pwLog = new PrintWriter(new FileWriter(filename, true), true);
            } catch (Exception e) {
            	e.printStackTrace();
                if (pwLog != null) {
                    pwLog.close();
                }
                pwLog = new PrintWriter(System.out);
            }
        } else if(!SQLLogdf.endsWith(new SimpleDateFormat("yyyyMMdd").format(new Date()))){
        	//第二天到了重新写新的文件
            SQLLogdf = new SimpleDateFormat("yyyyMMdd").format(new Date());
            filename = foldname +modul+ "_" + SQLLogdf + ".log";
            pwLog.close(); //关闭原来的PrintWriter
            try {
                pwLog = new PrintWriter(new FileWriter(filename, false), true);//第二天清空文件，直接覆盖以前的记录
            } catch (IOException e) {
                if (pwLog != null)
                    pwLog.close();
                e.printStackTrace();
                pwLog = new PrintWriter(System.out);
            }
        }
        // Timestamp and message are separated by a tab only, with no comma.
        pwLog.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"\t"+msg);
    }

    public static final void main(String[] args) {

    }
}
