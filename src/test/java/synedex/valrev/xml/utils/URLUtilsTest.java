/*
 * Checks the three outcomes of newURL: a relative file name resolved against a directory, a
 * well-formed URL returned unchanged despite a path, and a missing file reported with its path.
 */
package synedex.valrev.xml.utils;

public class URLUtilsTest {
    @org.junit.Test
    public void newURLResolvesFilesAndKeepsURLs() throws Exception {
	java.io.File file = new java.io.File("pom.xml").getAbsoluteFile();
	org.junit.Assert.assertEquals(file.toURI().toURL(), URLUtils.newURL("pom.xml", file.getParent()));
	org.junit.Assert.assertEquals(new java.net.URL("http://localhost/emp.xsql"), URLUtils.newURL("http://localhost/emp.xsql", "xsql"));
	try {
	    URLUtils.newURL("missing.xsql", file.getParent());
	    org.junit.Assert.fail();
	}
	catch (java.io.FileNotFoundException e) {
	    org.junit.Assert.assertTrue(e.getMessage().endsWith("missing.xsql"));
	}
    }
}
