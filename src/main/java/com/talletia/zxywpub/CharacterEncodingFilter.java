/*
 * Servlet filter that sets the request and response character encodings from the init parameters
 * reqencoding and resencoding, then passes the call down the chain; a missing parameter, or the
 * literal value default, leaves that side's encoding unchanged.
 */
package com.talletia.zxywpub;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class CharacterEncodingFilter implements Filter {
	private static final String DEFAULT = "default";
	String reqEncoding;
	String resEncoding;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

		reqEncoding = filterConfig.getInitParameter("reqencoding");
		if (reqEncoding == null) {
			reqEncoding = DEFAULT;
		}

		resEncoding = filterConfig.getInitParameter("resencoding");
		if (resEncoding == null) {
			resEncoding = DEFAULT;
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		// The request encoding has to be set before anything downstream reads parameters or the
		// body, so it happens before chain.doFilter.
		if (!reqEncoding.equals(DEFAULT)) {
			request.setCharacterEncoding(reqEncoding);
		}

		if (!resEncoding.equals(DEFAULT)) {
			response.setCharacterEncoding(resEncoding);
		}
		chain.doFilter(request, response);

	}

	@Override
	public void destroy() {

	}

}
