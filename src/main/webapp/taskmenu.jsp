<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.talletia.pl.task.*" %>
<%-- The task systems of WEB-INF/menu.xml, each with a link to its task pages --%>
<html><head><title>Tasks</title></head><body>
<%
	MenuConfig menuConfig = new MenuConfig();
	menuConfig.initParse(application.getRealPath("/WEB-INF"), "/");
	for (Iterator it = menuConfig.getMenu().iterator(); it.hasNext();) {
		Menu menu = (Menu) it.next();
%>
<h3><%= menu.getName() %> (<%= menu.getIp() %>:<%= menu.getPort() %>)</h3>
<ul>
<%
		for (Iterator sub = menu.getSubMenu().iterator(); sub.hasNext();) {
			SubMenu subMenu = (SubMenu) sub.next();
%>
<li><a href="<%= subMenu.getAction() %>&host=<%= menu.getIp() %>:<%= menu.getPort() %>"><%= subMenu.getValue() %></a></li>
<%		} %>
</ul>
<%	} %>
</body></html>
