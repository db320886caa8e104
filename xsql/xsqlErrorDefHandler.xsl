<?xml version="1.0"?>
<!-- The default error handler: the message of each xsql-error of the result, as text -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/">
    <xsl:for-each select="//xsql-error">
      <xsl:value-of select="message"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
