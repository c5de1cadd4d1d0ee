package com.talletia.log;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Used only for init, which starts output redirection when the container loads the servlet, and
 * destroy, which stops it. GET and POST do nothing.
 */
public class StreamServlet extends HttpServlet {
   
  	//服务器开始使用时间
	public static String timeOfBeginUse = null;

	private StreamCtrl ctrl;

	public void init() throws ServletException{	

		System.out.println("start web server log redirector .");
		
        // The daily switch time is 0:00:00, used only when log_pattern is 2.
        ctrl = new StreamCtrl(0,0,0);
        ctrl.start();
        
        System.out.println("start web server log redirector over.");
		
	}

	public void destroy() {
		if (ctrl != null)
			ctrl.stop();
		super.destroy();
	}
	
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
    	
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
    	
    }

}
