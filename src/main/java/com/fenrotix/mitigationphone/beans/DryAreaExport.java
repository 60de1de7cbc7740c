/*
 * Holds one drying-area record as a serializable bean whose state is mostly text. Each field has a
 * plain getter and setter named with underscores, and a layer of wrapper methods implements
 * IDryItem and adds defaults, parsing and formatting on top of those accessors. Wrapper getters
 * substitute "0", "" or a height of 8 when the stored text is empty or invalid, and several parse
 * text with the JDK number parsers at read time, so a non-numeric value can throw there.
 * getfloorSqft, getFloorAffectedPerc and lowerWallSqft write a derived value back into their field
 * on read. Call order matters twice: setFoWallsExists must come before setFoName, and the height
 * must be set before setCalculateFoSqft.
 */
package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.Serializable;

/**
 * Id and Name come from the GUID and area-name fields, and Count always returns 0 for this item.
 */
public class DryAreaExport implements IDryItem, Serializable {

	/**
	 * Text fields below are stored exactly as set; parsing and defaulting happen only in the
	 * wrapper methods, so an invalid number stays stored until a wrapper reads it.
	 */
	private String _parent_id_tx;
	private String _area_id_nb;
	private String _parent_id_nb;
	private String _cat_id_nb;
	private String _cls_id_nb;
	private String _area_nm;
	private String _area_desc;
	private String _area_type;
	private String _area_length_dc;
	private String _area_width_dc;
	private String _area_height_dc;
	private String _area_unit_price_dc;
	private String _area_sq_feet_dc;
	private String _creation_dt;
	private String _update_dt;
	private String _creation_user_id;
	private String _update_user_id;
	private String _guid_tx;
	private String _area_ln_feet_dc;
	private String _area_cb_feet_dc;
	private String _area_obst_nb;
	private String _area_act_air_mov_nb;
	private String _area_obst_note;
	private String _area_sq_feet_tx;
	private String _area_cb_feet_tx;
	private String _area_ln_feet_tx;
	private String _affected_area;
	private String _affected_area_tx;
	private String _active;
	private String _affected_lnr_ft;
	private String _affected_lnr_ft_tx;
	private String _chamberNm;
	/**
	 * Integer percents: _lnrPerc backs setAffLnrPer and AffLnrPer, and _sqPerc is the fallback
	 * read by getFloorAffectedPerc.
	 */
	private int _lnrPerc;
	private int _sqPerc;
	private String _chamberGuId;
	private String _drLevelNm;
	private String _ischamberDconfirmed;
	private String _lossContactNm;
	private String _lossNm;
	private String _levelNm;
	/**
	 * Changed through setDcAssociate and read through isDcAssociate, both touching the field
	 * directly.
	 */
	private boolean dcAssociate = false;
	private String _dcName;
	private String _dcGuId;
	/**
	 * Defaults to "AREA" until setClassType or set_classType replaces it.
	 */
	private String _classType = "AREA";
	private int _isFlrWetOnly;
	/**
	 * Float percents filled by setLinearFeetPercent and setSquareFeetPercent; they are separate
	 * from the integer _lnrPerc and _sqPerc, so setting one kind leaves the other unchanged.
	 */
	private float _linearPer;
	private float _squareFeetPer;
	private String _foName;
	private String _foSpecSqft;
	private String _affFoSpecSqft;
	private String _affLowerWallSqft;
	/**
	 * Starts as "0", so lowerWallSqft() returns "0" when nothing valid has been set, because
	 * setlowerWallSqft ignores invalid input instead of overwriting.
	 */
	private String _lowerWallSqft = "0";
	private int _affLowerWallSqftPer;
	private String _foUniqueId;
	/**
	 * Read by setFoName at call time; false means names containing "WALL" are collapsed to "WALL".
	 */
	private boolean _isFoWallsExists;
	private int _affFoSqftPer;
	private String _totAffSqft;
	private String _totalAffSqftPerc;
	/**
	 * Affected and total square-foot figures per surface, held as doubles and set directly by the
	 * wrapper setters below without conversion.
	 */
	private double _wallAffSqFtPerc;
	private double _wallAffSqFtDc;
	private double _floorAffSqFtDc;
	private double _floorAffSqFtPerc;
	private double _ceilAffSqFtDc;
	private double _ceilAffSqFtPerc;
	private double _totalAffSqft;
	private double _wallSqft;
	private double _floorSqft;
	private double _ceilSqft;
	private double _totalSqFt;
	private int _sigAbsorb;
	private int _floorWetOnly;

	/**
	 * Fields from here down use plain get/set pairs with no parsing or defaults.
	 */
	private float affCbFtDc;
	private int affCbFtPer;
	private int recClass;
	private int recAirMin;
	private int recAirMax;
	private int dtlDehuCalc;
	private int bodIndex;
	private int bcIndex;
	private int hVacIndex;
	private int wcIndex;
	private int tbeIndex;
	private float bodFactor;
	private float bcFactor;
	private float hvacFactor;
	private float wtrFactor;
	private float clsFactor;
	/**
	 * Float lower-wall value used only by getLowerWallSqft and setLowerWallSqft; it is independent
	 * of the String _lowerWallSqft read by lowerWallSqft(), so setting one leaves the other as it
	 * was.
	 */
	private float lowerWallSqft;

    public void setfloorSqft(double floorSqft) {
        set_floorSqft(floorSqft);
    }

    /**
     * Falls back to the text area square footage when the stored value truncates to 0, and caches
     * the result. With _floorSqft 0.0 and _area_sq_feet_dc "150.5", the first call stores and
     * returns 150.5. Any value under 1, such as 0.6, also truncates to 0 and is replaced. The text
     * must then parse as a float, or Float.parseFloat throws.
     */
    public double getfloorSqft() {
        if ((int)get_floorSqft() == 0){
            set_floorSqft(Float.parseFloat(get_area_sq_feet_dc()));
        }
        return get_floorSqft();
    }

    /**
     * Maps to the integer _lnrPerc, not to the float _linearPer set by setLinearFeetPercent.
     */
    public void setAffLnrPer(int affLnrPer) {
        set_lnrPerc(affLnrPer);
    }

    public int AffLnrPer() {
        return get_lnrPerc();
    }

    public void setAffLnrFeet(String affLnrFeet) {
        set_affected_lnr_ft(affLnrFeet);
    }

    public String AffLnrFeet() {
        return get_affected_lnr_ft();
    }

    public void setAreaLinearFeet(String lnrFeet){
        set_area_ln_feet_dc(lnrFeet);
    }

    public String areaLinearFeet(){
        return get_area_ln_feet_dc();
    }

    public String ParentId() {
        return get_parent_id_tx();
    }

    /**
     * Returns _levelNm, which is a different field from the _drLevelNm used by FullAreaName.
     */
    public String ParentName() {
        return get_levelNm();
    }

    @Override
    public String Id() {
        return get_guid_tx();
    }

   @Override
    public String Name() {
        return get_area_nm();
    }

	/**
	 * Formats the level and then the name, e.g. "Basement" and "Kitchen" give "Basement
	 * [Kitchen]"; String.format renders a null part as "null".
	 */
	public String FullAreaName(){
		return String.format("%s [%s]", get_drLevelNm(), Name());
	}

    /**
     * Always 0, whatever the record holds.
     */
    @Override
    public int Count() {
        return 0;
    }

    public void setDcAssociate(boolean dcAssociate) {
        this.dcAssociate = dcAssociate;
    }

    public void setDcName(String dcName) {
        set_dcName(dcName);
    }

    public void setAreaObst(String obst) {
        set_area_obst_nb(obst);
    }

    /**
     * Empty count text reads as "0"; otherwise the stored text is returned unparsed, so it may not
     * be numeric.
     */
    public String AreaObstNb() {
        if (!StringUtil.isEmpty(get_area_obst_nb()))
            return get_area_obst_nb();
        return "0";
    }

    /**
     * Goes through StringUtil.toString rather than returning the field directly.
     */
    public String dcName() {
        return StringUtil.toString(get_dcName());
    }

    public void setDcGuId(String guid) {
        set_dcGuId(guid);
    }

    public String dcGuId() {
        return get_dcGuId();
    }

    /**
     * True when either id is anything but "0". Because CatId and ClsId map empty text to "0", a
     * record with both ids empty or "0" returns false, while "3" in either returns true.
     */
    public boolean hasClassCategory() {
        return (!"0".equals(CatId()) || !"0".equals(ClsId()));
    }

    public void setCatId(String catid) {
        set_cat_id_nb(catid);
    }

    /**
     * Empty text reads as "0", the value hasClassCategory treats as no category.
     */
    public String CatId() {
        if (StringUtil.isEmpty(get_cat_id_nb()))
            return "0";
        return get_cat_id_nb();
    }

    public void setClsId(String clsId) {
        set_cls_id_nb(clsId);
    }

    /**
     * Empty text gives ""; otherwise the text is parsed as an int, so a non-integer such as "2a"
     * throws NumberFormatException. Only 1 to 4 have labels, and 0, 5 or negatives fall through to
     * "".
     */
    public String ClsIdText() {
        if (StringUtil.isEmpty(get_cls_id_nb()))
            return "";

        int classNo = Integer.parseInt(get_cls_id_nb());
        switch (classNo) {
            case 1:
                return "Class 1 Floor Only";
            case 2:
                return "Class 2 Floor & Walls";
            case 3:
                return "Class 3 Floor Walls & Ceilings";
            case 4:
                return "Class 4 Non-Permeable";
        }
        return "";
    }

    /**
     * Same "0" default as CatId, used by hasClassCategory; ClsIdText reads the raw field instead
     * of this method.
     */
    public String ClsId() {
        if (StringUtil.isEmpty(get_cls_id_nb()))
            return "0";
        return get_cls_id_nb();
    }

    /**
     * Empty text is 0; anything else must be a plain integer, since Integer.parseInt rejects "2.0"
     * with NumberFormatException.
     */
    public int actualAirMovNb() {
        if (StringUtil.isEmpty(get_area_act_air_mov_nb()))
            return 0;
        return Integer.parseInt(get_area_act_air_mov_nb());
    }

    public void setClassType(String str) {
        set_classType(str);
    }

    public String classType() {
        return get_classType();
    }

    public void setFloorWet(int val) {
        set_isFlrWetOnly(val);
    }

    /**
     * Returns the value set by setFloorWet; it is a separate field from _floorWetOnly.
     */
    public int isFlrWetOnly() {
        return get_isFlrWetOnly();
    }

    /**
     * Never throws on bad input: empty text and text that fails Float.parseFloat both store 0. For
     * example, "12.5" stores 12.5f, and "abc" stores 0 after printing the stack trace.
     */
    public void setLinearFeetPercent(String val) {
        if (StringUtil.isEmpty(val)) {
            set_linearPer(0);
        } else {
            try {
                set_linearPer(Float.parseFloat(val));
            } catch (Exception e) {
                set_linearPer(0);
                e.printStackTrace();
            }
        }
    }

    public float getLinearFeetPercent() {
        return get_linearPer();
    }

    /**
     * Same parsing and zero fallback as setLinearFeetPercent, writing the square-foot percent
     * instead.
     */
    public void setSquareFeetPercent(String val) {
        if (StringUtil.isEmpty(val)) {
            set_squareFeetPer(0);
        } else {
            try {
                set_squareFeetPer(Float.parseFloat(val));
            } catch (Exception e) {
                set_squareFeetPer(0);
                e.printStackTrace();
            }
        }
    }

    public float getSquareFeetPercent() {
        return get_squareFeetPer();
    }

    public void setId(String guid) {
        set_guid_tx(guid);
    }

    /**
     * The raw name is stored first and then replaced when walls are flagged absent. With
     * setFoWallsExists(false), "LOWER WALL" becomes "WALL", while with the flag true it stays as
     * given. The match is case-sensitive, so "lower wall" is kept. The flag is read only here, so
     * changing it afterwards does not rewrite the stored name.
     */
    public void setFoName(String foName) {
        set_foName(foName);
        if ((!is_isFoWallsExists()) && (!StringUtil.isEmpty(foName)) && (foName.contains("WALL"))) {
            set_foName("WALL");
        }
    }

    public String foName() {
        return get_foName();
    }

    public void setFoSpecSqft(String sqft) {
        set_foSpecSqft(sqft);
    }

    /**
     * Parses the stored text on every call and rounds to two places through Utils.round. The field
     * must hold a parseable double, for example after setFoSpecSqft or setCalculateFoSqft has run.
     */
    public String foSqft() {
        return Utils.round(Double.parseDouble(get_foSpecSqft()), 2);
    }

    public void setAffFoSpecSqft(String affSqft) {
        set_affFoSpecSqft(affSqft);
    }

    public String affFoSqft() {
        return get_affFoSpecSqft();
    }

    /**
     * Invalid text is replaced with "0" rather than ignored, unlike setlowerWallSqft, which keeps
     * the previous value.
     */
    public void setAffLowerWallSqft(String awsf) {
        if (StringUtil.isValidFloatVal(awsf)) {
            set_affLowerWallSqft(awsf);
        } else {
            set_affLowerWallSqft("0");
        }
    }

    /**
     * Returns the stored text after passing it through
     * ParsingUtil.reformatExponentialToDoubleValue; unlike lowerWallSqft(), nothing is written
     * back.
     */
    public String affLowerWallSqft() {
        return ParsingUtil.reformatExponentialToDoubleValue(get_affLowerWallSqft());
    }

    public void setAffLowerWallSqftPer(int per) {
        set_affLowerWallSqftPer(per);
    }

    public int affLowerWallSqftPer() {
        return get_affLowerWallSqftPer();
    }

    public void setFoUniqueId(String uniqueId) {
        set_foUniqueId(uniqueId);
    }

    public String uniqueId() {
        return get_foUniqueId();
    }

    public void setFoWallsExists(boolean walls) {
        set_isFoWallsExists(walls);
    }

    public boolean isFoWallsExists() {
        return is_isFoWallsExists();
    }

    public void setAffFoSqftPer(int percent) {
        set_affFoSqftPer(percent);
    }

    public int getAffFoSqftPer() {
        return get_affFoSqftPer();
    }

    public void setTotAffSqft(String totAffSqft) {
        set_totAffSqft(totAffSqft);
    }

    /**
     * String.valueOf returns the reformatted string as is, except that a null result becomes the
     * text "null".
     */
    public String totAffSqft() {
        return String.valueOf(ParsingUtil.reformatExponentialToDoubleValue(get_totAffSqft()));
    }

    public double getFlrAffSqftPer() {
        return get_floorAffSqFtPerc();
    }

    /**
     * Writes the same field as setFloorAffectedPerc, so either setter affects getFlrAffSqftPer and
     * getFloorAffectedPerc.
     */
    public void setFlrAffSqftPer(double per) {
        set_floorAffSqFtPerc(per);
    }

    public double getCeilAffSqftPer() {
        return get_ceilAffSqFtPerc();
    }

    public void setCeilAffSqftPer(double per) {
        set_ceilAffSqFtPerc(per);
    }

    public double getWallAffSqftPer() {
        return get_wallAffSqFtPerc();
    }

    public void setWallAffSqftPer(double per) {
        set_wallAffSqFtPerc(per);
    }

    public void setAffWallSqft(double wsqft) {
        set_wallAffSqFtDc(wsqft);
    }

    public double getAffWallSqft() {
        return get_wallAffSqFtDc();
    }

    public void setAffFloorSqft(double fsqft) {
        set_floorAffSqFtDc(fsqft);
    }

    public double getAffFloorSqft() {
        return get_floorAffSqFtDc();
    }

    public void setAffCeilSqft(double csqft) {
        set_ceilAffSqFtDc(csqft);
    }

    public double getAffCeilSqft() {
        return get_ceilAffSqFtDc();
    }

    public void setCeilSqft(double sqft) {
        set_ceilSqft(sqft);
    }

    /**
     * Cuts the double's text at the first "." instead of rounding: 120.75 becomes "120.75" and
     * returns "120", and 0.0 returns "0".
     */
    public String getCeilSqft() {
        String sqft = String.valueOf(get_ceilSqft());
        if (StringUtil.isEmpty(sqft))
            return "0";
        return sqft.contains(".") ? sqft.substring(0, sqft.indexOf(".")) : sqft;
    }

    public void setWallSqft(double sqft) {
        set_wallSqft(sqft);
    }

    /**
     * Same truncation as getCeilSqft, applied to the wall square footage.
     */
    public String getWallSqft() {
        String sqft = String.valueOf(get_wallSqft());
        if (StringUtil.isEmpty(sqft))
            return "0";
        return sqft.contains(".") ? sqft.substring(0, sqft.indexOf(".")) : sqft;
    }

    public void setTotSqft(double sqft) {
        set_totalSqFt(sqft);
    }

    /**
     * Unlike the wall and ceiling getters, this keeps the fraction, so 120.0 returns "120.0".
     */
    public String getTotSqft() {
        return String.valueOf(get_totalSqFt());
    }

    public void setTotAffSqftPer(String per) {
        set_totalAffSqftPerc(per);
    }

    /**
     * Same reformatting and String.valueOf handling as totAffSqft, applied to the total affected
     * percent text.
     */
    public String getTotAffSqftPer() {
        return String.valueOf(ParsingUtil.reformatExponentialToDoubleValue(get_totalAffSqftPerc()));
    }

    /**
     * Feeds getAreaHeightDc, which setCalculateFoSqft reads, so the height must be set before that
     * call.
     */
    public void setHeightDc(String height) {
        set_area_height_dc(height);
    }

    /**
     * Normalizes the stored text in place before validating it, so reading changes the field
     * itself. A valid double is then rounded to two places, e.g. "72.456" goes through
     * Utils.round(72.456, 2). Anything that does not validate returns "0", while the normalized
     * text stays stored.
     */
    public String lowerWallSqft() {
        set_lowerWallSqft(ParsingUtil.reformatExponentialToDoubleValue(get_lowerWallSqft()));
        if (StringUtil.isValidDoubleVal(get_lowerWallSqft())) {
            return Utils.round(Double.parseDouble(get_lowerWallSqft()), 2);
        } else {
            return "0";
        }
    }

    /**
     * Invalid text is silently ignored and the previous value, initially "0", is kept.
     */
    public void setlowerWallSqft(String wallSqft) {
        if (StringUtil.isValidFloatVal(wallSqft)) {
            set_lowerWallSqft(wallSqft);
        }
    }

    /**
     * Invalid area text leaves _foSpecSqft untouched. The result is stored as the full double
     * text: area "144" with the default height 8 gives 12 * 6 = "72.0", and with height "10" gives
     * 12 * 8 = "96.0".
     */
    public void setCalculateFoSqft(String areaSqft){
        if(StringUtil.isValidFloatVal(areaSqft)){
            // wall sqft estimated from the square root of the area times (height - 2)
            String wallSqft = String.valueOf(Math.sqrt(Float.parseFloat(areaSqft)) * (getAreaHeightDc() - 2));
            set_foSpecSqft(wallSqft);
        }
    }

    /**
     * Defaults to 8 when the height text is not a valid float, so an unset height still yields a
     * usable factor in setCalculateFoSqft.
     */
    public float getAreaHeightDc(){
        if(StringUtil.isValidFloatVal(get_area_height_dc()))
        return Float.parseFloat(get_area_height_dc());
        else
            return 8;
    }

    public float getAffCbFtDc() {
        return affCbFtDc;
    }

    public void setAffCbFtDc(float affCbFtDc) {
        this.affCbFtDc = affCbFtDc;
    }

    public int getAffCbFtPer() {
        return affCbFtPer;
    }

    public void setAffCbFtPer(int affCbFtPer) {
        this.affCbFtPer = affCbFtPer;
    }

    public int getRecClass() {
        return recClass;
    }

    public void setRecClass(int recClass) {
        this.recClass = recClass;
    }

    public int getRecAirMin() {
        return recAirMin;
    }

    public void setRecAirMin(int recAirMin) {
        this.recAirMin = recAirMin;
    }

    public int getRecAirMax() {
        return recAirMax;
    }

    public void setRecAirMax(int recAirMax) {
        this.recAirMax = recAirMax;
    }

    public int getDtlDehuCalc() {
        return dtlDehuCalc;
    }

    public void setDtlDehuCalc(int dtlDehuCalc) {
        this.dtlDehuCalc = dtlDehuCalc;
    }

    public int getBodIndex() {
        return bodIndex;
    }

    public void setBodIndex(int bodIndex) {
        this.bodIndex = bodIndex;
    }

    public int getBcIndex() {
        return bcIndex;
    }

    public void setBcIndex(int bcIndex) {
        this.bcIndex = bcIndex;
    }

    public int gethVacIndex() {
        return hVacIndex;
    }

    public void sethVacIndex(int hVacIndex) {
        this.hVacIndex = hVacIndex;
    }

    public int getWcIndex() {
        return wcIndex;
    }

    public void setWcIndex(int wcIndex) {
        this.wcIndex = wcIndex;
    }

    public int getTbeIndex() {
        return tbeIndex;
    }

    public void setTbeIndex(int tbeIndex) {
        this.tbeIndex = tbeIndex;
    }

    public float getBodFactor() {
        return bodFactor;
    }

    public void setBodFactor(float bodFactor) {
        this.bodFactor = bodFactor;
    }

    public float getBcFactor() {
        return bcFactor;
    }

    public void setBcFactor(float bcFactor) {
        this.bcFactor = bcFactor;
    }

    public float getHvacFactor() {
        return hvacFactor;
    }

    public void setHvacFactor(float hvacFactor) {
        this.hvacFactor = hvacFactor;
    }

    public float getWtrFactor() {
        return wtrFactor;
    }

    public void setWtrFactor(float wtrFactor) {
        this.wtrFactor = wtrFactor;
    }

    public float getClsFactor() {
        return clsFactor;
    }

    public void setClsFactor(float clsFactor) {
        this.clsFactor = clsFactor;
    }

    public float getLowerWallSqft() {
        return lowerWallSqft;
    }

    public void setLowerWallSqft(float lowerWallSqft) {
        this.lowerWallSqft = lowerWallSqft;
    }

    /**
     * Static helper with the same truncation as getWallSqft, applied to caller text: "12.9" gives
     * "12", "12" passes through, and empty gives "0".
     */
    public static String getFeet(String feet) {
        if (StringUtil.isEmpty(feet))
            return "0";
        return feet.contains(".") ? feet.substring(0, feet.indexOf(".")) : feet;
    }

    public void setFloorAffectedPerc(float per){
        set_floorAffSqFtPerc(per);
    }

    /**
     * Falls back to the integer _sqPerc when the stored percent truncates to 0, and writes it
     * back. For example, stored 0.4 with _sqPerc 35 returns 35.0 and keeps 35.0 afterwards. A
     * fallback of 0 leaves the value at 0, so the check repeats on every call.
     */
    public double getFloorAffectedPerc(){
        if((int)get_floorAffSqFtPerc() == 0 ) {
            set_floorAffSqFtPerc(get_sqPerc());
        }
        return get_floorAffSqFtPerc();
    }

    /**
     * Plain field accessors from here on; most wrapper methods above read and write state through
     * these, so a change here reaches both layers.
     */
    public String get_parent_id_tx() {
        return _parent_id_tx;
    }

    public void set_parent_id_tx(String _parent_id_tx) {
        this._parent_id_tx = _parent_id_tx;
    }

    public String get_area_id_nb() {
        return _area_id_nb;
    }

    public void set_area_id_nb(String _area_id_nb) {
        this._area_id_nb = _area_id_nb;
    }

    public String get_parent_id_nb() {
        return _parent_id_nb;
    }

    public void set_parent_id_nb(String _parent_id_nb) {
        this._parent_id_nb = _parent_id_nb;
    }

    public String get_cat_id_nb() {
        return _cat_id_nb;
    }

    public void set_cat_id_nb(String _cat_id_nb) {
        this._cat_id_nb = _cat_id_nb;
    }

    public String get_cls_id_nb() {
        return _cls_id_nb;
    }

    public void set_cls_id_nb(String _cls_id_nb) {
        this._cls_id_nb = _cls_id_nb;
    }

    public String get_area_nm() {
        return _area_nm;
    }

    public void set_area_nm(String _area_nm) {
        this._area_nm = _area_nm;
    }

    public String get_area_desc() {
        return _area_desc;
    }

    public void set_area_desc(String _area_desc) {
        this._area_desc = _area_desc;
    }

    public String get_area_type() {
        return _area_type;
    }

    public void set_area_type(String _area_type) {
        this._area_type = _area_type;
    }

    public String get_area_length_dc() {
        return _area_length_dc;
    }

    public void set_area_length_dc(String _area_length_dc) {
        this._area_length_dc = _area_length_dc;
    }

    public String get_area_width_dc() {
        return _area_width_dc;
    }

    public void set_area_width_dc(String _area_width_dc) {
        this._area_width_dc = _area_width_dc;
    }

    public String get_area_height_dc() {
        return _area_height_dc;
    }

    public void set_area_height_dc(String _area_height_dc) {
        this._area_height_dc = _area_height_dc;
    }

    public String get_area_unit_price_dc() {
        return _area_unit_price_dc;
    }

    public void set_area_unit_price_dc(String _area_unit_price_dc) {
        this._area_unit_price_dc = _area_unit_price_dc;
    }

    /**
     * Text source for the getfloorSqft fallback, parsed only when _floorSqft truncates to 0.
     */
    public String get_area_sq_feet_dc() {
        return _area_sq_feet_dc;
    }

    public void set_area_sq_feet_dc(String _area_sq_feet_dc) {
        this._area_sq_feet_dc = _area_sq_feet_dc;
    }

    public String get_creation_dt() {
        return _creation_dt;
    }

    public void set_creation_dt(String _creation_dt) {
        this._creation_dt = _creation_dt;
    }

    public String get_update_dt() {
        return _update_dt;
    }

    public void set_update_dt(String _update_dt) {
        this._update_dt = _update_dt;
    }

    public String get_creation_user_id() {
        return _creation_user_id;
    }

    public void set_creation_user_id(String _creation_user_id) {
        this._creation_user_id = _creation_user_id;
    }

    public String get_update_user_id() {
        return _update_user_id;
    }

    public void set_update_user_id(String _update_user_id) {
        this._update_user_id = _update_user_id;
    }

    /**
     * Shared by Id and setId, so this GUID is the item's IDryItem identifier.
     */
    public String get_guid_tx() {
        return _guid_tx;
    }

    public void set_guid_tx(String _guid_tx) {
        this._guid_tx = _guid_tx;
    }

    public String get_area_ln_feet_dc() {
        return _area_ln_feet_dc;
    }

    public void set_area_ln_feet_dc(String _area_ln_feet_dc) {
        this._area_ln_feet_dc = _area_ln_feet_dc;
    }

    public String get_area_cb_feet_dc() {
        return _area_cb_feet_dc;
    }

    public void set_area_cb_feet_dc(String _area_cb_feet_dc) {
        this._area_cb_feet_dc = _area_cb_feet_dc;
    }

    public String get_area_obst_nb() {
        return _area_obst_nb;
    }

    public void set_area_obst_nb(String _area_obst_nb) {
        this._area_obst_nb = _area_obst_nb;
    }

    public String get_area_act_air_mov_nb() {
        return _area_act_air_mov_nb;
    }

    public void set_area_act_air_mov_nb(String _area_act_air_mov_nb) {
        this._area_act_air_mov_nb = _area_act_air_mov_nb;
    }

    public String get_area_obst_note() {
        return _area_obst_note;
    }

    public void set_area_obst_note(String _area_obst_note) {
        this._area_obst_note = _area_obst_note;
    }

    public String get_area_sq_feet_tx() {
        return _area_sq_feet_tx;
    }

    public void set_area_sq_feet_tx(String _area_sq_feet_tx) {
        this._area_sq_feet_tx = _area_sq_feet_tx;
    }

    public String get_area_cb_feet_tx() {
        return _area_cb_feet_tx;
    }

    public void set_area_cb_feet_tx(String _area_cb_feet_tx) {
        this._area_cb_feet_tx = _area_cb_feet_tx;
    }

    public String get_area_ln_feet_tx() {
        return _area_ln_feet_tx;
    }

    public void set_area_ln_feet_tx(String _area_ln_feet_tx) {
        this._area_ln_feet_tx = _area_ln_feet_tx;
    }

    public String get_affected_area() {
        return _affected_area;
    }

    public void set_affected_area(String _affected_area) {
        this._affected_area = _affected_area;
    }

    public String get_affected_area_tx() {
        return _affected_area_tx;
    }

    public void set_affected_area_tx(String _affected_area_tx) {
        this._affected_area_tx = _affected_area_tx;
    }

    public String get_active() {
        return _active;
    }

    public void set_active(String _active) {
        this._active = _active;
    }

    public String get_affected_lnr_ft() {
        return _affected_lnr_ft;
    }

    public void set_affected_lnr_ft(String _affected_lnr_ft) {
        this._affected_lnr_ft = _affected_lnr_ft;
    }

    public String get_affected_lnr_ft_tx() {
        return _affected_lnr_ft_tx;
    }

    public void set_affected_lnr_ft_tx(String _affected_lnr_ft_tx) {
        this._affected_lnr_ft_tx = _affected_lnr_ft_tx;
    }

    public String get_chamberNm() {
        return _chamberNm;
    }

    public void set_chamberNm(String _chamberNm) {
        this._chamberNm = _chamberNm;
    }

    public int get_lnrPerc() {
        return _lnrPerc;
    }

    public void set_lnrPerc(int _lnrPerc) {
        this._lnrPerc = _lnrPerc;
    }

    public int get_sqPerc() {
        return _sqPerc;
    }

    public void set_sqPerc(int _sqPerc) {
        this._sqPerc = _sqPerc;
    }

    public String get_chamberGuId() {
        return _chamberGuId;
    }

    public void set_chamberGuId(String _chamberGuId) {
        this._chamberGuId = _chamberGuId;
    }

    /**
     * Used by FullAreaName, whereas ParentName reads _levelNm.
     */
    public String get_drLevelNm() {
        return _drLevelNm;
    }

    public void set_drLevelNm(String _drLevelNm) {
        this._drLevelNm = _drLevelNm;
    }

    public String get_ischamberDconfirmed() {
        return _ischamberDconfirmed;
    }

    public void set_ischamberDconfirmed(String _ischamberDconfirmed) {
        this._ischamberDconfirmed = _ischamberDconfirmed;
    }

    public String get_lossContactNm() {
        return _lossContactNm;
    }

    public void set_lossContactNm(String _lossContactNm) {
        this._lossContactNm = _lossContactNm;
    }

    public String get_lossNm() {
        return _lossNm;
    }

    public void set_lossNm(String _lossNm) {
        this._lossNm = _lossNm;
    }

    public String get_levelNm() {
        return _levelNm;
    }

    public void set_levelNm(String _levelNm) {
        this._levelNm = _levelNm;
    }

    public boolean isDcAssociate() {
        return dcAssociate;
    }

    public String get_dcName() {
        return _dcName;
    }

    public void set_dcName(String _dcName) {
        this._dcName = _dcName;
    }

    public String get_dcGuId() {
        return _dcGuId;
    }

    public void set_dcGuId(String _dcGuId) {
        this._dcGuId = _dcGuId;
    }

    public String get_classType() {
        return _classType;
    }

    public void set_classType(String _classType) {
        this._classType = _classType;
    }

    public int get_isFlrWetOnly() {
        return _isFlrWetOnly;
    }

    public void set_isFlrWetOnly(int _isFlrWetOnly) {
        this._isFlrWetOnly = _isFlrWetOnly;
    }

    public float get_linearPer() {
        return _linearPer;
    }

    public void set_linearPer(float _linearPer) {
        this._linearPer = _linearPer;
    }

    public float get_squareFeetPer() {
        return _squareFeetPer;
    }

    public void set_squareFeetPer(float _squareFeetPer) {
        this._squareFeetPer = _squareFeetPer;
    }

    public String get_foName() {
        return _foName;
    }

    public void set_foName(String _foName) {
        this._foName = _foName;
    }

    public String get_foSpecSqft() {
        return _foSpecSqft;
    }

    public void set_foSpecSqft(String _foSpecSqft) {
        this._foSpecSqft = _foSpecSqft;
    }

    public String get_affFoSpecSqft() {
        return _affFoSpecSqft;
    }

    public void set_affFoSpecSqft(String _affFoSpecSqft) {
        this._affFoSpecSqft = _affFoSpecSqft;
    }

    public String get_affLowerWallSqft() {
        return _affLowerWallSqft;
    }

    public void set_affLowerWallSqft(String _affLowerWallSqft) {
        this._affLowerWallSqft = _affLowerWallSqft;
    }

    public int get_affLowerWallSqftPer() {
        return _affLowerWallSqftPer;
    }

    public void set_affLowerWallSqftPer(int _affLowerWallSqftPer) {
        this._affLowerWallSqftPer = _affLowerWallSqftPer;
    }

    public String get_foUniqueId() {
        return _foUniqueId;
    }

    public void set_foUniqueId(String _foUniqueId) {
        this._foUniqueId = _foUniqueId;
    }

    /**
     * Read by setFoName when a name is set, not afterwards.
     */
    public boolean is_isFoWallsExists() {
        return _isFoWallsExists;
    }

    public void set_isFoWallsExists(boolean _isFoWallsExists) {
        this._isFoWallsExists = _isFoWallsExists;
    }

    public int get_affFoSqftPer() {
        return _affFoSqftPer;
    }

    public void set_affFoSqftPer(int _affFoSqftPer) {
        this._affFoSqftPer = _affFoSqftPer;
    }

    public String get_totAffSqft() {
        return _totAffSqft;
    }

    public void set_totAffSqft(String _totAffSqft) {
        this._totAffSqft = _totAffSqft;
    }

    public String get_totalAffSqftPerc() {
        return _totalAffSqftPerc;
    }

    public void set_totalAffSqftPerc(String _totalAffSqftPerc) {
        this._totalAffSqftPerc = _totalAffSqftPerc;
    }

    public double get_wallAffSqFtDc() {
        return _wallAffSqFtDc;
    }

    public void set_wallAffSqFtDc(double _wallAffSqFtDc) {
        this._wallAffSqFtDc = _wallAffSqFtDc;
    }

    public double get_wallAffSqFtPerc() {
        return _wallAffSqFtPerc;
    }

    public void set_wallAffSqFtPerc(double _wallAffSqFtPerc) {
        this._wallAffSqFtPerc = _wallAffSqFtPerc;
    }

    public double get_floorAffSqFtDc() {
        return _floorAffSqFtDc;
    }

    public void set_floorAffSqFtDc(double _floorAffSqFtDc) {
        this._floorAffSqFtDc = _floorAffSqFtDc;
    }

    /**
     * Backs getFlrAffSqftPer, setFlrAffSqftPer, setFloorAffectedPerc and getFloorAffectedPerc; the
     * last of these may overwrite it from _sqPerc.
     */
    public double get_floorAffSqFtPerc() {
        return _floorAffSqFtPerc;
    }

    public void set_floorAffSqFtPerc(double _floorAffSqFtPerc) {
        this._floorAffSqFtPerc = _floorAffSqFtPerc;
    }

    public double get_ceilAffSqFtDc() {
        return _ceilAffSqFtDc;
    }

    public void set_ceilAffSqFtDc(double _ceilAffSqFtDc) {
        this._ceilAffSqFtDc = _ceilAffSqFtDc;
    }

    public double get_ceilAffSqFtPerc() {
        return _ceilAffSqFtPerc;
    }

    public void set_ceilAffSqFtPerc(double _ceilAffSqFtPerc) {
        this._ceilAffSqFtPerc = _ceilAffSqFtPerc;
    }

    public double get_totalAffSqft() {
        return _totalAffSqft;
    }

    public void set_totalAffSqft(double _totalAffSqft) {
        this._totalAffSqft = _totalAffSqft;
    }

    public double get_wallSqft() {
        return _wallSqft;
    }

    public void set_wallSqft(double _wallSqft) {
        this._wallSqft = _wallSqft;
    }

    /**
     * Also written by getfloorSqft when it falls back to the text square footage.
     */
    public double get_floorSqft() {
        return _floorSqft;
    }

    public void set_floorSqft(double _floorSqft) {
        this._floorSqft = _floorSqft;
    }

    public double get_ceilSqft() {
        return _ceilSqft;
    }

    public void set_ceilSqft(double _ceilSqft) {
        this._ceilSqft = _ceilSqft;
    }

    public double get_totalSqFt() {
        return _totalSqFt;
    }

    public void set_totalSqFt(double _totalSqFt) {
        this._totalSqFt = _totalSqFt;
    }

    public int get_sigAbsorb() {
        return _sigAbsorb;
    }

    public void set_sigAbsorb(int _sigAbsorb) {
        this._sigAbsorb = _sigAbsorb;
    }

    public int get_floorWetOnly() {
        return _floorWetOnly;
    }

    public void set_floorWetOnly(int _floorWetOnly) {
        this._floorWetOnly = _floorWetOnly;
    }

    /**
     * Holds the raw text; lowerWallSqft() replaces it with its normalized form on each read.
     */
    public String get_lowerWallSqft() {
        return _lowerWallSqft;
    }

    public void set_lowerWallSqft(String _lowerWallSqft) {
        this._lowerWallSqft = _lowerWallSqft;
    }
}
