/*
 * Holds one adjustment definition as private fields with get and set pairs, and does no work
 * beyond storing and returning values.
 */
package com.fenrotix.mitigationphone.beans;

public class LossAdjustement
{
    private String _adjIdNb;
    private String _priAcctCd;
    private String _franId;
    private String _adjName;
    /**
     * The value is kept as a string, and this class does no conversion to a number, so any parsing
     * and its failures happen in the calling code.
     */
    private String _adjValue;
    private String _adjDesc;
    private String _adjTy;
    private String _adjUnit;
    /**
     * This field and the other string fields stay null until their setters run, because the class
     * has no constructor that sets them.
     */
    private String _paramsGuId;
    private String _adjCaption;
    /**
     * Starts false, and counts starts at 0, on a new object.
     */
    private boolean isPredefined;
    private int counts;

    public String get_adjIdNb()
    {
        return _adjIdNb;
    }

    public void set_adjIdNb(String _adjIdNb)
    {
        this._adjIdNb = _adjIdNb;
    }

    public String get_priAcctCd()
    {
        return _priAcctCd;
    }

    public void set_priAcctCd(String _priAcctCd)
    {
        this._priAcctCd = _priAcctCd;
    }

    public String get_franId()
    {
        return _franId;
    }

    public void set_franId(String _franId)
    {
        this._franId = _franId;
    }

    public String get_adjName()
    {
        return _adjName;
    }

    public void set_adjName(String _adjName)
    {
        this._adjName = _adjName;
    }

    public String get_adjValue()
    {
        return _adjValue;
    }

    public void set_adjValue(String _adjValue)
    {
        this._adjValue = _adjValue;
    }

    public String get_adjDesc()
    {
        return _adjDesc;
    }

    public void set_adjDesc(String _adjDesc)
    {
        this._adjDesc = _adjDesc;
    }

    public String get_adjTy()
    {
        return _adjTy;
    }

    public void set_adjTy(String _adjTy)
    {
        this._adjTy = _adjTy;
    }

    public String get_adjUnit()
    {
        return _adjUnit;
    }

    public void set_adjUnit(String _adjUnit)
    {
        this._adjUnit = _adjUnit;
    }

    public int getCounts()
    {
        return counts;
    }

    /**
     * Stores any int as given, including negative values; nothing here checks the range.
     */
    public void setCounts(int counts)
    {
        this.counts = counts;
    }

    /**
     * The boolean uses an isPredefined and setPredefined accessor pair, unlike the
     * underscore-style accessors of the string fields.
     */
    public boolean isPredefined()
    {
        return isPredefined;
    }

    public void setPredefined(boolean isPredefined)
    {
        this.isPredefined = isPredefined;
    }

    public String get_adjCaption()
    {
        return _adjCaption;
    }

    public void set_adjCaption(String _adjCaption)
    {
        this._adjCaption = _adjCaption;
    }

    /**
     * Null until set, and no link to any other object is checked here.
     */
    public String get_paramsGuId()
    {
        return _paramsGuId;
    }

    public void set_paramsGuId(String _paramsGuId)
    {
        this._paramsGuId = _paramsGuId;
    }


}
