/*
 * Holds one name and value pair and renders it as an element whose angle brackets are
 * percent-encoded, for use in text that is itself URL-encoded.
 */
package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.string.StringUtil;

public class ExtraHeaderAttributes {
    private String _attributeName;
    private String _attributeValue;

    public ExtraHeaderAttributes(String attributeName, String attributeValue) {
        _attributeName = attributeName;
        _attributeValue = attributeValue;
    }

    /*
     * Process the attribute value to escape special characters, spaces and symbols
     */
    public String toXmlString() {
        // Throws NullPointerException when the value is null; literal %26 sequences become &amp;
        // before the StringUtil passes run.
        String attributeValue = _attributeValue.replaceAll("%26", "&amp;");
        attributeValue = StringUtil.forXML(attributeValue);
        attributeValue = StringUtil.getEncodedUserName(attributeValue);

        return "%3C" + this._attributeName + "%3E" +
                StringUtil.toString(attributeValue) + "%3C/" +
                this._attributeName + "%3E";
    }
}
