/*
 * EJB home interface whose create call gives clients a new XSQLDB bean reference.
 */
package synedex.valrev.xml.XSQL;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface XSQLDBHome extends EJBHome {
    /**
     * Fails with CreateException if the container cannot create the bean, or RemoteException on
     * remote-call failure.
     */
    public XSQLDB create() throws CreateException,RemoteException;

}
