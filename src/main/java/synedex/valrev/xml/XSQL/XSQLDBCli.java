/*
 * Command-line and library client for the XSQLDB bean. Constructing it looks up the bean's home
 * through JNDI on a JNP server and creates a remote bean at once, so the server must be reachable
 * before any other call. Callers then set the request name, fill the parameter table with put,
 * get, remove or clear, and call process. process sends the request with the table and turns a
 * non-empty Err either into an XSQLAppException or into an output slot. main parses its arguments
 * into exactly this sequence.
 */
package synedex.valrev.xml.XSQL;

public class XSQLDBCli {
    private String m_serverName = null;
    private String m_reqId = null;
    private XSQLDB m_xsqlDB = null;
    /**
     * Sent with every request. Entries persist between calls, except the error-handler key, which
     * process(String[]) removes.
     */
    private java.util.Hashtable m_params = new java.util.Hashtable();

    private void createObj() throws Exception {
        java.util.Hashtable jndiProperties = new java.util.Hashtable();
        jndiProperties.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        // m_serverName must be set before createObj runs, because it becomes the provider URL
        // here.
        jndiProperties.put(javax.naming.Context.PROVIDER_URL, m_serverName);
        jndiProperties.put("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");

        // Get a reference to the XSQLDB Bean
        javax.naming.Context ctx = new javax.naming.InitialContext(jndiProperties);
        Object ref = ctx.lookup("XSQLDB");

        // Get a reference from this to the Bean's Home interface
        XSQLDBHome xsqlDBHome = (XSQLDBHome) javax.rmi.PortableRemoteObject.narrow(ref, XSQLDBHome.class);
        
        // Create an XSQLDB Bean
        m_xsqlDB = xsqlDBHome.create();
    }
    
    public XSQLDBCli (String serverName) throws Exception {
	m_serverName = serverName;
	createObj();
    }
    
    public XSQLDBCli () throws Exception {
	m_serverName="jnp://localhost:1099";
	createObj();
    }
    
    
    public void setRequest(String reqId) {
	m_reqId = reqId;
    }
    
    public Object put(Object key, Object value)
    {
	return m_params.put(key,value);
    }
    
    public Object get(Object key)
    {
	return m_params.get(key);
    }

    public Object remove(Object key)
    {
	return m_params.remove(key);
    }

    public void clear()
    {
	m_params.clear();
    }
    
    public java.util.Hashtable getParam() { return m_params; }

    public String process() throws java.rmi.RemoteException, java.net.MalformedURLException, java.io.FileNotFoundException, XSQLAppException {
        String result = null;
      // Every request asks the server to log errors. If Err is absent, the resulting exception is
      // caught and logged, and null is returned.
      java.util.Hashtable answer = m_xsqlDB.process(m_reqId, m_params, true);
       try {
       String err = (String)answer.get("Err");
       if (!err.equals("")) throw new XSQLAppException(err);
       result = (String)answer.get("result");
      }
      catch (XSQLAppException e) { throw e; }
      catch (Exception e) {
	  System.err.println("Call XSQLDB Ejb error : Exception in Hashtable " + e);
      }
       return result;
    }

    /**
     * errOut[0] names an error-handler stylesheet, and errOut[1] receives the error text instead
     * of an exception being thrown. A null array, one shorter than two, or a null errOut[0] falls
     * back to throwing.
     */
    public String process(String errOut[]) throws java.rmi.RemoteException, java.net.MalformedURLException, java.io.FileNotFoundException, XSQLAppException {
        String result = null;
        
	if (errOut != null && errOut.length >= 2 && errOut[0] != null) {
	    //we have an error handler with process as parameter
	    m_params.put("xsql-errorHandler",errOut[0]);
	    // Cleared first so a value left from an earlier call is not mistaken for a new error.
	    errOut[1] = null;
	}
	try {
      java.util.Hashtable answer = m_xsqlDB.process(m_reqId, m_params, true);
       String err = (String)answer.get("Err");
       if (!err.equals("")) {
	   if (errOut != null && errOut.length >= 2 && errOut[0] != null)
	       errOut[1] = err;
	   else throw new XSQLAppException(err);
       }
       return (String)answer.get("result");
      }
      catch (XSQLAppException e) { throw e; }
      catch (Exception e) {
	  System.err.println("Call XSQLDB Ejb error : Exception in Hashtable " + e);
	  return result;
      }
      finally { //remove parameter errHandler for re-use this object
	// Runs whenever errOut has two slots, removing the handler key even when the caller put it in
	// the table rather than this method.
	if (errOut != null && errOut.length >= 2) m_params.remove("xsql-errorHandler");
      }
    }
    
    public static void main(String[] args) {
    for (int i=0; i<1; i++)
       goTest(args);
    }
    
    private static void goTest(String args[]) {
        // usage exits the JVM, so nothing below runs without the request argument.
        if (args.length < 1)
            usage();
        String serverName;
        
        serverName = "jnp://localhost:1099";
        XSQLDBCli cli;
        
        try {
            if (args.length>1) {
	    java.util.StringTokenizer st = new java.util.StringTokenizer(args[1], "=");
	    // No '=' means the second argument is the server URL. Otherwise the default server is used
	    // and the argument becomes a parameter.
	    if (st.countTokens() < 2) {
		serverName = args[1];
		cli = new XSQLDBCli(serverName);
	    }
	    else {
		cli = new XSQLDBCli();
		String key = st.nextToken();
		// Everything after the first '=' is the value: "a=b=c" gives key "a" and value "b=c".
		cli.put(key, args[1].substring(key.length()+1));
	    }
	}
	else
	    cli = new XSQLDBCli();
        
            // Arguments from the third on that contain no '=' are ignored.
            for (int i =2; i < args.length; i++) {
		java.util.StringTokenizer st = new java.util.StringTokenizer(args[i], "=");
		if (st.countTokens() >= 2) {
		    String key = st.nextToken();
		    cli.put(key, args[i].substring(key.length()+1));
		}
	    }
	  cli.setRequest(args[0]);
          String result;
	  String []errOut = new String[2];
	  // A handler passed as an xsql-errorHandler argument makes process fill errOut[1] instead of
	  // throwing. Without one, errOut[0] is null and errors throw XSQLAppException.
	  errOut[0] = (String)cli.m_params.get("xsql-errorHandler"); //get the processing error handler of params
	  result = cli.process(errOut); //call the process function with parameter errOut[] to obtain errors
        if (errOut[1] != null) System.err.println("Error returned :\n" + errOut[1]);
	System.out.println("Result : \n" + result);
        }
        catch (XSQLAppException e1) {
            System.out.println("Erreur XSQL : " + e1);
        }
        catch (Exception e) {
            System.out.println("Unexpected Exception: " + e); 
        }
        
    }    
    
    private static void usage() {
        System.out.println("Usage: \n\tXSQLDBCli xsqlFile [server (jnp://localhost:1099)] [param1=value1 param2=value2 ...]");
        System.exit(1);        
    }

}
