package synedex.valrev.xml.XSQL;

// End to end: the stand-in server hosts the bean, XSQLDBCli calls it through JNP
public class XSQLDBCliTest {
    @org.junit.BeforeClass
    public static void startServer() throws Exception {
	// XSQLRequest reads the JDBC URL for a page's connection named demo from this property, here
	// an in-memory H2 database seeded by a script.
	System.setProperty("xsql.demo", "jdbc:h2:mem:demo;INIT=RUNSCRIPT FROM 'xsql/emp.sql'");
	// Starts the naming service and bean once, before any test; it is never stopped.
	jboss.Server.main(new String[0]);
    }

    private static XSQLDBCli cli(String page, String deptno) throws Exception {
	XSQLDBCli cli = new XSQLDBCli("jnp://localhost:1099");
	cli.setRequest(page);
	cli.put("deptno", deptno);
	return cli;
    }

    @org.junit.Test
    public void commandLinePrintsTheRowsOfTheParameter() {
	java.io.PrintStream stdout = System.out;
	java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
	// main prints its result instead of returning it, so stdout is captured with autoflush and
	// restored in the finally block even if main throws.
	System.setOut(new java.io.PrintStream(out, true));
	try {
	    XSQLDBCli.main(new String[] {"emp.xsql", "jnp://localhost:1099", "deptno=10"});
	}
	finally {
	    System.setOut(stdout);
	}
	String printed = out.toString();
	// These rows depend on the seed data: CLARK must appear and SMITH must not, which shows
	// deptno=10 filtered the query.
	org.junit.Assert.assertTrue(printed, printed.startsWith("Result :") && printed.contains("<ENAME>CLARK</ENAME>"));
	org.junit.Assert.assertFalse(printed, printed.contains("SMITH"));
    }

    @org.junit.Test
    public void failedQueryThrowsTheDatabaseMessage() throws Exception {
	try {
	    cli("emp.xsql", "ten").process();
	    org.junit.Assert.fail();
	}
	catch (XSQLAppException e) {
	    org.junit.Assert.assertTrue(e.getMessage(), e.getMessage().startsWith("Data conversion error"));
	}
    }

    @org.junit.Test
    public void namedErrorHandlerReturnsTheError() throws Exception {
	// errOut[0] names the handler; errOut[1] is filled with the database message.
	String[] errOut = {"xsqlErrorDefHandler.xsl", null};
	org.junit.Assert.assertTrue(cli("emp.xsql", "ten").process(errOut).contains("<xsql-error"));
	org.junit.Assert.assertTrue(errOut[1], errOut[1].startsWith("Data conversion error"));
    }

    @org.junit.Test(expected = XSQLAppException.class)
    public void errorWithoutHandlerNameThrows() throws Exception {
	// A null handler name makes the failure throw, as with process().
	cli("emp.xsql", "ten").process(new String[2]);
    }

    @org.junit.Test(expected = java.io.FileNotFoundException.class)
    public void missingPageThrowsFileNotFound() throws Exception {
	cli("missing.xsql", "10").process();
    }
}
