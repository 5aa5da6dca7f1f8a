<?xml version="1.0" encoding="UTF-8"?>
<!-- Prints the versionParam and title parameters, then every leaf element of the input as "name: value". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:param name="versionParam"/>
  <xsl:param name="title" select="'Banner'"/>
  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="16pt"><xsl:value-of select="$title"/></fo:block>
          <fo:block>Version <xsl:value-of select="$versionParam"/></fo:block>
          <xsl:for-each select="//*[not(*)]">
            <fo:block><xsl:value-of select="local-name()"/>: <xsl:value-of select="."/></fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
