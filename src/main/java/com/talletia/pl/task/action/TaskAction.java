/*
 * Struts action that connects to a task server at the "ip:port" given in the request and binds
 * with a configured string. It can then start, stop, pause or continue either the checked tasks or
 * all tasks of a type. Next it queries the full task list, cuts one page of 15, and places it with
 * the paging values in request attributes for the "virtasklist" forward. A connection is opened
 * and closed within each request.
 */
package com.talletia.pl.task.action;

import com.talletia.pl.task.form.TaskActionForm;
import com.talletia.sapi.task.monitor.TaskMsgClient;
import com.talletia.sapi.task.monitor.data.AllTaskOperateRequest;
import com.talletia.sapi.task.monitor.data.AllTaskOperateResponse;
import com.talletia.sapi.task.monitor.data.BindRequest;
import com.talletia.sapi.task.monitor.data.BindResponse;
import com.talletia.sapi.task.monitor.data.ExitRequest;
import com.talletia.sapi.task.monitor.data.ExitResponse;
import com.talletia.sapi.task.monitor.data.SingleTaskOperateRequest;
import com.talletia.sapi.task.monitor.data.SingleTaskOperateResponse;
import com.talletia.webos.config.XmlConfig;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TaskAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		TaskActionForm taskForm = (TaskActionForm) form;
        TaskMsgClient taskMsgCli = new TaskMsgClient();
        BindRequest bindReq = new BindRequest();
        BindResponse bindRsp = new BindResponse();
        ExitRequest eReq = new ExitRequest();
        ExitResponse eRsp = new ExitResponse();
        
        String[] taskId = taskForm.getCheckBox();
        String host = request.getParameter("host");
        // host must look like "ip:port". A missing colon or a non-numeric port throws out of
        // execute before any connection is made.
        String[]path = host.split(":");
        String ip = path[0];
        int  port = Integer.parseInt(path[1]);          
        int taskCount = 0;
        int taskType = 0;
        int operateType = 0;
        int pageNo = 0;
        int pageSize = 15;
        int pageCount = 0;
        String isAutoRefresh = "0";
        String errorMessage = "";
        boolean linked = false;

		if (taskId == null) { 
			// With nothing checked, the length test below fails and the request goes to the
			// all-task operation.
			taskId = new String[0]; 
		}
        
		try{
            taskCount = TransParameter(request.getParameter("taskCount"));
            pageNo = TransParameter(request.getParameter("pageNo"));
            pageCount = TransParameter(request.getParameter("pageNoCount"));
            taskType = TransParameter(request.getParameter("taskType"));
			if("yes".equals(request.getParameter("refreshauto")))
				isAutoRefresh = "1";
		}
		catch(Exception e){
			  System.out.println("Exception occured when acceptting parameter");
			  e.printStackTrace();
		}
              
		// Maps START, STOP, PAUSE and CONTINUE to 1 through 4. Any other value leaves 0, which
		// only queries.
		if("START".equals(request.getParameter("actType")))
			operateType = 1;
		if("STOP".equals(request.getParameter("actType")))
			operateType = 2;
		if("PAUSE".equals(request.getParameter("actType")))
			operateType = 3;
		if("CONTINUE".equals(request.getParameter("actType")))
			operateType = 4;
	  
		// A refresh request forces a pure query even when actType is set.
		if(request.getParameter("refresh") != null)
			operateType = 0; 
		
		try{
			   System.out.println("Linking to "+ip+":"+port);
			   taskMsgCli.initialize(ip, port);
               bindReq.setRequestString(XmlConfig.getInstance().getStringValue("/config/task_config/system/bind", "").toCharArray());
			   // Presets a non-zero result, so if bind throws, the later check still takes the
			   // error branch.
			   bindRsp.setResult(1);
			   bindRsp = taskMsgCli.bind(bindReq);
			   // Marks the connection as open so the finally block can exit it if processing stops
			   // early.
			   linked = true;
        }
		catch(Exception e){
               e.printStackTrace();
			   errorMessage = "Link to server abort.";
		}

        try {
        if(bindRsp.getResult()==0)
		{
               System.out.println("OK");
               List taskRunInfoList = new ArrayList();

			   //批量执行
			   if((operateType!=0) && (taskId.length>0) && (taskId.length<taskCount))
			   {
					   try{
						   for(int i=0;i<taskId.length;i++){
							   
							   SingleTaskOperateResponse singleTaskOpRsp = new SingleTaskOperateResponse();
							   SingleTaskOperateRequest singleTaskOpReq = new SingleTaskOperateRequest(); 
                               // A non-numeric checkbox value throws here; the catch below stops
                               // the remaining tasks.
                               singleTaskOpReq.setTaskID(Integer.parseInt(taskForm.getCheckBox()[i]));
							   singleTaskOpReq.setTaskType(taskType);              
                               singleTaskOpReq.setOperateType(operateType);        
                               singleTaskOpRsp = taskMsgCli.singleTaskOperate(singleTaskOpReq);
                               // Responses with a non-zero result are dropped from the list.
                               if(singleTaskOpRsp.getResult()==0)
                                   taskRunInfoList.add(singleTaskOpRsp.getTaskRunInfo()); 
						   }
					   }catch(Exception e){
						   e.printStackTrace();
					   }	   
			   }
			   else{
				   AllTaskOperateResponse allTaskOpRsp = new AllTaskOperateResponse();
				   AllTaskOperateRequest allTaskOpReq = new AllTaskOperateRequest();  
				   try{
						   allTaskOpReq.setTaskType(taskType);              
						   allTaskOpReq.setOperateType(operateType);
                           allTaskOpRsp = taskMsgCli.allTaskOperate(allTaskOpReq);  
				   }catch(Exception e){
					   e.printStackTrace();
				   }
			  }
						                    
			  // A query with operation 0 always follows. On success its list replaces
			  // taskRunInfoList; otherwise the single-task results, if any, are shown.
			  AllTaskOperateResponse allTaskOpRsp = new AllTaskOperateResponse();
			  AllTaskOperateRequest allTaskOpReq = new AllTaskOperateRequest();
			  try{
				  allTaskOpReq.setTaskType(taskType);
				  allTaskOpReq.setOperateType(0);
				  allTaskOpRsp = taskMsgCli.allTaskOperate(allTaskOpReq);				  			  
			  }catch(Exception e){
				  e.printStackTrace();
			  }
                
              if(allTaskOpRsp.getResult()==0)
			  {
				       System.out.println("All task operation：return "+allTaskOpRsp.getTaskInfoArray().size()+"records in sum");
				       taskRunInfoList = allTaskOpRsp.getTaskInfoArray();
				       taskCount = allTaskOpRsp.getTaskCount();   
			  }
              
			  if(!taskRunInfoList.isEmpty()){
                      if(pageNo==0 || pageNo<1)
                        pageNo = 1;
                      // Ceiling division. For example, 31 entries give (31+14)/15 = 3 pages;
                      // pageNo 5 is clamped to 3, and the sublist is 30..31.
                      pageCount = (taskRunInfoList.size()+pageSize-1)/pageSize;
                      if(pageNo>pageCount)
                        pageNo=pageCount;
                            
			          if(taskRunInfoList.get((pageNo -1)*pageSize)!=null){
			        	  List tempList = new ArrayList();
			        	  int tempCount =taskRunInfoList.size();
			        	  if(taskRunInfoList.size()>pageNo*pageSize)tempCount = pageNo*pageSize;
			              // subList returns a view backed by the full list.
			              tempList = taskRunInfoList.subList((pageNo -1)*pageSize,tempCount);  
			              taskRunInfoList = tempList; 
			           }           
			  }     
			  try{
				  System.out.println("Breaking link to "+ip+":"+port);
				  // Cleared before exit so the finally block does not send a second exit.
				  linked = false;
				  eRsp = taskMsgCli.exit(eReq);
				  System.out.println("Breaking link to server successful.");
			  }catch(Exception e){
					e.printStackTrace();
					errorMessage = "Breaking link err.";
			  }
              request.setAttribute("taskRunInfo",taskRunInfoList);
              request.setAttribute("taskCount", Integer.toString(taskCount));
              request.setAttribute("taskType", Integer.toString(taskType));
              request.setAttribute("host", host);
              request.setAttribute("currentPageNo", Integer.toString(pageNo));
              request.setAttribute("pageNoCount", Integer.toString(pageCount));
              request.setAttribute("isAutoRefresh", isAutoRefresh);
        }
	    else
	    {
            // Reached when bind threw or returned a non-zero result.
            System.out.println(errorMessage);
            request.setAttribute("ErrorMessage",errorMessage);
        }      
        } finally {
            // Sends exit when bind succeeded in returning but the normal exit above was not
            // reached, such as a non-zero bind result or an exception during processing.
            if (linked) {
                try {
                    taskMsgCli.exit(eReq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return (mapping.findForward("virtasklist"));
	}	
	
    /**
     * Parses a request parameter as int. null, empty or non-numeric input gives 0, e.g. "12" gives
     * 12 and "abc" gives 0.
     */
    public int TransParameter(String par)
    {
        int temp = 0;
        if(!(par==null || "".equals(par))){
            try {
                temp = Integer.parseInt(par);
            } catch (NumberFormatException e) {
                temp = 0;
            }
        }
        return temp;
    }
}
