/*
 * Keeps a persistent integer counter as one line in count.txt and, separately, pulls field pairs
 * out of a comma-separated file. AddCount reads the stored value through getCount, increments it
 * and stores it with writeCount. The counter methods synchronize on the instance, so the
 * read-increment-write is atomic only among callers sharing one object.
 */
package com.talletia.zxywpub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class counter {
	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	private String	strFile = "count.txt";
	
	/**
	 * The void return type makes this an ordinary method, not a constructor; objects come from the
	 * default constructor.
	 */
	public void counter(){
	}
	

	public synchronized int AddCount()
	{
		String strCurCount=getCount();
		// Leading zeros parse as decimal, so "0000000041" gives 41; a non-numeric line, or the
		// "9999999999" returned for an over-long one, throws NumberFormatException.
		int curcount=new Integer(strCurCount).intValue();
		curcount++;
		// Stored unpadded, so 42 is written as "42"; a failed write is only logged, so the
		// returned count may not persist.
		writeCount(curcount+"");
		return curcount;
	}
	
	public synchronized void writeCount(String	strCountWrite)
	{
		try{
			// FileOutputStream truncates the file, so the new value replaces the old line.
			PrintWriter pw=new PrintWriter(new FileOutputStream(strFile));
			pw.println(strCountWrite);
			pw.close();
		}
		catch(IOException e){
			System.out.println("Write file error:"+e.getMessage());
		}
	}
	
	public synchronized String getCount()
	{
		String strCount;
		try{
			BufferedReader	inf=new BufferedReader(new FileReader(strFile));
			strCount=inf.readLine();
			inf.close();
		}
		catch(Exception e){
			System.out.println("Get counter error:"+e.getMessage());
			// A missing or unreadable file counts as zero.
			return reChar('0',10);
		}
		// an empty file yields no line and counts as zero
		int len=strCount==null?0:strCount.length();
		if(len<=0)return reChar('0',10);
		// Values longer than ten characters are capped to ten nines.
		if((len>10))return reChar('9',10);
		int leftLen=10-len;
		// Example: "42" has length 2, so eight zeros are prepended, giving "0000000042".
		return reChar('0',leftLen)+strCount;
	}
	private String reChar(char c,int num){
		if(num<=0)return "";
		String s="";
		for(int i=0;i<num;i++){
			s=s+c;
		}
		return s;
	}
	
	/****
	 * 分解字符串文件
	 * @param sFile 输入的分解文件
	 * @return 分解后的字符串
	 * @throws ZXFTPException 
	 */
	public String  divstatistic(String sFile) throws ZXFTPException  
	{
		String sRet= "";
	
	    String record = null;
	    String Commit="";
	    Vector vTmp = null; 
	    Vector vTmp1 = null; 
	   
	
	    int i =0;
	    int inow =0;
	
	     
	    // At most 1000 matching records are collected; later lines are still read but skipped.
	    int imax = 1000;
	    int ia=0,ib=0;
	    FileReader fr = null;
        try
        {      
	    	fr = new FileReader(new File(sFile));
            BufferedReader br = new BufferedReader(fr);
            record = new String();
            
            while ((record = br.readLine()) != null)  
            {
        	    if(!record.equals("")&&imax>inow)
        	    {
        		    vTmp = publicfunc.DevideStr(record,",");
     	  
        		    // i stays 0, so every index is an absolute field position; only records whose
        		    // first field is "23" are used.
        		    String sa=vTmp.get(i).toString(); 
        		    if (sa.equals("23"))
        		    {  
        			    String sa1=vTmp.get(i+1).toString(); 
        			    String sa2=vTmp.get(i+2).toString(); 
        			    String sa3=vTmp.get(i+3).toString(); 
        			    String sa4=vTmp.get(i+4).toString(); 
        			    String sa5=vTmp.get(i+5).toString(); 
        			    String sa6=vTmp.get(i+6).toString(); 
        			    String sa7=vTmp.get(i+7).toString(); 
        			    String sa8=vTmp.get(i+8).toString(); 
        			    String sa9=vTmp.get(i+9).toString(); 
        			    String sa10=vTmp.get(i+10).toString(); 
        			    String sa11=vTmp.get(i+11).toString(); 
        			    String sa12=vTmp.get(i+12).toString(); 
        			    String sa13=vTmp.get(i+13).toString(); 
        			    String sa14=vTmp.get(i+14).toString(); 
        			    String sa15=vTmp.get(i+15).toString(); 
        			    String sa16=vTmp.get(i+16).toString(); 
        			    String sa17=vTmp.get(i+17).toString(); 
        			    String sa18=vTmp.get(i+18).toString(); 
        			    String sa19=vTmp.get(i+19).toString(); 
        			    String sa20=vTmp.get(i+20).toString(); 
        			    String sa21=vTmp.get(i+21).toString(); 
        			    String sa22=vTmp.get(i+22).toString(); 
        			    String sx=vTmp.get(i+23).toString();
        			   
        			    vTmp1 =publicfunc.DevideStr(sx,":"); 
    		    
        			    String sxa=vTmp1.get(i).toString();
        			    String sxa1=vTmp1.get(i+1).toString();
        			    String sxa2=vTmp1.get(i+2).toString();
        		    
        			    String sy=vTmp.get(i+24).toString();
        			    
        			    vTmp1 =publicfunc.DevideStr(sy,":"); 
    		    
        			    String sya=vTmp1.get(i).toString();
        			    String sya1=vTmp1.get(i+1).toString();
        			    String sya2=vTmp1.get(i+2).toString();
        		    
        		        // Appends element 0 of fields 23 and 24 after each is split on ':', so
        		        // "10:20:30" and "11:05:00" add "10-11|".
        		        sRet+=sxa+"-"+sya+"|";
        			    inow++;
        			    
        		    }
        		   
	        	}
            }
            	
            br.close();
            fr.close();
               
	     }                                                               
	     catch (IOException e) 
	     {  
	    	throw new ZXFTPException(ErrCode.ZXFTP_ERR_COMMON_IO+"sepret devide(): "+e.getMessage());
	     }  
	     finally
	     {
	    	 if (fr != null) try { fr.close(); } catch (IOException e) { }
	     }
	return(sRet);
		
		
		
	}
	
	


}
