<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.talletia.sapi.task.monitor.data.TaskRunInfoBlock" %>
<%-- The view "virtasklist" of TaskAction: the tasks of one type and the actions on the checked ones --%>
<%
	String[] statusNames = { "stopped", "running", "suspended", "exiting" };
	List taskRunInfo = (List) request.getAttribute("taskRunInfo");
	String taskType = (String) request.getAttribute("taskType");
	String isAutoRefresh = (String) request.getAttribute("isAutoRefresh");
%>
<html><head><title>Tasks</title>
<% if ("1".equals(isAutoRefresh)) { %><meta http-equiv="refresh" content="10;url=task.do?host=<%= request.getAttribute("host") %>&taskType=<%= taskType %>&refresh=yes&refreshauto=yes"><% } %>
</head><body>
<% if (request.getAttribute("ErrorMessage") != null) { %>
<p>Error: <%= request.getAttribute("ErrorMessage") %> (<%= request.getParameter("host") %>)</p>
<% } else { %>
<h3><%= "1".equals(taskType) ? "Time tasks" : "Startup tasks" %> of <%= request.getAttribute("host") %></h3>
<form method="post" action="task.do">
<input type="hidden" name="host" value="<%= request.getAttribute("host") %>">
<input type="hidden" name="taskType" value="<%= taskType %>">
<input type="hidden" name="taskCount" value="<%= request.getAttribute("taskCount") %>">
<input type="hidden" name="pageNoCount" value="<%= request.getAttribute("pageNoCount") %>">
<table border="1">
<tr><th></th><th>ID</th><th>Name</th><th>Start time</th><th>Status</th><th>Run content</th></tr>
<%
	for (Iterator it = taskRunInfo.iterator(); it.hasNext();) {
		TaskRunInfoBlock block = (TaskRunInfoBlock) it.next();
		int status = block.getRunStatus();
%>
<tr><td><input type="checkbox" name="checkBox" value="<%= block.getTaskID() %>"></td>
<td><%= block.getTaskID() %></td><td><%= new String(block.getTaskName()).trim() %></td>
<td><%= new String(block.getStartTime()).trim() %></td>
<td><%= status >= 0 && status < statusNames.length ? statusNames[status] : Integer.toString(status) %></td>
<td><%= new String(block.getRunContent()).trim() %></td></tr>
<%	} %>
</table>
Page <input type="text" name="pageNo" size="3" value="<%= request.getAttribute("currentPageNo") %>"> of <%= request.getAttribute("pageNoCount") %>
<input type="checkbox" name="refreshauto" value="yes"<%= "1".equals(isAutoRefresh) ? " checked" : "" %>> refresh every 10 s<br>
<input type="submit" name="actType" value="START">
<input type="submit" name="actType" value="STOP">
<input type="submit" name="actType" value="PAUSE">
<input type="submit" name="actType" value="CONTINUE">
<input type="submit" name="refresh" value="Refresh">
</form>
<p>No task checked, or all of them: the action goes to every task of the page's type. START starts, STOP
ends, PAUSE suspends and CONTINUE resumes a task.</p>
<% } %>
<p><a href="taskmenu.jsp">Task systems</a></p>
</body></html>
