/*
 * Holds one adjustment detail record as private string fields with get and set pairs. Values are
 * stored and returned without any checks or conversion.
 */
package com.fenrotix.mitigationphone.beans;

public class LossAdjustmentDetails
{
    /**
     * _guidTx identifies this record, and the other identifier strings below are stored as given;
     * none is checked against anything in this class.
     */
    private String _guidTx;
    private String _lossGuId;
    private String _adjIdNb;
    private String _paramIdTx;
    private String _parentIdTx;
    /**
     * The value is held as text, and this class does no numeric conversion of it.
     */
    private String _valueDc;
    private String _active;
    /**
     * Four fields share one declaration. Each has its own accessor pair, and all start null.
     */
    private String _creationDt, _updateDt, _creationUid, _updateUid;

    public String get_lossGuId()
    {
        return _lossGuId;
    }

    public void set_lossGuId(String _lossGuId)
    {
        this._lossGuId = _lossGuId;
    }

    public String get_adjIdNb()
    {
        return _adjIdNb;
    }

    public void set_adjIdNb(String _adjIdNb)
    {
        this._adjIdNb = _adjIdNb;
    }

    public String get_paramIdTx()
    {
        return _paramIdTx;
    }

    public void set_paramIdTx(String _paramIdTx)
    {
        this._paramIdTx = _paramIdTx;
    }

    public String get_parentIdTx()
    {
        return _parentIdTx;
    }

    public void set_parentIdTx(String _parentIdTx)
    {
        this._parentIdTx = _parentIdTx;
    }

    public String get_valueDc()
    {
        return _valueDc;
    }

    public void set_valueDc(String _valueDc)
    {
        this._valueDc = _valueDc;
    }

    public String get_guidTx()
    {
        return _guidTx;
    }

    public void set_guidTx(String _guidTx)
    {
        this._guidTx = _guidTx;
    }

    /**
     * The active flag is kept as a string and returned exactly as set.
     */
    public String get_active()
    {
        return _active;
    }

    public void set_active(String _active)
    {
        this._active = _active;
    }

    /**
     * Dates are strings with no format check.
     */
    public String get_creationDt()
    {
        return _creationDt;
    }

    public void set_creationDt(String _creationDt)
    {
        this._creationDt = _creationDt;
    }

    public String get_updateDt()
    {
        return _updateDt;
    }

    public void set_updateDt(String _updateDt)
    {
        this._updateDt = _updateDt;
    }

    public String get_creationUid()
    {
        return _creationUid;
    }

    public void set_creationUid(String _creationUid)
    {
        this._creationUid = _creationUid;
    }

    public String get_updateUid()
    {
        return _updateUid;
    }

    public void set_updateUid(String _updateUid)
    {
        this._updateUid = _updateUid;
    }
}
