package com.fenrotix.mitigationphone;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One &lt;INPUT&gt; control of a work authorization template, read from the template HTML. Its
 * id, checked, disabled and required state come from the tag's attributes (the checked flag given
 * to the constructor also counts). toString gives the HTML that replaces the tag in the page: a
 * checkbox gets the chkBoxHandler click handler, which reports each toggle to the app; other
 * inputs are kept as they are.
 */
public class WACheckBoxItem {

    private static final Pattern ID_ATTR = Pattern.compile("\\bid\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern TYPE_ATTR = Pattern.compile("\\btype\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ONCLICK_ATTR = Pattern.compile("\\s+onclick\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", Pattern.CASE_INSENSITIVE);

    public String _woAuthId;
    public String _lossGuid;
    public String _id;
    public boolean _checked;
    public boolean _disabled;
    public boolean _isRequired;
    public String _btnText;
    private String _title;
    private String _text;
    private final String _html;

    /**
     * html is the control's tag, possibly followed by its closing &lt;/INPUT&gt;.
     */
    public WACheckBoxItem(String woAuthId, String lossGuid, boolean checked, String html) {
        _woAuthId = woAuthId;
        _lossGuid = lossGuid;
        _html = html;
        String tag = openingTag(html);
        _id = attribute(ID_ATTR, tag);
        _checked = checked || hasFlag(tag, "checked");
        _disabled = hasFlag(tag, "disabled");
        _isRequired = hasFlag(tag, "required");
    }

    /**
     * For the terms dialog: html runs from the control's tag to its label, title is the enclosing
     * SPAN's TITLE, text the label shown and btnText the SPAN's BTNTEXT attribute. A TITLE of
     * "REQUIRED" also marks the item required.
     */
    public WACheckBoxItem(String woAuthId, String lossGuid, boolean checked, String html, String title, String text,
                          String btnText) {
        this(woAuthId, lossGuid, checked, html);
        _title = title;
        _text = text;
        _btnText = btnText;
        if ("REQUIRED".equalsIgnoreCase(title)) {
            _isRequired = true;
        }
    }

    public String ActualHTML() {
        return _html;
    }

    public String getText() {
        return _text;
    }

    @Override
    public String toString() {
        String tag = openingTag(_html);
        if (!"checkbox".equalsIgnoreCase(attribute(TYPE_ATTR, tag))) {
            return _html;
        }
        String rest = _html.substring(tag.length());
        String body = ONCLICK_ATTR.matcher(tag.substring(0, tag.length() - 1)).replaceAll("");
        if (body.endsWith("/")) {
            body = body.substring(0, body.length() - 1);
        }
        return body + " onclick=\"chkBoxHandler(this)\">" + rest;
    }

    /**
     * The text up to and including the first '&gt;', or all of it when there is none.
     */
    private static String openingTag(String html) {
        if (html == null) {
            return "";
        }
        int end = html.indexOf('>');
        return end < 0 ? html : html.substring(0, end + 1);
    }

    private static String attribute(Pattern pattern, String tag) {
        Matcher m = pattern.matcher(tag);
        return m.find() ? m.group(1) : "";
    }

    /**
     * A bare attribute such as CHECKED or DISABLED (any case), outside quoted values.
     */
    private static boolean hasFlag(String tag, String name) {
        String unquoted = tag.replaceAll("\"[^\"]*\"|'[^']*'", "\"\"");
        return Pattern.compile("[\\s\"']" + name + "\\b", Pattern.CASE_INSENSITIVE).matcher(unquoted).find();
    }
}
