/*
 * Holds one drying-area record, with raw database-style values kept as strings and measurements
 * kept as doubles, and adds derived views on top of its plain accessors. String numbers are parsed
 * only when read, and most of those readers fall back to 0 or "0" on empty or unparsable text.
 * isDcAssociated checks the DRY_CHAMBER_AREA table for this area's guid. getTotSqft rebuilds a
 * stored total from floor, ceiling and truncated wall values. getAffFloorSqft fills the affected
 * floor value from _affected_area on first read. setFoName reads the walls-exists flag, so that
 * flag must be set before the name.
 */
package com.fenrotix.mitigationphone.beans;

import android.database.Cursor;

import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.Serializable;

/**
 * Id, Name and ParentId return the guid, the name after quote conversion and the parent text id,
 * while Count always reports 0; each is a thin view over the fields below.
 */
public class DryArea implements IDryItem, Serializable {
	/**
	 * Set only through setDcAssociate and read only through isDcAssociate; isDcAssociated queries
	 * the database and neither reads nor writes this flag.
	 */
	private boolean dcAssociate = false;
	/**
	 * Kept apart from _LowerWallAffSqFtDc, which setAffLowerWall writes, and from _lowallSqft,
	 * which setloWallSqft writes; none of the three derives from another.
	 */
	private double lowerWall;
	private String _parent_id_tx;
	private String _area_id_nb;
	private String _parent_id_nb;
	private String _cat_id_nb;
	private String _cls_id_nb;
	private String _area_nm;
	private String _area_desc;
	private String _area_type;
	/**
	 * These decimal-looking values are strings; linearFeet and squareFeet parse the linear and
	 * square feet ones only when they are read.
	 */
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
	/**
	 * Parsed and truncated to a whole number only when getAreaObst reads it; getAreaObst1 returns
	 * it without parsing.
	 */
	private String _area_obst_nb;
	private String _area_act_air_mov_nb;
	private String _area_obst_note;
	private String _area_sq_feet_tx;
	private String _area_cb_feet_tx;
	private String _area_ln_feet_tx;
	/**
	 * Acts as the fallback source for getAffFloorSqft when the affected floor value is still zero.
	 */
	private String _affected_area;
	private String _affected_area_tx;
	private String _active;
	private String _affected_lnr_ft;
	private String _affected_lnr_ft_tx;
	/**
	 * Written by both setAffLnrPer and set_lnrPerc, so the two setters overwrite each other.
	 */
	private int _lnrPerc;
	private int _sqPerc;
	private String _chamberGuId;
	private String _chamberNm;
	private boolean isPriceListSaved;
	private String _lossNm;
	private String _lossContactNm;
	private String _levelNm;
	private String _parentType;
	private String _dcName;
	private String _dcGuId;
	/**
	 * Defaults to "AREA" until setClassType or set_classType replaces it.
	 */
	private String _classType = "AREA";

	private double _wallAffSqFtDc;
	private double _wallAffSqFtPerc;
	private double _floorAffSqFtDc;
	private double _ceilAffSqFtDc;
	private double _ceilAffSqFtPerc;
	private double _totalAffSqft;
	private double _totalAffSqftPerc;
	private double _wallSqft;
	private double _floorSqft;
	private double _ceilSqft;
	private double _totalSqFt;
	private double _LowerWallAffSqFtDc;
	private double _lowallSqft;
	/**
	 * Stored as a double but filled from a float by setFloorAffectedPerc and read back truncated
	 * by getFloorAffectedPerc.
	 */
	private double _floorAffSqFtPerc;
	private int _sigAbsorb;
	private int _floorWetOnly;
	/**
	 * A string total that totAffSqft parses, separate from the double _totalAffSqft.
	 */
	private String _totAffSqft;
	/**
	 * setFoName reads this flag to decide whether to collapse a wall name, so it must be set
	 * first.
	 */
	private boolean _isFoWallsExists;
	private String _foName;
	private String _foSpecSqft;
	private String _foUniqueId;
	private String _affFoSpecSqft;
	private int _affFoSqftPer;
	private int levelNum;

	public String Id() {
		return this.get_guid_tx();
	}

	public String Name() {
		return this.get_area_nm();
	}

	/**
	 * Parses the stored linear feet as a double, rounds it to two places with Utils.round, and
	 * parses the rounded text back into a float.
	 */
	public float linearFeet() {
		try {
			if (!StringUtil.isEmpty(this.get_area_ln_feet_dc())) {
				return Float.parseFloat(Utils.round(Double
						.parseDouble(this.get_area_ln_feet_dc()), 2));
			}
		} catch (Exception ex) {
		}
		// Reached for empty text and for any parse or rounding exception, so callers cannot tell
		// "0" from bad data.
		return 0;
	}

	/**
	 * Uses the same parse, round and re-parse path as linearFeet, but on the square feet string.
	 */
	public float squareFeet() {
		try {
			if (!StringUtil.isEmpty(this.get_area_sq_feet_dc())) {
				return Float.parseFloat(Utils.round(Double
						.parseDouble(this.get_area_sq_feet_dc()), 2));
			}
		} catch (Exception ex) {
		}
		return 0;
	}

	public String ParentId() {
		return this.get_parent_id_tx();
	}

	public int Count() {
		return 0;
	}

	/*
	 * Check if associated to dc
	 */

	public boolean isDcAssociated() {
		// Starts false, so a failed query or an empty result both report that the area is not
		// associated.
		boolean associated = false;
		String[] args = { this.get_guid_tx() };
		Cursor cur = null;
		try {

			// A row counts when active is '1', is null, or equals TRUE in any letter case; the
			// guid is bound as the single parameter.
			String query = "select * from DRY_CHAMBER_AREA where AREA_ID_Tx=? and (active='1' or active is null or upper(active)='TRUE')";

			cur = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(query, args);

			// The loop breaks after the first row, so it works as an "any row exists" test.
			while (cur.moveToNext()) {
				associated = true;
				break;
			}
		} catch (Throwable throwable) {
		}

		// Runs after the try because every Throwable is swallowed, so the cursor is closed on both
		// the success path and the failure path.
		GenericDAO.closeCursor(cur);

		return associated;
	}

	public void setDcName(String _dcName) {
		this.set_dcName(_dcName);
	}

	public String dcName() {
		return StringUtil.toString(get_dcName());
	}

	public void setDcGuId(String _dcGuId) {
		this.set_dcGuId(_dcGuId);
	}

	public String dcGuId() {
		return this.get_dcGuId();
	}

	public void setDcAssociate(boolean dcAssociate) {
		this.dcAssociate = dcAssociate;
	}

	public void setClassType(String _classType) {
		this.set_classType(_classType);
	}

	public String classType() {
		return this.get_classType();
	}

	/**
	 * Widens the float to a double; no rounding happens here.
	 */
	public void setFloorAffectedPerc(float _floorAffectedPerc) {
		this
				.set_floorAffSqFtPerc(_floorAffectedPerc);
	}

	private double _lnft;

	public double get_lnft() {
		return _lnft;
	}

	public void set_lnft(double _lnft) {
		this._lnft = _lnft;
	}

	/**
	 * The cast drops the fraction before widening back, so a stored 42.7 comes back as 42.0.
	 */
	public double getFloorAffectedPerc() {
		return (int) this.get_floorAffSqFtPerc();
	}

	public void setfloorSqft(double _floorSqft) {
		this.set_floorSqft(_floorSqft);
	}

	public double getfloorSqft() {
		// The string round trip returns the same double value, because Double's toString and
		// parseDouble round-trip exactly.
		return Double.parseDouble(String.valueOf(this.get_floorSqft()));
	}

	public void setAffWallSqft(double _wallSqft) {
		this.set_wallAffSqFtDc(_wallSqft);
	}

	public double getAffWallSqft() {
		return this.get_wallAffSqFtDc();
	}

	public void setAffFloorSqft(double _floorSqft) {
		this.set_floorAffSqFtDc(_floorSqft);
	}

	/**
	 * The int cast treats any stored value between -1 and 1 as unset, so a stored 0.5 is replaced
	 * from _affected_area on the first read.
	 */
	public double getAffFloorSqft() {
		if ((int) this.get_floorAffSqFtDc() == 0) {
			// Float.parseFloat is not wrapped here, so non-numeric _affected_area text throws
			// NumberFormatException out of this getter. A value such as "12.1" is stored at float
			// precision.
			if (!StringUtil.isEmpty(this.get_affected_area())) {
				this.set_floorAffSqFtDc(Float.parseFloat(this
						.get_affected_area()));
			} else {
				this.set_floorAffSqFtDc(0);
			}
		}
		// Returns the field after the fallback has written it, so later reads skip the fallback
		// whenever the value is now at least 1 in size.
		return this.get_floorAffSqFtDc();
	}

	public void setAffCeilSqft(double _ceilSqft) {
		this.set_ceilAffSqFtDc(_ceilSqft);
	}

	public double getAffCeilSqft() {
		return this.get_ceilAffSqFtDc();
	}

	public void setTotAffSqft(String affSqft) {
		this.set_totAffSqft(affSqft);
	}

	public void setTotAffSqftPer(double _totalAffSqftPerc) {
		this.set_totalAffSqftPerc(_totalAffSqftPerc);
	}

	/**
	 * Truncates toward zero, so 57.9 percent reads as 57.
	 */
	public int getTotAffSqftPer() {
		return (int) this.get_totalAffSqftPerc();
	}

	public void setWallSqft(double _wallSqft) {
		this.set_wallSqft(_wallSqft);
	}

	/**
	 * Cuts the decimal text at the first dot instead of rounding, so a stored 120.75 is returned
	 * as "120".
	 */
	public String getWallSqft() {
		String sqft = String.valueOf(this.get_wallSqft());
		if (StringUtil.isEmpty(sqft))
			return "0";
		if (sqft.contains(".")) {
			return sqft.substring(0, sqft.indexOf("."));
		}
		return sqft;
	}

	public void setloWallSqft(double _lowallSqft) {
		this.set_lowallSqft(_lowallSqft);
	}

	/**
	 * Applies the same dot-truncation to the lower wall square feet, so 80.9 becomes "80".
	 */
	public String getloWallSqft() {
		String sqft = String.valueOf(this.get_lowallSqft());
		if (StringUtil.isEmpty(sqft))
			return "0";
		if (sqft.contains(".")) {
			return sqft.substring(0, sqft.indexOf("."));
		}
		return sqft;
	}

	public void setCeilSqft(double _ceilSqft) {
		this.set_ceilSqft(_ceilSqft);
	}

	public double getCeilSqft() {
		return Double.parseDouble(String.valueOf(this.get_ceilSqft()));
	}

	public void setTotSqft(double _totalSqFt) {
		this.set_totalSqFt(_totalSqFt);
	}

	/**
	 * Sums floor, ceiling and the truncated wall text, then stores the result, replacing any value
	 * from setTotSqft. Floor 100.25, ceiling 100.25 and wall 120.75 give 100.25 + 100.25 + 120 =
	 * 320.5.
	 */
	public String getTotSqft() {
		try {
			setTotSqft(getfloorSqft() + getCeilSqft()
					+ Double.parseDouble(getWallSqft()));
		} catch (Exception e) {
			// On failure the previous _totalSqFt is kept, and that earlier value is what gets
			// rounded and returned.
			e.printStackTrace();
		}

		return Utils.round(_totalSqFt, 2);
	}

	public void setFoWallsExists(boolean isFoWallsExists) {
		this.set_isFoWallsExists(isFoWallsExists);
	}

	public boolean isFoWallsExists() {
		return this.is_isFoWallsExists();
	}

	/**
	 * Stores the name as given first, then may overwrite it.
	 */
	public void setFoName(String foName) {
		this.set_foName(foName);
		// The match is case-sensitive: with the flag false, "LOWER WALL" is stored as "WALL",
		// while "lower wall" is stored unchanged. With the flag true, names are always kept as
		// given.
		if (!is_isFoWallsExists() && !StringUtil.isEmpty(foName)
				&& foName.contains("WALL")) {
			this.set_foName("WALL");
		}
	}

	public String foName() {
		return this.get_foName();
	}

	public void setFoSpecSqft(String _specSqft) {
		this.set_foSpecSqft(_specSqft);
	}

	public String foSqft() {
		return this.get_foSpecSqft();
	}

	public void setId(String _guid_tx) {
		this.set_guid_tx(_guid_tx);
	}

	public void setFoUniqueId(String _foUniqueId) {
		this.set_foUniqueId(_foUniqueId);
	}

	public void setAffFoSpecSqft(String affected_sqft) {
		this.set_affFoSpecSqft(affected_sqft);
	}

	public String affFoSqft() {
		return this.get_affFoSpecSqft();
	}

	public String uniqueId() {
		return this.get_foUniqueId();
	}

	public void setAffFoSqftPer(int affSqftPer) {
		this.set_affFoSqftPer(affSqftPer);
	}

	public int getAffFoSqftPer() {
		return this.get_affFoSqftPer();
	}

	/********************************** setters/getters ****************************************************/

	public void setAreaLinearFeet(String _area_ln_feet_dc) {
		this.set_area_ln_feet_dc(_area_ln_feet_dc);

	}

	public String areaLinearFeet() {
		return this.get_area_ln_feet_dc();
	}

	public void setAreaObst(String _area_obst) {
		this.set_area_obst_nb(_area_obst);
	}

	/**
	 * Returns the raw obstruction value through StringUtil.toString, with none of the parsing
	 * getAreaObst applies.
	 */
	public String getAreaObst1() {
		return StringUtil.toString(get_area_obst_nb());
	}

	/**
	 * Empty text gives "0"; otherwise the text is parsed as a float and truncated, so "3.9" gives
	 * "3". Unparsable text leaves area at 0, which also gives "0".
	 */
	public String getAreaObst() {
		if (StringUtil.isEmpty(this.get_area_obst_nb())) {
			return "0";
		}
		int area = 0;
		try {
			area = (int) Float.parseFloat(this.get_area_obst_nb());
		} catch (Exception ex) {
		}

		return String.valueOf(area);
	}

	public void setAffLnrFeet(String lnr_ft) {
		this.set_affected_lnr_ft(lnr_ft);
	}

	/**
	 * Returns the same field as getAffLnrFeet.
	 */
	public String AffLnrFeet() {
		return this.get_affected_lnr_ft();
	}

	/**
	 * Writes _lnrPerc directly, with the same effect as set_lnrPerc.
	 */
	public void setAffLnrPer(int lrnPer) {
		this._lnrPerc = lrnPer;
	}

	public void setCatId(String cate_id) {
		this.set_cat_id_nb(cate_id);
	}

	/**
	 * Substitutes "0" for empty text; any other content is returned without checking that it is
	 * numeric.
	 */
	public String CatId() {
		if (StringUtil.isEmpty(this.get_cat_id_nb()))
			return "0";
		return this.get_cat_id_nb();
	}

	public void setClsId(String clsId) {
		this.set_cls_id_nb(clsId);
	}

	/**
	 * Uses Integer.parseInt, so text like "2.0" throws NumberFormatException. Whole numbers
	 * outside 1 to 4 map to an empty string, as does empty input.
	 */
	public String ClsIdText() {
		if (StringUtil.isEmpty(this.get_cls_id_nb()))
			return "";
		int i = Integer.parseInt(this.get_cls_id_nb());
		switch (i) {
		case 1:
			return "Class 1 Floor Only";
		case 2:
			return "Class 2 Floor & Walls";
		case 3:
			return "Class 3 Floor Walls & Ceilings";
		case 4:
			return "Class 4 Non-Permeable";
		default:
			return "";

		}
	}

	/**
	 * Empty text and any parse failure both give 0; catching Throwable also absorbs errors that
	 * are not exceptions.
	 */
	public float totAffSqft() {
		if (StringUtil.isEmpty(this.get_totAffSqft()))
			return 0;
		try {
			return Float.parseFloat(this.get_totAffSqft());
		} catch (Throwable ex) {
		}
		return 0;
	}

	/**
	 * Applies the same dot-truncation as getWallSqft to any string: "15.5" gives "15". Non-numeric
	 * text without a dot, such as "abc", is returned as is.
	 */
	public static String getFeet(String val) {
		if (StringUtil.isEmpty(val))
			return "0";
		if (val.contains(".")) {
			return val.substring(0, val.indexOf("."));
		}
		return val;
	}

	/**
	 * Plain storage; nothing in this class reads lowerWall apart from getLowerWall.
	 */
	public void setLowerWall(double lowerWall) {
		this.lowerWall = lowerWall;
	}

	public double getLowerWall() {
		return this.lowerWall;
	}

	/**
	 * Returns the same field as AffLnrFeet.
	 */
	public String getAffLnrFeet() {
		return this.get_affected_lnr_ft();
	}

	/**
	 * Returns the same field as areaLinearFeet.
	 */
	public String getAreaLinearFeet() {
		return this.get_area_ln_feet_dc();
	}

	/**
	 * Writes _LowerWallAffSqFtDc, not the lowerWall field used by setLowerWall.
	 */
	public void setAffLowerWall(double _lowerWall) {
		this.set_LowerWallAffSqFtDc(_lowerWall);
	}

	public double getAffLowerWall() {
		return this.get_LowerWallAffSqFtDc();
	}

	// ////////////////////////////////////////// getter and setters
	// /////////////////////////////////////////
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

	/**
	 * Name() goes through this getter, so callers see the text after
	 * Utils.replaceDoubleQuoteWithSingle. If that call throws, the stored name is returned
	 * unchanged.
	 */
	public String get_area_nm() {
		try {
			return Utils.replaceDoubleQuoteWithSingle(_area_nm);
		}
		catch (Exception e) {
			return _area_nm;
		}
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

	/**
	 * Converts quotes the same way as get_area_nm, falling back to the raw type text on any
	 * exception.
	 */
	public String get_area_type() {
		try {
			return Utils.replaceDoubleQuoteWithSingle(_area_type);
		}
		catch (Exception e) {
			return _area_type;
		}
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
	 * The guid doubles as Id() and as the bound parameter of the isDcAssociated query.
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

	/**
	 * Stays a string; getAffFloorSqft parses it with Float.parseFloat only when the affected floor
	 * value is still zero.
	 */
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

	public int get_lnrPerc() {
		return _lnrPerc;
	}

	/**
	 * Shares _lnrPerc with setAffLnrPer; whichever runs last wins.
	 */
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

	public String get_chamberNm() {
		return _chamberNm;
	}

	public void set_chamberNm(String _chamberNm) {
		this._chamberNm = _chamberNm;
	}

	public boolean isPriceListSaved() {
		return isPriceListSaved;
	}

	public void setPriceListSaved(boolean isPriceListSaved) {
		this.isPriceListSaved = isPriceListSaved;
	}

	public String get_lossNm() {
		return _lossNm;
	}

	public void set_lossNm(String _lossNm) {
		this._lossNm = _lossNm;
	}

	public String get_lossContactNm() {
		return _lossContactNm;
	}

	public void set_lossContactNm(String _lossContact) {
		this._lossContactNm = _lossContact;
	}

	public String get_levelNm() {
		return _levelNm;
	}

	public void set_levelNm(String _levelNm) {
		this._levelNm = _levelNm;
	}

	public String get_parentType() {
		return _parentType;
	}

	public void set_parentType(String _parentType) {
		this._parentType = _parentType;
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

	/**
	 * Returns the in-memory flag only; use isDcAssociated for the database check.
	 */
	public boolean isDcAssociate() {
		return dcAssociate;
	}

	public String get_classType() {
		return _classType;
	}

	public void set_classType(String _classType) {
		this._classType = _classType;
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

	/**
	 * Storing a value of 1 or more in size here stops getAffFloorSqft from reading _affected_area.
	 */
	public void set_floorAffSqFtDc(double _floorAffSqFtDc) {
		this._floorAffSqFtDc = _floorAffSqFtDc;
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

	public double get_totalAffSqftPerc() {
		return _totalAffSqftPerc;
	}

	public void set_totalAffSqftPerc(double _totalAffSqftPerc) {
		this._totalAffSqftPerc = _totalAffSqftPerc;
	}

	public double get_wallSqft() {
		return _wallSqft;
	}

	public void set_wallSqft(double _wallSqft) {
		this._wallSqft = _wallSqft;
	}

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

	/**
	 * getTotSqft overwrites this value every time it runs, so a total set here lasts only until
	 * that call.
	 */
	public void set_totalSqFt(double _totalSqFt) {
		this._totalSqFt = _totalSqFt;
	}

	public double get_lowallSqft() {
		return _lowallSqft;
	}

	public void set_lowallSqft(double _lowallSqft) {
		this._lowallSqft = _lowallSqft;
	}

	public double get_LowerWallAffSqFtDc() {
		return _LowerWallAffSqFtDc;
	}

	public void set_LowerWallAffSqFtDc(double _LowerWallAffSqFtDc) {
		this._LowerWallAffSqFtDc = _LowerWallAffSqFtDc;
	}

	public double get_floorAffSqFtPerc() {
		return _floorAffSqFtPerc;
	}

	/**
	 * setFloorAffectedPerc also writes this field, but getFloorAffectedPerc returns a truncated
	 * copy rather than this exact value.
	 */
	public void set_floorAffSqFtPerc(double _floorAffSqFtPerc) {
		this._floorAffSqFtPerc = _floorAffSqFtPerc;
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

	public String get_totAffSqft() {
		return _totAffSqft;
	}

	/**
	 * The text is parsed only by totAffSqft; no check is made here.
	 */
	public void set_totAffSqft(String _totAffSqft) {
		this._totAffSqft = _totAffSqft;
	}

	public boolean is_isFoWallsExists() {
		return _isFoWallsExists;
	}

	public void set_isFoWallsExists(boolean _isFoWallsExists) {
		this._isFoWallsExists = _isFoWallsExists;
	}

	public String get_foName() {
		return _foName;
	}

	/**
	 * Writes the name directly, without the WALL collapsing that setFoName applies.
	 */
	public void set_foName(String _foName) {
		this._foName = _foName;
	}

	public String get_foSpecSqft() {
		return _foSpecSqft;
	}

	public void set_foSpecSqft(String _foSpecSqft) {
		this._foSpecSqft = _foSpecSqft;
	}

	public String get_foUniqueId() {
		return _foUniqueId;
	}

	public void set_foUniqueId(String _foUniqueId) {
		this._foUniqueId = _foUniqueId;
	}

	public String get_affFoSpecSqft() {
		return _affFoSpecSqft;
	}

	public void set_affFoSpecSqft(String _affFoSpecSqft) {
		this._affFoSpecSqft = _affFoSpecSqft;
	}

	public int get_affFoSqftPer() {
		return _affFoSqftPer;
	}

	/**
	 * The same value that setAffFoSqftPer and getAffFoSqftPer use.
	 */
	public void set_affFoSqftPer(int _affFoSqftPer) {
		this._affFoSqftPer = _affFoSqftPer;
	}

	public int getLevelNum() {
		return levelNum;
	}

	/**
	 * Plain int storage that defaults to 0 until set; nothing else in this class reads it.
	 */
	public void setLevelNum(int levelNum) {
		this.levelNum = levelNum;
	}
}
