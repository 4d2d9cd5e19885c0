/*
 * Runs for each request as a servlet filter. init keeps the servlet context and an optional
 * encoding init-param, which defaults to UTF-8 when the parameter is absent. doFilter opens a
 * RequestContext for the request and passes that context's request and response down the chain.
 */
package com.kg.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 描述：全局过滤器，为每个请求创建RequestContext。
 * <pre class="brush:java;toolbar:false">
 * &lt;filter&gt;
 * 	&lt;filter-name>globalFilter&lt;/filter-name&gt;
 * 	&lt;filter-class>com.kg.web.GlobalFilter&lt;/filter-class&gt;
 * 	&lt;init-param&gt;
 *		&lt;param-name&gt;encoding&lt;/param-name&gt;
 *		&lt;param-value&gt;UTF-8&lt;/param-value&gt;
 *	&lt;/init-param&gt;
 * &lt;/filter&gt;
 * &lt;filter-mapping&gt;
 * 	&lt;filter-name&gt;globalFilter&lt;/filter-name&gt;
 * 	&lt;url-pattern&gt;/*&lt;/url-pattern&gt;
 * &lt;/filter-mapping&gt;
 * </pre>
 * <pre>
 */
public class GlobalFilter implements Filter {
	
	private ServletContext context;
	protected String encoding = "UTF-8";
	public static final String REQUEST_URI = "request_uri";


	@Override
	public void init(FilterConfig cfg) throws ServletException {
		this.context = cfg.getServletContext();
		if(cfg.getInitParameter("encoding")!=null){
			encoding = cfg.getInitParameter("encoding");
		}
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
		// Both casts assume HTTP traffic; any other request type throws ClassCastException.
		HttpServletResponse response = (HttpServletResponse) res;
        RequestContext rc = RequestContext.begin(context,
                (HttpServletRequest) req, response);
        // Under the servlet API, setting the character encoding only affects parameters not yet
        // read, so it must stay before the chain runs.
        req.setCharacterEncoding(encoding);
        chain.doFilter(rc.request(), rc.response());

	}


	@Override
	public void destroy() {

	}
}
