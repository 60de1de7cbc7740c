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
        _attributeValue = _attributeValue.replaceAll("%26", "&amp;");
        _attributeValue = StringUtil.forXML(_attributeValue);
        _attributeValue = StringUtil.getEncodedUserName(_attributeValue);

        return "%3C" + this._attributeName + "%3E" +
                StringUtil.toString(_attributeValue) + "%3C/" +
                this._attributeName + "%3E";
    }
}
