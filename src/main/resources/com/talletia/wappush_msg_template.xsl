<?xml version="1.0" encoding="UTF-8"?>
<!-- WAP push (notify/adapter/wappush/WapPushMsgCreator): turns <CDSWAPMessage> into the multipart/related
     body posted to the PPG, a PAP 2.0 push-message part and a Service Indication part. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/CDSWAPMessage">
    <xsl:text>--</xsl:text><xsl:value-of select="MIME_BOUNDARY"/><xsl:text>&#10;Content-Type: application/xml&#10;&#10;</xsl:text>
    <xsl:text>&lt;?xml version="1.0"?&gt;&#10;&lt;!DOCTYPE pap PUBLIC "-//WAPFORUM//DTD PAP 2.0//EN" "http://www.wapforum.org/DTD/pap_2.0.dtd"&gt;&#10;</xsl:text>
    <xsl:text>&lt;pap&gt;&lt;push-message push-id="</xsl:text><xsl:value-of select="MSG_ID"/>
    <xsl:text>" source-reference="</xsl:text><xsl:value-of select="SOURCE_REF"/><xsl:text>"</xsl:text>
    <xsl:if test="string(PUSH_MSG_LISTENER_URL)">
      <xsl:text> ppg-notify-requested-to="</xsl:text><xsl:value-of select="PUSH_MSG_LISTENER_URL"/><xsl:text>"</xsl:text>
    </xsl:if>
    <xsl:text>&gt;&lt;address address-value="WAPPUSH=</xsl:text><xsl:value-of select="RECIPIENT"/>
    <xsl:text>/TYPE=</xsl:text><xsl:value-of select="IP_BEARER"/><xsl:text>@ppg"/&gt;</xsl:text>
    <xsl:text>&lt;quality-of-service priority="</xsl:text><xsl:value-of select="PRIORITY"/>
    <xsl:text>" delivery-method="</xsl:text><xsl:value-of select="DELIVERY_METHOD"/>
    <xsl:text>" network="</xsl:text><xsl:value-of select="NETWORK_TYPE"/>
    <xsl:text>" network-required="</xsl:text><xsl:value-of select="NETWORK_REQUIRED"/>
    <xsl:text>" bearer="</xsl:text><xsl:value-of select="BEARER_TYPE"/>
    <xsl:text>" bearer-required="</xsl:text><xsl:value-of select="BEARER_REQUIRED"/>
    <xsl:text>"/&gt;&lt;/push-message&gt;&lt;/pap&gt;&#10;--</xsl:text><xsl:value-of select="MIME_BOUNDARY"/>
    <xsl:text>&#10;Content-Type: text/vnd.wap.si&#10;&#10;</xsl:text>
    <xsl:text>&lt;?xml version="1.0"?&gt;&#10;&lt;!DOCTYPE si PUBLIC "-//WAPFORUM//DTD SI 1.0//EN" "http://www.wapforum.org/DTD/si.dtd"&gt;&#10;</xsl:text>
    <xsl:text>&lt;si&gt;&lt;indication href="</xsl:text><xsl:value-of select="HREF"/>
    <xsl:text>" si-id="</xsl:text><xsl:value-of select="MSG_ID"/>
    <xsl:text>" created="</xsl:text><xsl:value-of select="CREATION_DATE"/><xsl:text>"&gt;</xsl:text>
    <xsl:value-of select="MESSAGE"/>
    <xsl:text>&lt;/indication&gt;&lt;/si&gt;&#10;--</xsl:text><xsl:value-of select="MIME_BOUNDARY"/><xsl:text>--&#10;</xsl:text>
  </xsl:template>
</xsl:stylesheet>
