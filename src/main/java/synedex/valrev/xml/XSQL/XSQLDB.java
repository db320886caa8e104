/*
 * Remote business interface of the XSQL session bean. Each overload runs one XSQL request, given
 * as a URL or as a string that the server resolves, with or without parameters. It returns a table
 * holding the "result" output and an "Err" text.
 */
package synedex.valrev.xml.XSQL;

public interface XSQLDB extends java.rmi.Remote, javax.ejb.EJBObject {
	public java.util.Hashtable process(java.net.URL req, boolean logInServer) throws java.rmi.RemoteException;
	public java.util.Hashtable process(java.net.URL req, java.util.Dictionary params, boolean logInServer) throws java.rmi.RemoteException;
	public java.util.Hashtable process(java.lang.String req, boolean logInServer) throws java.rmi.RemoteException, java.net.MalformedURLException, java.io.FileNotFoundException;
	public java.util.Hashtable process(java.lang.String req, java.util.Dictionary params, boolean logInServer) throws java.rmi.RemoteException, java.net.MalformedURLException, java.io.FileNotFoundException;
}
