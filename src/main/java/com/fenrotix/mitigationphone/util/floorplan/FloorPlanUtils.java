/*
 * Provides floor-plan helpers: a UTC timestamp string, the next numeric suffix for a level's floor
 * objects, and a split of decimal feet strings into whole feet and rounded inches. An instance
 * holds a level guid and activity, but the static helpers need no instance.
 */
package com.fenrotix.mitigationphone.util.floorplan;

import android.app.Activity;
import android.graphics.PointF;

import com.fenrotix.mitigationphone.beans.FloorObject;
import com.fenrotix.mitigationphone.beans.FloorObjectWalls;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class FloorPlanUtils {
	private static final double FLOATING_POINT_TOLLERANCE = 0.0009;
	private static final double SNAPPING_ANGULAR_TOLLERANCE = 15.0;
	private static final double SNAPPING_LINEAR_TOLLERANCE = 8.0;
	ArrayList<FloorObjectWalls> alFow = new ArrayList<FloorObjectWalls>();
	private String _levelGuid;
	private Activity _act;
	private float xArr[] = new float[4];
	private float yArr[] = new float[4];

	private double resultantCFM;

	private ArrayList<PointF> alPtStart;
	private ArrayList<PointF> alPtEnd;

	public FloorPlanUtils(String levelGuid, Activity act) {
		_levelGuid = levelGuid;
		_act = act;
	}

	public static String getCurrentDate() {
		Long currentTime = Calendar.getInstance().getTimeInMillis();
		return StringUtil.getUTCTime2();
	}

	/**
	 * Returns 1 when the level has no floor object. Otherwise it takes the last object's name from
	 * its first digit to the end, parses it, and adds one: Wall3 gives 4, while A1B2 (text 1B2) or
	 * a name with no digits fails to parse and gives 0.
	 */
	public static int getFloorObjectIndex(String levelGuid) {
		int index = 1;
		FloorObject obj = GenericDAO.getLastFloorObject(levelGuid);
		if (obj != null) {
			String dis_name = StringUtil.toString(obj.get_name());
			if (dis_name != null) {
				// a name without a parsable trailing number yields 0
				index = 0;
				try {
					int i = 0;
					String st_num = "";
					for (i = 0; i < dis_name.length(); i++) {
						if (Character.isDigit(dis_name.charAt(i))) {
							st_num = dis_name.substring(i, dis_name.length());
							break;
						}
					}
					index = Integer.parseInt(st_num);
					index = index + 1;
					String h = String.valueOf(index);
				} catch (Throwable ignored) {
				}
			}
		}
		return index;
	}

	/**
	 * Returns the text before the first dot, so 12.75 gives 12; input without a dot comes back
	 * unchanged, and a null input is caught and gives an empty string.
	 */
	public static String getFeet(String foot) {
		String ft = "";
		try {
			if (foot.indexOf('.') >= 0) {
				ft = foot.substring(0, foot.indexOf('.'));
			} else
				ft = foot;
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}

		return ft;
	}

	/**
	 * Takes the fraction from the dot onward, multiplies it by scale and rounds it: 5.75 with
	 * scale 12 gives .75, then 9.0, then 9. Input without a dot gives 0, and null or malformed
	 * input gives an empty string.
	 */
	public static String getInches(String fInches, int scale) {
		String inch = "";
		try {
			if (fInches.indexOf('.') >= 0) {
				String feetInches = fInches.substring(fInches.indexOf('.'), fInches.length());
				feetInches = Float.parseFloat(feetInches) * scale + "";
				inch = Math.round(Float.parseFloat(feetInches)) + "";
			} else
				return "0";
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}

		return inch;
	}

}
