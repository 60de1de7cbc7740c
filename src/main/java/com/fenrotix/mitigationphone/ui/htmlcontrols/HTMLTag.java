/*
 * Builds the HTML text of one element and its children. It holds a tag name, inner text, lazily
 * created attribute, event and style maps, and a child list. renderHtml resets the _html buffer
 * and appends to it in a fixed order: start tag, attributes, events, a single style attribute,
 * ">", inner text, each child's own rendering, and the end tag. Values are inserted without
 * escaping. Because the maps are Hashtables, the order of attributes and styles is not guaranteed.
 * The getters' defaults, such as "black" for color, are only returned and are never rendered
 * unless set.
 */
package com.fenrotix.mitigationphone.ui.htmlcontrols;

import java.util.ArrayList;

public class HTMLTag {

    private String _tag;
    /**
     * These may be null until first accessed, so code should reach them through Styles(),
     * Attributes() and Events(), which create them.
     */
    KeyValuePair<String, String> _styles, _attributes, _events;
    /**
     * _html is overwritten on every renderHtml call and only holds output during rendering.
     */
    String _html, _innerText;
    ArrayList<HTMLTag> _childNodes;

    public HTMLTag(String tag) {
        this.setTag(tag);
        // Starting with "" keeps String.format from writing "null" into the output when no text is
        // set.
        this.setInnerText("");
    }

    ///Begin Properties

    public String Tag() {
        return _tag;
    }
    public void setTag(String tag) {
        _tag = tag;
    }

    String Html() {
        return _html;
    }
    void setHtml(String value) {
        _html = value;
    }

    public String InnerText() {
        return _innerText;
    }
    public void setInnerText(String value) {
        _innerText = value;
    }

    /**
     * Children are added by calling ChildNodes().add. The list is created on first access.
     */
    public ArrayList<HTMLTag> ChildNodes() {
        if (_childNodes == null) {
            _childNodes = new ArrayList<HTMLTag>();
        }
        return _childNodes;
    }

    public KeyValuePair<String, String> Styles() {
        if (_styles == null) {
            _styles = new KeyValuePair<String, String>();
        }
        return _styles;
    }

    public KeyValuePair<String, String> Attributes() {
        if (_attributes == null) {
            _attributes = new KeyValuePair<String, String>();
        }
        return _attributes;
    }

    public KeyValuePair<String, String> Events() {
        if (_events == null) {
            _events = new KeyValuePair<String, String>();
        }
        return _events;
    }

    public String Width() {
        return Styles().getValue("width", "");
    }
    public void setWidth(String value) {
        Styles().put("width", value);
    }

    public String Padding() {
        return Styles().getValue("padding", "");
    }
    public void setPadding(String value) {
        Styles().put("padding", value);
    }

    public String PaddingLeft() {
        return Styles().getValue("padding-left", "");
    }
    public void setPaddingLeft(String value) {
        Styles().put("padding-left", value);
    }

    public String PaddingRight() {
        return Styles().getValue("padding-right", "");
    }
    public void setPaddingRight(String value) {
        Styles().put("padding-right", value);
    }

    public String TextAlign() {
        return Styles().getValue("text-align", "");
    }
    public void setTextAlign(String value) {
        Styles().put("text-align", value);
    }

    public String Color() {
        return Styles().getValue("color", "black");
    }
    public void setColor(String value) {
        Styles().put("color", value);
    }

    public String FontWeight() {
        // The style key written out is "com.fenrotix.font-weight" as it stands, and renderStyles
        // emits it verbatim as the property name.
        return Styles().getValue("com.fenrotix.font-weight", "normal");
    }
    public void setFontWeight(String value) {
        Styles().put("com.fenrotix.font-weight", value);
    }

    ///Methods Begin

    public String renderHtml() {
        // The reset stops repeated calls from piling up output. For example, a span with inner
        // text "Hi" renders as "<span " then "<span >" then "<span >Hi" and finally "<span
        // >Hi</span>".
        setHtml("");
        renderStartTag();
        renderAttributes();
        renderEvents();
        renderStyles();
        renderInnerText();
        renderEndTag();
        return Html();
    }


    void renderStartTag() {
        // The trailing space stays even when there are no attributes, which gives "<span >".
        setHtml(String.format("<%s ", Tag()));
    }

    void renderStyles() {
        String styleValue = "";
        for (String key : Styles().keySet()) {
            String value = Styles().getValue(key, "");
            // For example, width 100% and padding 2px build "width:100%;padding:2px;", in whatever
            // order the Hashtable yields the keys.
            styleValue = String.format("%s%s:%s;", styleValue, key, value);
        }
        // With no styles set, no style attribute is written.
        if (!styleValue.equals("")) {
            setHtml(String.format("%s style=\"%s\"", Html(), styleValue));
        }
    }

    void renderAttributes() {
        for (String key : Attributes().keySet()) {
            String value = Attributes().getValue(key, "");
            setHtml(String.format("%s %s=\"%s\"", Html(), key, value));
        }
    }

    void renderEvents() {
        for (String key : Events().keySet()) {
            String value = Events().getValue(key, "");
            setHtml(String.format("%s %s=\"%s\"", Html(), key, value));
        }
    }

    void renderInnerText() {
        // The start tag is closed here, so the attribute, event and style steps must already have
        // run.
        setHtml(String.format("%s>", Html()));
        setHtml(String.format("%s%s", Html(), InnerText()));
        renderChildNodes();
    }

    void renderChildNodes() {
        for (HTMLTag node : ChildNodes()) {
            // Each child builds its string in its own _html field, so the parent's buffer is not
            // disturbed by recursion.
            setHtml(String.format("%s%s", Html(), node.renderHtml()));
        }
    }

    void renderEndTag() {
        setHtml(String.format("%s</%s>", Html(), Tag()));
    }
}
