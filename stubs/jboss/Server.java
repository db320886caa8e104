// Stand-in for the JBoss application server, which no registry serves: it starts the JNP naming
// service on localhost:1099 and hosts the session beans of META-INF/ejb-jar.xml as RMI objects.
package jboss;

public class Server {
    private static java.util.List homes = new java.util.ArrayList(); // the exported homes stay reachable
    private static java.rmi.server.RMIServerSocketFactory localhost = port -> new java.net.ServerSocket(port, 0, java.net.InetAddress.getLoopbackAddress());

    public static void main(String[] args) throws Exception {
	System.setProperty("java.rmi.server.hostname", "localhost");
	System.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
	System.setProperty("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
	if (System.getProperty("jboss.server.home.dir") == null)
	    System.setProperty("jboss.server.home.dir", System.getProperty("user.dir"));
	org.jnp.server.NamingBeanImpl naming = new org.jnp.server.NamingBeanImpl();
	naming.start();
	org.jnp.server.Main jnp = new org.jnp.server.Main();
	jnp.setNamingInfo(naming);
	jnp.setBindAddress("localhost");
	jnp.setPort(1099);
	jnp.setRmiBindAddress("localhost");
	jnp.start();

	javax.naming.InitialContext ctx = new javax.naming.InitialContext();
	javax.naming.Context env = ((javax.naming.Context)ctx.lookup("java:comp")).createSubcontext("env");
	oracle.xml.parser.v2.DOMParser dp = new oracle.xml.parser.v2.DOMParser();
	dp.parse(Server.class.getResource("/META-INF/ejb-jar.xml"));
	org.w3c.dom.NodeList sessions = dp.getDocument().getElementsByTagName("session");
	for (int i = 0; i < sessions.getLength(); i++) {
	    org.w3c.dom.Element session = (org.w3c.dom.Element)sessions.item(i);
	    org.w3c.dom.NodeList entries = session.getElementsByTagName("env-entry");
	    for (int j = 0; j < entries.getLength(); j++) {
		org.w3c.dom.Element entry = (org.w3c.dom.Element)entries.item(j);
		// Env entries of every bean go into one shared java:comp/env, unlike JBoss, which gives
		// each bean its own.
		env.bind(text(entry, "env-entry-name"), Class.forName(text(entry, "env-entry-type")).getConstructor(String.class).newInstance(text(entry, "env-entry-value")));
	    }
	    Class ejbClass = Class.forName(text(session, "ejb-class"));
	    Class remote = Class.forName(text(session, "remote"));
	    // create(): a new bean instance behind an exported proxy of the remote interface
	    java.rmi.Remote home = (java.rmi.Remote)java.lang.reflect.Proxy.newProxyInstance(Server.class.getClassLoader(), new Class[] {Class.forName(text(session, "home"))}, (proxy, method, params) -> {
		    // Any method called on the home, even EJBHome's remove or getEJBMetaData, creates a
		    // new bean here; the bean gets a null SessionContext where a container passes a real
		    // one, and ejbRemove is never called.
		    Object bean = ejbClass.getConstructor().newInstance();
		    ((javax.ejb.SessionBean)bean).setSessionContext(null);
		    call(bean, ejbClass.getMethod("ejbCreate"), null);
		    return java.rmi.server.UnicastRemoteObject.exportObject((java.rmi.Remote)java.lang.reflect.Proxy.newProxyInstance(Server.class.getClassLoader(), new Class[] {remote},
			(p, m, a) -> call(bean, ejbClass.getMethod(m.getName(), m.getParameterTypes()), a)), 0, null, localhost);
		});
	    homes.add(home);
	    ctx.bind(text(session, "ejb-name"), java.rmi.server.UnicastRemoteObject.exportObject(home, 0, null, localhost));
	}
	System.out.println("Server ready on jnp://localhost:1099");
    }

    private static String text(org.w3c.dom.Element parent, String tag) {
	return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    // the bean's own exception, not InvocationTargetException
    private static Object call(Object bean, java.lang.reflect.Method method, Object[] params) throws Throwable {
	try {
	    return method.invoke(bean, params);
	}
	catch (java.lang.reflect.InvocationTargetException e) {
	    throw e.getCause();
	}
    }
}
