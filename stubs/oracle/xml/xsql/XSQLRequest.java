// Stand-in for Oracle's XSQL page engine, which no registry serves: it runs the page's xsql:query
// elements against the JDBC URL set in the system property xsql.<connection> and writes the result.
package oracle.xml.xsql;

public class XSQLRequest {
    private java.net.URL page;

    public XSQLRequest(java.net.URL page) {
	this.page = page;
    }

    public void process(java.io.PrintWriter out, java.io.PrintWriter err) {
	process(new java.util.Hashtable(), out, err);
    }

    public void process(java.util.Dictionary params, java.io.PrintWriter out, java.io.PrintWriter err) {
	try {
	    oracle.xml.parser.v2.DOMParser dp = new oracle.xml.parser.v2.DOMParser();
	    dp.parse(page);
	    oracle.xml.parser.v2.XMLDocument doc = dp.getDocument();
	    String connection = doc.getDocumentElement().getAttribute("connection");
	    String url = System.getProperty("xsql." + connection);
	    if (url == null)
		throw new Exception("No setting xsql." + connection + " for the connection " + connection);
	    try (java.sql.Connection con = java.sql.DriverManager.getConnection(url)) {
		// Only xsql:query elements run, and their text goes to the database as is, without Oracle
		// XSQL's {@name} substitution; other actions and the page's stylesheet instructions are
		// not applied.
		org.w3c.dom.NodeList queries = doc.getElementsByTagNameNS("urn:oracle-xsql", "query");
		for (int i = queries.getLength() - 1; i >= 0; i--) { // backwards: a replaced query may leave a live list
		    org.w3c.dom.Element query = (org.w3c.dom.Element)queries.item(i);
		    query.getParentNode().replaceChild(query(con, query, params, doc), query);
		}
	    }
	    doc.print(out);
	}
	catch (Exception e) {
	    err.println(e.getMessage());
	}
    }

    // the ROWSET of the query's rows, or the xsql-error of its failure
    private org.w3c.dom.Element query(java.sql.Connection con, org.w3c.dom.Element query, java.util.Dictionary params, org.w3c.dom.Document doc) {
	String sql = query.getTextContent();
	try (java.sql.PreparedStatement ps = con.prepareStatement(sql)) {
	    java.util.StringTokenizer st = new java.util.StringTokenizer(query.getAttribute("bind-params"));
	    for (int i = 1; st.hasMoreTokens(); i++)
		ps.setObject(i, params.get(st.nextToken()));
	    java.sql.ResultSet rs = ps.executeQuery();
	    java.sql.ResultSetMetaData md = rs.getMetaData();
	    org.w3c.dom.Element rowset = doc.createElement("ROWSET");
	    for (int num = 1; rs.next(); num++) {
		org.w3c.dom.Element row = (org.w3c.dom.Element)rowset.appendChild(doc.createElement("ROW"));
		row.setAttribute("num", String.valueOf(num));
		for (int c = 1; c <= md.getColumnCount(); c++)
		    row.appendChild(doc.createElement(md.getColumnLabel(c))).setTextContent(rs.getString(c));
	    }
	    return rowset;
	}
	catch (java.sql.SQLException e) {
	    org.w3c.dom.Element error = doc.createElement("xsql-error");
	    error.setAttribute("action", "xsql:query");
	    error.appendChild(doc.createElement("statement")).setTextContent(sql);
	    error.appendChild(doc.createElement("message")).setTextContent(e.getMessage());
	    return error;
	}
    }
}
