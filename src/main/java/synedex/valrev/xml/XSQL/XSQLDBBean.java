/*
 * Session bean that runs XSQL pages on the server and returns their output together with an error
 * text. ejbCreate fixes a base directory once. The string overloads use it to resolve the request,
 * and _process uses it to resolve the error stylesheet. All four public process methods funnel
 * into _process. That method runs the request, may transform its output with an error-handling
 * stylesheet, and packs "result" and "Err" into a Hashtable.
 */
package synedex.valrev.xml.XSQL;

public class XSQLDBBean implements javax.ejb.SessionBean {
    private javax.ejb.SessionContext sessionContext;
    /**
     * Overwritten by every call to _process, so it only ever holds the most recent request.
     */
    private oracle.xml.xsql.XSQLRequest req = null;
    /**
     * Base directory set in ejbCreate; string requests and error stylesheet names are resolved
     * against it.
     */
    private String path = null;
    
    private java.util.Hashtable _process(java.net.URL req, java.util.Dictionary params, boolean logInServer)
    {
	this.req = new oracle.xml.xsql.XSQLRequest(req);
        java.io.StringWriter swOut = new java.io.StringWriter();
        java.io.StringWriter swErr = new java.io.StringWriter();
	// The handler name travels as an ordinary parameter and is removed from the given dictionary
	// so the XSQL page does not receive it. When it is absent the default stylesheet is used,
	// while "none" or an empty value disables the handler step.
	String errorHandler = (params == null) ? null : (String)params.get("xsql-errorHandler");
	if (errorHandler != null)
	    params.remove("xsql-errorHandler");
	else
	    errorHandler = "xsqlErrorDefHandler.xsl";
	if (params == null)
	    this.req.process(new java.io.PrintWriter(swOut),new java.io.PrintWriter(swErr));
	else
        this.req.process(params, new java.io.PrintWriter(swOut),new java.io.PrintWriter(swErr));
	String sErrSys = swErr.toString();
	if (sErrSys.equals("") && !errorHandler.equals("none") && !errorHandler.equals("")) { //+ Error management : if no system error and an errorHandler is set, apply it to the result to fill the Err field
	    try {
		java.io.StringReader sr = new java.io.StringReader(swOut.toString());
		oracle.xml.parser.v2.DOMParser dp = new oracle.xml.parser.v2.DOMParser();
		dp.parse(sr);
		oracle.xml.parser.v2.XMLDocument xmlDoc = dp.getDocument();

		oracle.xml.parser.v2.XSLProcessor xslt = new oracle.xml.parser.v2.XSLProcessor();

		oracle.xml.parser.v2.XSLStylesheet sheet = xslt.newXSLStylesheet(synedex.valrev.xml.utils.URLUtils.newURL(errorHandler, path));

		// The stylesheet output is appended to the same buffer as the (empty) request errors, so
		// it becomes the Err value returned to the caller.
		xslt.processXSL(sheet, xmlDoc, new java.io.PrintWriter(swErr));
	    }
	    catch (Exception e) {
		// A parse, stylesheet-loading or transform failure replaces the error text, so Err reports
		// that failure instead of handler output.
		sErrSys = "XSLT Error : "+e.toString();
	    }
	    
	}
	// The result table is returned whether or not an error occurred; errors reach the caller only
	// through Err.
	if (logInServer && !sErrSys.equals(""))
	    System.err.println("Error : XSQLDB Ejb : " + sErrSys);
	java.util.Hashtable ps = new java.util.Hashtable();
	try {
	ps.put("result",swOut.toString());
	if (!sErrSys.equals(""))
	    ps.put("Err",sErrSys); //+ a system error takes precedence over the error handler output
	else
	    ps.put("Err",swErr.toString());
	}
	catch (Exception e) {
	    System.err.println("Error : XSQLDB Ejb : Exception in paramset "+e);
	}
        return ps;
    }
    
    public void setSessionContext(javax.ejb.SessionContext ctx) {
        sessionContext = ctx;
    }

    public void ejbPassivate() {
    }

    public void ejbActivate() {
    }

    public void ejbRemove() {
    }

    public void ejbCreate() throws javax.ejb.CreateException, java.rmi.RemoteException {
	try {
	javax.naming.InitialContext initContext = new javax.naming.InitialContext();
	path = System.getProperty("jboss.server.home.dir");	
	// For example, a server home of /srv/jb and an XSQLPATH of xsql give /srv/jb/xsql; any naming
	// failure falls back to the working directory ".".
	path += "/"+initContext.lookup("java:/comp/env/XSQLPATH");
	}
	catch(Exception e) {
	    path = ".";
	}
    }
    
    public java.util.Hashtable process(java.net.URL req, boolean logInServer) {
	return _process(req, null, logInServer);
    }
    
    public java.util.Hashtable process(java.net.URL req, java.util.Dictionary params, boolean logInServer) {
	return _process(req, params, logInServer);
    }

    public java.util.Hashtable process(java.lang.String req, boolean logInServer) throws java.net.MalformedURLException, java.io.FileNotFoundException {
	java.net.URL _req = synedex.valrev.xml.utils.URLUtils.newURL(req, path);
	return _process(_req, null, logInServer);
    }
    
    public java.util.Hashtable process(java.lang.String req, java.util.Dictionary params, boolean logInServer) throws java.net.MalformedURLException, java.io.FileNotFoundException {
	java.net.URL _req = synedex.valrev.xml.utils.URLUtils.newURL(req, path);
	return _process(_req, params, logInServer);
    }
}
