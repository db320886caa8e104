/*
 * Checked exception carrying an error message returned by the XSQL service.
 */
package synedex.valrev.xml.XSQL;

public class XSQLAppException extends java.lang.Exception implements java.io.Serializable {
    public XSQLAppException(String msg)
    {
	    super(msg);
    }
}
