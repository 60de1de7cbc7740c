/*
 * Turns a list of saved adjustment ids into a map of labelled amounts for one loss, plus a map of
 * notes. calculateTotal loads each id's rows through GenericDAO: custom rows when a template id is
 * set, simple rows otherwise. doCalculation then picks the amount from the first row's type and
 * writes it into _hmap under a display label, and createNoteMap rebuilds _hNoteMap last. The
 * overload that takes a signature line also tags labels ~I, ~U or ~D by comparing each row's
 * creation and update dates with that line's stored time. The subtotal, id list and template id
 * are set once by the constructor.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CalculateAdjutmentTotal {
	/**
	 * Result map. LinkedHashMap keeps labels in id-list order, and a repeated label overwrites the
	 * earlier amount but keeps its first position. It is recreated on each calculateTotal call and
	 * stays null when the id list is null.
	 */
	private LinkedHashMap<String, Float> _hmap;
	/**
	 * Loss id cached by the constructor; while empty, getLossIdNb asks GenericDAO again on every
	 * use.
	 */
	private String _lossIdNb = "";
	/**
	 * Maps a "name desc" label to that adjustment's note; both calculateTotal overloads refill it
	 * as their last step.
	 */
	public LinkedHashMap<String, String> _hNoteMap;
	/**
	 * Base amount that PERCENT adjustments take their share of.
	 */
	private float _subTotal;
	private ArrayList<String> _alAdjIdNb;
	/**
	 * When non-empty, the calculation reads custom adjustments for this template instead of simple
	 * ones.
	 */
	private String _prTempId;

	/**
	 * Looks up the loss id once here, so later calculations use the loss current at construction
	 * unless that lookup came back empty.
	 */
	public CalculateAdjutmentTotal(float subTotal,
			ArrayList<String> _alAdjIdNb, String _prTempId) {
		this._subTotal = subTotal;
		this._alAdjIdNb = _alAdjIdNb;
		this._prTempId = _prTempId;
		setLossIdNb();
	}

	/**
	 * Falls back to a fresh GenericDAO lookup when the cache is empty, without storing the result
	 * back.
	 */
	private String getLossIdNb() {
		if (StringUtil.isEmpty(_lossIdNb))
			return GenericDAO.getLossIdNb();
		else
			return _lossIdNb;
	}

	private void setLossIdNb() {
		this._lossIdNb = GenericDAO.getLossIdNb();
	}

	/**
	 * Stored type text must match a constant name exactly, because ADJTYPE.valueOf converts it;
	 * unknown text throws IllegalArgumentException and null throws NullPointerException, and
	 * neither is caught here.
	 */
	private enum ADJTYPE {
		PERCENT, LUMSUM, FIXED, RATE, RATETYPE , TAX
	}

	/**
	 * Id lists that come back null are skipped. Returns null when the id list is null. Notes are
	 * built after the loop from the same ids.
	 */
	public LinkedHashMap<String, Float> calculateTotal() {
		ArrayList<LossCustomAdjustMents> alAdj = null;
		if (_alAdjIdNb != null) {
			_hmap = new LinkedHashMap<String, Float>();
			for (String adjIdNb : _alAdjIdNb) {
				if (!StringUtil.isEmpty(_prTempId))
					alAdj = GenericDAO.getSavedCustomLossAdjustments(adjIdNb,
							getLossIdNb(), _prTempId);
				else
					alAdj = GenericDAO.getSavedSimpleLossAdjustments(adjIdNb,
							getLossIdNb());
				if (alAdj != null)
					doCalculation(alAdj);
			}
		}
		createNoteMap();
		return _hmap;
	}

	/**
	 * Reads rows through getSavedCustomLossAdjustments with the current template id; each label
	 * and note come from the first row only. Returns null when the id list is null.
	 */
	public LinkedHashMap<String, String> createNoteMap() {
		ArrayList<LossCustomAdjustMents> alAdj = null;
		if (_alAdjIdNb != null) {
			_hNoteMap = new LinkedHashMap<String, String>();
			for (String adjIdNb : _alAdjIdNb) {

				alAdj = GenericDAO.getSavedCustomLossAdjustments(adjIdNb,
						getLossIdNb(), _prTempId);

				// A non-null list must hold at least one row, since get(0) is read.
				if (alAdj != null) {
					_hNoteMap.put(alAdj.get(0).get_adjNm() + " "
							+ alAdj.get(0).get_adjDesc(), alAdj.get(0)
							.get_adjNote());
				}
			}
		}
		return _hNoteMap;
	}

	/**
	 * Only the first row decides the type; RATE and RATETYPE also read later rows. The returned
	 * map is the shared _hmap, which calculateTotal does not use.
	 */
	private HashMap<String, Float> doCalculation(
			ArrayList<LossCustomAdjustMents> alAdj) {

		switch (ADJTYPE.valueOf(alAdj.get(0).get_adj_ty())) {
		// Example: subtotal 200 and value "15" give 200 × 15 / 100 = 30.0, keyed "Name
		// DescModified [15% ]".
		case PERCENT:
			float firstRes = _subTotal
					* cToFloat(alAdj.get(0).get_adj_val_dc()) / 100;
			_hmap.put(alAdj.get(0).get_adjNm() + " "
					+ alAdj.get(0).get_adjDesc() + "Modified" + " ["
					+ alAdj.get(0).get_adj_val_dc() + "% ]", firstRes);
			break;
		// The stored value is the amount itself, independent of the subtotal.
		case LUMSUM:
			float lumdum = cToFloat(alAdj.get(0).get_adj_val_dc());
			_hmap.put(alAdj.get(0).get_adjNm() + " "
					+ alAdj.get(0).get_adjDesc(), lumdum);
			break;
		// Amount is rate × quantity; the label after "|" shows quantity, unit and rate.
		case RATE:
			float res = calculateForRate(alAdj);
			_hmap.put(alAdj.get(0).get_adjNm() + " "
					+ alAdj.get(0).get_adjDesc() + "|"
					+ formatStringForRate(alAdj), res);
			break;
		// Reads rows 0 to 3 for both the amount and the label.
		case RATETYPE:
			float ratType = calculateForRateType(alAdj);
			_hmap.put(alAdj.get(0).get_adjNm() + " "
					+ alAdj.get(0).get_adjDesc() + "|"
					+ formatStringForRateType(alAdj), ratType);
			break;
		// Keyed by the adjustment name alone, without the description.
		case TAX:
			float tax = cToFloat(alAdj.get(0).get_adj_val_dc());
			_hmap.put(alAdj.get(0).get_adjNm(), tax);
		case FIXED:
			float fixed = cToFloat(alAdj.get(0).get_adj_val_dc());
			_hmap.put(alAdj.get(0).get_adjNm(), fixed);
		default:
			return null;
		}
		return _hmap;
	}

	/**
	 * Any failure, including null or text like "abc", prints the stack trace and yields 0, so bad
	 * data counts as a zero amount instead of stopping the total.
	 */
	private float cToFloat(String value) {
		float val = 0;
		try {
			val = Float.parseFloat(value);
		} catch (Throwable th) {
			th.printStackTrace();
			val = 0;
		}
		return val;
	}

	/**
	 * Row 0 gives the base price and the unit, row 1 a quantity, row 2 a caption and a rate, and
	 * row 3 a quantity truncated to int. Values 50, 2, 10, 3 with unit hr and caption Extra give
	 * "$50.0  for  2.0 hr AND Extra  hr@ $10.0 for 3 hr". A missing row returns null, which the
	 * caller's concatenation turns into the text "null".
	 */
	private String formatStringForRateType(
			ArrayList<LossCustomAdjustMents> alAdj) {

		String returnStr = null;
		try {
			returnStr = "$" + cToFloat(alAdj.get(0).get_adj_val_dc())
					+ "  for  " + cToFloat(alAdj.get(1).get_adj_val_dc()) + " "
					+ alAdj.get(0).get_adjUnit() + " AND "
					+ alAdj.get(2).get_adj_Caption() + "  "
					+ alAdj.get(0).get_adjUnit() + "@ $"
					+ cToFloat(alAdj.get(2).get_adj_val_dc()) + " for "
					+ (int) cToFloat(alAdj.get(3).get_adj_val_dc()) + " "
					+ alAdj.get(0).get_adjUnit();

		} catch (Throwable th) {
			th.printStackTrace();
			returnStr = null;
		}
		return returnStr;

	}

	/**
	 * Row 1 is shown only in the label and is not added here; e.g. 50 + 10 × 3 = 80. A missing row
	 * makes the result 0.
	 */
	private float calculateForRateType(ArrayList<LossCustomAdjustMents> alAdj) {
		float res = 0;
		// base rate plus the additional rate times its quantity
		try {
			res = cToFloat(alAdj.get(0).get_adj_val_dc())
					+ (cToFloat(alAdj.get(2).get_adj_val_dc()) * (cToFloat(alAdj
							.get(3).get_adj_val_dc())));
		} catch (Throwable th) {
			th.printStackTrace();
			res = 0;
		}

		return res;
	}

	/**
	 * Example: rate "25", quantity "4" and unit "hr" give "4.0 hr @ $25.0 hr"; fewer than two rows
	 * gives null.
	 */
	private String formatStringForRate(ArrayList<LossCustomAdjustMents> alAdj) {
		String returnStr = null;
		try {
			returnStr = cToFloat(alAdj.get(1).get_adj_val_dc()) + " "
					+ alAdj.get(0).get_adjUnit() + " @ $"
					+ cToFloat(alAdj.get(0).get_adj_val_dc()) + " "
					+ alAdj.get(0).get_adjUnit();
		} catch (Throwable th) {
			th.printStackTrace();
			returnStr = null;
		}
		return returnStr;
	}

	/**
	 * Row 0 times row 1, e.g. 25 × 4 = 100; fewer than two rows gives 0.
	 */
	private float calculateForRate(ArrayList<LossCustomAdjustMents> alAdj) {
		float res = 0;
		try {
			res = cToFloat(alAdj.get(0).get_adj_val_dc())
					* cToFloat(alAdj.get(1).get_adj_val_dc());
		} catch (Throwable th) {
			res = 0;

			th.printStackTrace();
		}
		return res;
	}

	// marks each adjustment as inserted (~I), updated (~U) or deactivated (~D)
	// relative to the given signature line

	public LinkedHashMap<String, Float> calculateTotal(String _sigline) {
		ArrayList<LossCustomAdjustMents> alAdj = null;
		if (_alAdjIdNb != null) {
			_hmap = new LinkedHashMap<String, Float>();
			for (String adjIdNb : _alAdjIdNb) {
				if (!StringUtil.isEmpty(_prTempId))
					alAdj = GenericDAO.getSavedCustomLossAdjustments(adjIdNb,
							getLossIdNb(), _prTempId);
				else
					alAdj = GenericDAO.getSavedSimpleLossAdjustments(adjIdNb,
							getLossIdNb());
				if (alAdj != null) {
					doCalculation(alAdj, _sigline);
				}
			}
		}
		createNoteMap();
		return _hmap;
	}

	private HashMap<String, Float> doCalculation(
			ArrayList<LossCustomAdjustMents> alAdj, String _sigline) {
		// An empty flag (per StringUtil.isEmpty) counts as active, as do "1" and "true" in any
		// letter case.
		String _active = alAdj.get(0).get_active();
		boolean isActive = false;
		isActive = "1".equalsIgnoreCase(_active)
				|| "TRUE".equalsIgnoreCase(_active) || StringUtil.isEmpty(_active);

		// For active rows the creation check runs first, so a row both created and edited after
		// signing is tagged ~I. An inactive row is added with amount 0 and ~D only if it was
		// updated after signing; otherwise it is left out of the map.
		switch (ADJTYPE.valueOf(alAdj.get(0).get_adj_ty())) {
		case PERCENT:
			if (isActive) {				
				if (isCreatedAfterSignautre(_sigline, alAdj.get(0).get_creationDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() + "~I",
							_subTotal * cToFloat(alAdj.get(0).get_adj_val_dc()) / 100);
				} else if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() + "~U",
							_subTotal * cToFloat(alAdj.get(0).get_adj_val_dc()) / 100);
				} else {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc(),
							_subTotal * cToFloat(alAdj.get(0).get_adj_val_dc()) / 100);
				}
			} else {
				if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() + "~D", 0F);
				}
			}
			break;
		case LUMSUM:
			if (isActive) {				
				if (isCreatedAfterSignautre(_sigline, alAdj.get(0).get_creationDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() + "~I",
							cToFloat(alAdj.get(0).get_adj_val_dc()));
				} else if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() + "~U",
							cToFloat(alAdj.get(0).get_adj_val_dc()));
				} else {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc(),
							cToFloat(alAdj.get(0).get_adj_val_dc()));
				}
			} else {
				if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() + "~D", 0F);
				}
			}
			break;
		case RATE:
			if (isActive) {
				if (isCreatedAfterSignautre(_sigline, alAdj.get(0).get_creationDt())) {
					// The RATE key also carries "| " and the formatted rate text before any tag.
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() +"| " +formatStringForRate(alAdj) + "~I" , calculateForRate(alAdj));
				} else if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() +"| " +formatStringForRate(alAdj)  + "~U" , calculateForRate(alAdj));
				} else {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() +"| " +formatStringForRate(alAdj) , calculateForRate(alAdj));
				}
			} else {
				if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() +"| " +formatStringForRate(alAdj)+ "~D"  , 0F);
				}
			}
			
			break;
		case RATETYPE:
			if (isActive) {
				if (isCreatedAfterSignautre(_sigline, alAdj.get(0).get_creationDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() +"| " +formatStringForRateType(alAdj) + "~I"  , calculateForRateType(alAdj));
				} else if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() +"| " +formatStringForRateType(alAdj) +"~U"  , calculateForRateType(alAdj));
				} else {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() +"| " +formatStringForRateType(alAdj) , calculateForRateType(alAdj));
				}
			} else {
				if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() +"| " +formatStringForRateType(alAdj) + "~D" , 0F);
				}
			}
			
			break;
		// The TAX key wraps the description in parentheses, e.g. "Name(Desc)~I".
		case TAX:
			if (isActive) {
				if (isCreatedAfterSignautre(_sigline, alAdj.get(0).get_creationDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + "("
							+ alAdj.get(0).get_adjDesc() + ")" + "~I",
							cToFloat(alAdj.get(0).get_adj_val_dc()));
				} else if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + "("
							+ alAdj.get(0).get_adjDesc() + ")"+ "~U",
							cToFloat(alAdj.get(0).get_adj_val_dc()));
				} else {
					_hmap.put(alAdj.get(0).get_adjNm() + "("
							+ alAdj.get(0).get_adjDesc() + ")",
							cToFloat(alAdj.get(0).get_adj_val_dc()));
				}
				} else {
					if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
						_hmap.put(alAdj.get(0).get_adjNm() + "("
								+ alAdj.get(0).get_adjDesc() + ")" + "~D" , 0F);
					}
				}
			
			break;
		case FIXED:
			if (isActive) {
				if (isCreatedAfterSignautre(_sigline, alAdj.get(0).get_creationDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() + "~I",
							cToFloat(alAdj.get(0).get_adj_val_dc()));
				} else if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() + "~U",
							cToFloat(alAdj.get(0).get_adj_val_dc()));
				} else {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc(),
							cToFloat(alAdj.get(0).get_adj_val_dc()));
				}
			} else {
				if (isUpdatedAfterSignautre(_sigline, alAdj.get(0).get_updateDt())) {
					_hmap.put(alAdj.get(0).get_adjNm() + alAdj.get(0).get_adjDesc() + "~D", 0F);
				}
			} 
			break;
		default:
			return null;
		}
		return _hmap;
	}

	// compares against the stored time of the signature line
	private boolean isUpdatedAfterSignautre(String _sigLineNb, String _updateDt) {
		boolean isAfter = false;
		Date lastSignDt = null;
		String lastSignDtStr = GenericDAO.getMinStoreTime(_sigLineNb);
		if(!StringUtil.isEmpty(lastSignDtStr))
			lastSignDt = DateUtil.convertToDate(lastSignDtStr);
		if (!StringUtil.isEmpty(_updateDt) && lastSignDt != null) {
			Date _signIndt = DateUtil.convertToDate(_updateDt);
			isAfter = _signIndt.after(lastSignDt);
		}
		return isAfter;
	}

	/**
	 * Applies the same rule to the creation date. An active row can trigger two store-time
	 * lookups, one per check.
	 */
	private boolean isCreatedAfterSignautre(String _sigLineNb, String _createDt) {
		boolean isAfter = false;
		Date lastSignDt = null;
		String lastSignDtStr = GenericDAO.getMinStoreTime(_sigLineNb);
		if(!StringUtil.isEmpty(lastSignDtStr))
			lastSignDt = DateUtil.convertToDate(lastSignDtStr);
		if (!StringUtil.isEmpty(_createDt) && lastSignDt != null) {
			Date _signIndt = DateUtil.convertToDate(_createDt);
			isAfter = _signIndt.after(lastSignDt);
		}
		return isAfter;
	}
}
