<?xml version="1.0" encoding="UTF-8"?>
<!--
  Merges two upgrade configuration documents.
  The transformed document is the primary configuration; the parameter docPath is the path (or URI)
  of the configuration to merge into it. The result is the primary document with, appended under
  its root element, every child element of the other document's root that the primary document
  doesn't have yet. Two elements are the same when they have the same name and the same name, id,
  type and deviceType attributes; elements without any of these attributes are compared by their
  text content too. Elements of the primary document are never changed.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

  <xsl:param name="docPath"/>

  <xsl:variable name="docUri">
    <xsl:choose>
      <xsl:when test="contains($docPath, ':/') and not(substring($docPath, 2, 2) = ':/')">
        <xsl:value-of select="$docPath"/>
      </xsl:when>
      <xsl:when test="starts-with($docPath, '/')">
        <xsl:value-of select="concat('file://', $docPath)"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="concat('file:///', translate($docPath, '\', '/'))"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:variable>

  <xsl:variable name="otherDoc" select="document($docUri)"/>

  <xsl:template match="/*">
    <xsl:variable name="existing" select="*"/>
    <xsl:copy>
      <xsl:copy-of select="@*"/>
      <xsl:copy-of select="node()"/>
      <xsl:for-each select="$otherDoc/*/*">
        <xsl:variable name="key">
          <xsl:call-template name="key"/>
        </xsl:variable>
        <xsl:variable name="found">
          <xsl:for-each select="$existing">
            <xsl:variable name="existingKey">
              <xsl:call-template name="key"/>
            </xsl:variable>
            <xsl:if test="$existingKey = $key">x</xsl:if>
          </xsl:for-each>
        </xsl:variable>
        <xsl:if test="$found = ''">
          <xsl:copy-of select="."/>
        </xsl:if>
      </xsl:for-each>
    </xsl:copy>
  </xsl:template>

  <!-- The identity of the context element. -->
  <xsl:template name="key">
    <xsl:value-of select="concat(name(), '|', @name, '|', @id, '|', @type, '|', @deviceType, '|',
      substring(normalize-space(.), 1 div not(@name | @id | @type | @deviceType)))"/>
  </xsl:template>
</xsl:stylesheet>
