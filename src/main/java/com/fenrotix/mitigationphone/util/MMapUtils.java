/*
 * Moisture mapping helpers. They check a reading form against the selected meter's range, push a
 * changed drying standard and EMC to the readings of the other mapping points of the same material
 * in the current loss, and derive a goal EMC from a standard EMC and the material's variance.
 * Database access goes through DBInitializer's shared helper and GenericDAO.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.EditText;

import com.fenrotix.mitigationphone.MoistureContent;
import com.fenrotix.mitigationphone.beans.MoistureMeter;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class MMapUtils {

    private static String mptUniqueId;

    private static String returnCoord(int pos, float[] x, float[] y) {
	String coord = "";
	switch (pos) {
	    case 0:
		coord = "X1 = '" + x[0] + "' ,Y1 ='" + y[0] + "' ,X2 ='" + x[1] + "' ,Y2 ='" + y[1] + "'";
		break;
	    case 1:
		coord = "X1 = '" + x[1] + "' ,Y1 ='" + y[1] + "' ,X2 ='" + x[2] + "' ,Y2 ='" + y[2] + "'";
		break;
	    case 2:
		coord = "X1 = '" + x[2] + "' ,Y1 ='" + y[2] + "' ,X2 ='" + x[3] + "' ,Y2 ='" + y[3] + "'";
		break;
	    case 3:
		coord = "X1 = '" + x[3] + "' ,Y1 ='" + y[3] + "' ,X2 ='" + x[0] + "' ,Y2 ='" + y[0] + "'";
		break;
	}
	return coord;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast or field
     * error and returns false: material, meter, drying standard, reading, EMC, temperature, then
     * meter range. An empty EMC fails with no message.
     */
    public static boolean isGivenValidMInput(Activity caller, EditText rEdt, EditText eMcEdt, EditText tempEdt, String pt_unique_id_from_spinner,
	    String meterTypeSelected, EditText drySdEdt) {
	String reading;
	String eMc;
	String temp;
	double readVal;
	double eMcVal;
	String dry_std;
	double dry_std_val;

	reading = rEdt.getText().toString();
	eMc = eMcEdt.getText().toString();
	temp = tempEdt.getText().toString();
	dry_std = drySdEdt.getText().toString();

	// A value of "--" is treated like an empty selection.
	if ((StringUtil.isEmpty(pt_unique_id_from_spinner)) || ("--").equals(pt_unique_id_from_spinner)) {
	    Utils.showToast(caller, "Select a material to save");
	    return false;
	}

	if (StringUtil.isEmpty(meterTypeSelected)) {
	    Utils.showToast(caller, "Select a meter to save");
	    return false;
	}

	if (StringUtil.isEmpty(dry_std)) {
	    Utils.showToast(caller, "Dry standard value is required");
	    return false;
	}
	if (StringUtil.isEmpty(reading)) {
	    Utils.showToast(caller, "Reading value is required");
	    return false;
	}
	if (StringUtil.isEmpty(eMc)) {
	    return false;
	}

	// Temperature is optional and is parsed as a float, then truncated; unparsable text counts as
	// 0. E.g. "150.9" becomes 150 and passes, while "151" fails.
	if (!StringUtil.isEmpty(temp)) {
	    int tempValue = 0;
	    try {
		tempValue = (int) Float.parseFloat(temp);
	    } catch (NumberFormatException ee) {
	    }
	    if (tempValue > 150) {
		tempEdt.setError("Temperature can not be above 150");
		return false;
	    }
	}

	if (!StringUtil.isEmpty(temp)) {
	    int tempValue = 0;
	    try {
		tempValue = (int) Float.parseFloat(temp);
	    } catch (Exception ee) {
		;
	    }
	    if (tempValue > 150) {
		tempEdt.setError("Temperature can not be above 150");
		return false;
	    }
	}

	if (!StringUtil.isEmpty(meterTypeSelected)) {
	    // Unparsable reading, EMC or drying standard text becomes 0 and is range-checked as 0.
	    readVal = 0;
	    try {
		readVal = Double.parseDouble(reading);
	    } catch (NumberFormatException e) {
		e.printStackTrace();
	    }
	    eMcVal = 0;
	    try {
		eMcVal = Double.parseDouble(eMc);
	    } catch (NumberFormatException e) {
		e.printStackTrace();
	    }
	    dry_std_val = 0;
	    try {
		dry_std_val = Double.parseDouble(dry_std);
	    } catch (NumberFormatException e) {
		e.printStackTrace();
	    }

	    MoistureMeter meter = GenericDAO.getMeterRange(meterTypeSelected);

	    // When no meter range is found, the input is accepted without range checks.
	    if (meter != null) {

		double high = meter.getHighRange();
		double low = meter.getLowRange();

		// Reading and drying standard must each lie in [low, high]; e.g. with low 5 and high 40, a
		// reading of 45 fails below with focus on the reading field.
		if (readVal < low) {
		    Utils.showToast(caller, "For selected meter {" + meter.getName() + "} reading should be " + low + " or higher");
		    rEdt.requestFocus();
		    return false;
		}

		if (readVal > high) {
		    Utils.showToast(caller, "For selected meter {" + meter.getName() + "} reading should be  " + high + " or lesser");
		    rEdt.requestFocus();
		    return false;
		}

		if (dry_std_val < low) {
		    Utils.showToast(caller, "For selected meter {" + meter.getName() + "} drying standard should be " + low + " or higher");
		    drySdEdt.requestFocus();
		    return false;
		}

		if (dry_std_val > high) {
		    Utils.showToast(caller, "For selected meter {" + meter.getName() + "} drying standard should be  " + high + " or lesser");
		    drySdEdt.requestFocus();
		    return false;
		}

	    }
	}
	return true;
    }

    /**
     * Writes the drying standard and EMC into every reading for the given meter on all active
     * mapping points of material mat_ref_id in the current loss, stamping each with the supervisor
     * and one shared UTC time.
     */
    public static void updateDryStdAndGoalForOtherPts(String mat_ref_id, String meter_type, String dry_std, String eMc) {
	Cursor cursor = null;
	String uniqueIdToDelete = "";
	// A row is active when its active column is null, '1' or any case of 'TRUE'; points reach the
	// loss through their floor object's dry level parent.
	String stmt = "SELECT mp.uniqueid " + "FROM MoistureMappingPoints mp " + "INNER JOIN floorobject fo ON fo.uniqueid = mp.parentid "
		+ "AND (ifnull(fo.active, '1') = '1' OR upper(fo.active) = 'TRUE' ) " + "INNER JOIN dry_level dl ON dl.guid_Tx = fo.floorid "
		+ "AND (ifnull(dl.active, '1') = '1' OR upper(dl.active) = 'TRUE' ) " + "AND dl.parent_id_Tx = ? "
		+ "WHERE mp.contentid = ? AND (ifnull(mp.active, '1') = '1' OR upper(mp.active) = 'TRUE')";
	String lossid = Utils.getKeyValue("LOSS_ID_KEY");
	DBHelper helper;
	String myDate = StringUtil.getUTCTime2();
	try {
	    helper = DBInitializer.getDbHelper();
	    cursor = helper.getWritableDatabase().rawQuery(stmt, new String[] { lossid, mat_ref_id });
	    while (cursor.moveToNext()) {
		uniqueIdToDelete = cursor.getString(0);
		String updateEmcStmt = "UPDATE MOISTUREREADING SET EMC=?,STANDARD_EMC=?  WHERE PARENTID=? AND METER_ID=?";
		helper.tryExecute(updateEmcStmt, new String[] { eMc, dry_std, uniqueIdToDelete, meter_type });

		ContentValues cv = new ContentValues();
		cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
		cv.put("UPDATE_DT", myDate);
		try {
		    // A failing audit stamp is ignored for that row; any other error ends the loop and is
		    // printed, and the cursor is closed in finally either way.
		    helper.updateRow("MOISTUREREADING", cv, "PARENTID=? AND METER_ID=?", new String[] { uniqueIdToDelete, meter_type });
		} catch (Throwable t) {
		}
	    }
	} catch (Throwable t) {
	    t.printStackTrace();
	} finally {
	    GenericDAO.closeCursor(cursor);
	}
    }

    /**
     * Derives the goal EMC from eMc and the variance stored for the material and content: "PER"
     * treats variance as a percentage, and any other type adds it. E.g. eMc 15 with variance 10
     * gives 16.5 for PER and 25 otherwise.
     */
    public static double getGoalEmc(String eMc, String contentId, String mat_ref_id) {
	double goalEMC = 0;

	Integer contentIdInt = null;
	MoistureContent m = null;
	try {
	    // A non-numeric contentId leaves m null, so the goal falls back to eMc unchanged.
	    contentIdInt = Integer.parseInt(contentId);
	    m = GenericDAO.getMoistureContent(mat_ref_id, contentIdInt);
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}

	// check if any variance param is present for given mat_ref_id and
	// content
	if (m == null)
	    goalEMC = Double.parseDouble(eMc);
	else {
	    // eMc is parsed outside any try, so a non-numeric value throws NumberFormatException to
	    // the caller.
	    double stdEmcN = Double.parseDouble(eMc);
	    double variance = m.getVariance();
	    String varianceType = m.getVarianceType();

	    if ("PER".equalsIgnoreCase(varianceType)) {
		goalEMC = stdEmcN * (variance / 100 + 1);
	    } else
		goalEMC = stdEmcN + variance;
	}
	return goalEMC;
    }

}
