/*
 * Hands out a persistent serial number kept as the first line of a file whose path comes from the
 * SnmpConfig key /general/global/fileloc, defaulting to ./SerialNo.txt: each call reads the
 * current number and writes it plus one back. Example: a file holding 41 yields 41 and then holds
 * 42. A missing file is created, and an empty one yields 1.
 */
package com.talletia.snmp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class Counter
{
    private static BufferedReader file;
    private static String currentRecord = null;
    private static String path;

    private static String readFile(String filePath) throws FileNotFoundException
    {
        String returnStr = null;
        try
        {
            path = filePath;
            File aFile = new File(filePath);
            if (!aFile.exists())aFile.createNewFile();
            file = new BufferedReader(new FileReader(path));
            returnStr = file.readLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            System.out.println("read data wrong.");
        }
        finally
        {
            try
            {
                if (file != null)file.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // readLine returns null for an empty file, so a new counter starts at 1.
        if (returnStr == null)returnStr = "1";
        return returnStr;
    }

    private static void writeFile(String filePath, String counter) throws FileNotFoundException
    {
        path = filePath;
        // A first line that is not a number throws NumberFormatException here, before the file is
        // opened; getAlarmSerialNoStr swallows it and returns that text unchanged, and the file
        // keeps its old content.
        int Writestr = Integer.parseInt(counter) + 1;
        PrintWriter pw = null;
        try
        {
            // FileOutputStream truncates the file, so the new number replaces the old line instead
            // of being appended.
            pw = new PrintWriter(new FileOutputStream(filePath));
            pw.println(Writestr);
            pw.close();
        }
        catch (IOException e)
        {
            System.out.println("write file wrong" + e.getMessage());
            return;
        }
        finally
        {
            if (pw != null)
                pw.close();
        }
    }

    public static String getAlarmSerialNoStr()
    {
    	String path = SnmpConfig.getInstance().getStringValue("/general/global/fileloc","./SerialNo.txt");
    	
        String alarmSerialNo = null;
        try
        {
            alarmSerialNo = readFile(path);
            writeFile(path, alarmSerialNo);
        }
        catch (Exception ex)
        {

        }
        return alarmSerialNo;
    }
    static public  int getAlarmSerialNo(){
    	String serialNoStr = getAlarmSerialNoStr();
    	// readLine has already dropped the line terminator; trim removes any surrounding spaces
    	// before parsing.
    	return Integer.parseInt(serialNoStr.trim());
    }
    public static void main(String args[])
    {
    	
        // Draws two million numbers in a row, printing each multiple of 10000 and pausing 1 ms
        // between draws, then sleeps 300000 ms, which is five minutes.
        for (int i = 0; i < 2000000; i++)
        {   
        	int no = getAlarmSerialNo();
        	if(no%10000==0){
        		System.out.println(no);
        	}
            try
            {
                Thread.sleep(1L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            Thread.sleep(300000L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
