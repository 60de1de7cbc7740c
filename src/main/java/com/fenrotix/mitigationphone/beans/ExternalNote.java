/*
 * Note variant for notes from an external source, holding the full note text, its source, who
 * entered it and when, and a visibility code, all as plain strings.
 */
package com.fenrotix.mitigationphone.beans;

public class ExternalNote extends Note {
    private String _fullNote;
    private String _noteSource;
    /**
     * Kept as a string exactly as supplied; no date parsing or format check happens here.
     */
    private String _dateEntered;
    private String _enteredBy;
    private String _visibilityCode;


    public String get_fullNote() {
        return _fullNote;
    }

    public void set_fullNote(String value) {
        _fullNote = value;
    }

    public String get_noteSource() {
        return _noteSource;
    }

    public void set_noteSource(String value) {
        _noteSource = value;
    }

    public String get_dateEntered() {
        return _dateEntered;
    }

    public void set_dateEntered(String value) {
        _dateEntered = value;
    }

    public String get_enteredBy() {
        return _enteredBy;
    }

    public void set_enteredBy(String value) {
        _enteredBy = value;
    }

    public String get_visibilityCode() {
        return _visibilityCode;
    }

    public void set_visibilityCode(String _visibilityCode) {
        this._visibilityCode = _visibilityCode;
    }
}
