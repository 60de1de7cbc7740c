package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;

import com.fenrotix.mitigationphone.TripSelectActivity;
import com.fenrotix.mitigationphone.beans.ModuleSubscriptionList;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;

/**
 * Completion states of the trip workflow steps for the current loss (LOSS_ID_KEY), as the
 * workflow drawer colours them. The int states are 1 complete, 0 or 2 as each method says.
 */
public class IconUtils {

	private static final int ORANGE = Color.rgb(255, 165, 0);

	private IconUtils() {
	}

	private static String lossId() {
		return Utils.getKeyValue("LOSS_ID_KEY");
	}

	/** The colour of a step with nothing done. */
	public static int getOrangeColor() {
		return ORANGE;
	}

	private static int count(String sql, String... args) {
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
			if (c.moveToNext())
				return c.getInt(0);
		} catch (Throwable t) {
		} finally {
			GenericDAO.closeCursor(c);
		}
		return 0;
	}

	/**
	 * 1 when every active level of the loss has a floor plan (objects drawn on it), 2 when none
	 * has, 0 when some have.
	 */
	public static int isFloorPlanCompleted() {
		String id = lossId();
		int levels = count("SELECT COUNT(*) FROM DRY_LEVEL WHERE PARENT_ID_TX=? AND (ACTIVE='1' OR UPPER(ACTIVE)='TRUE' OR ACTIVE IS NULL)", id);
		int drawn = count("SELECT COUNT(*) FROM DRY_LEVEL DL WHERE DL.PARENT_ID_TX=? AND (DL.ACTIVE='1' OR UPPER(DL.ACTIVE)='TRUE' OR DL.ACTIVE IS NULL)"
				+ " AND EXISTS(SELECT 1 FROM FLOOROBJECT FO WHERE FO.FLOORID=DL.GUID_TX AND (FO.ACTIVE='1' OR UPPER(FO.ACTIVE)='TRUE' OR FO.ACTIVE IS NULL))", id);
		if (levels > 0 && drawn == levels)
			return 1;
		if (drawn == 0)
			return 2;
		return 0;
	}

	private static boolean isOutsideReadingGiven(int trip) {
		return count("SELECT COUNT(*) FROM DRY_OUTSIDE_LOG_DETAIL DOLD INNER JOIN DRY_OUTSIDE_LOG DOL ON DOL.GUID_TX=DOLD.PARENT_ID_TX"
				+ " WHERE DOL.PARENT_ID_TX=? AND DOLD.TRIP=? AND (DOLD.ACTIVE='1' OR DOLD.ACTIVE IS NULL)",
				lossId(), String.valueOf(trip)) > 0;
	}

	private static boolean isPsychrometricReadingGiven(int trip) {
		return count("SELECT COUNT(*) FROM DRY_LOG_DETAIL DLD INNER JOIN DRY_LOG DL ON DL.GUID_TX=DLD.PARENT_ID_TX"
				+ " INNER JOIN DRY_CHAMBER DC ON DC.GUID_TX=DL.PARENT_ID_TX"
				+ " WHERE DC.PARENT_ID_TX=? AND DLD.TRIP=? AND (DLD.ACTIVE='1' OR DLD.ACTIVE IS NULL)",
				lossId(), String.valueOf(trip)) > 0;
	}

	/** Active moisture points of the loss: [points, points with a reading for the trip]. */
	private static int[] moisturePoints(int trip) {
		int[] result = new int[2];
		String sql = "SELECT MP.UNIQUEID FROM MOISTUREMAPPINGPOINTS MP INNER JOIN FLOOROBJECT FO ON FO.UNIQUEID=MP.PARENTID"
				+ " INNER JOIN DRY_AREA DA ON DA.GUID_TX=FO.PARENTID INNER JOIN DRY_LEVEL DL ON DA.PARENT_ID_TX=DL.GUID_TX"
				+ " WHERE DL.PARENT_ID_TX=? AND (FO.ACTIVE='1' OR FO.ACTIVE IS NULL) AND (MP.ACTIVE='1' OR MP.ACTIVE IS NULL)"
				+ " AND (DA.ACTIVE='1' OR DA.ACTIVE IS NULL) AND (DL.ACTIVE='1' OR DL.ACTIVE IS NULL)";
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, new String[] { lossId() });
			while (c.moveToNext()) {
				result[0]++;
				if (GenericDAO.isMoistureReadingExists(c.getString(0), trip))
					result[1]++;
			}
		} catch (Throwable t) {
		} finally {
			GenericDAO.closeCursor(c);
		}
		return result;
	}

	/** 1 when every moisture point has a reading for the trip, 0 when none has, 2 otherwise. */
	public static int getMrReadingImage(int trip) {
		int[] mp = moisturePoints(trip);
		if (mp[0] > 0 && mp[1] == mp[0])
			return 1;
		if (mp[1] == 0)
			return 0;
		return 2;
	}

	/**
	 * 1 when the trip has outside and psychrometric readings and every moisture point a reading,
	 * 0 when it has none of them, 2 for any mix.
	 */
	public static int getReadingImage(int trip) {
		boolean outside = isOutsideReadingGiven(trip);
		boolean psychrometric = isPsychrometricReadingGiven(trip);
		int mr = getMrReadingImage(trip);
		boolean moisture = mr == 1;
		if (outside && psychrometric && moisture)
			return 1;
		if (!outside && !psychrometric && mr == 0)
			return 0;
		return 2;
	}

	/** getReadingImage as a colour: green, orange (nothing) or yellow. */
	public static int getReadingColorCode1(int trip) {
		int state = getReadingImage(trip);
		if (state == 1)
			return Color.GREEN;
		if (state == 0)
			return ORANGE;
		return Color.YELLOW;
	}

	public static int getDryingChamberImage() {
		return TripSelectActivity.getDryingChamberImage();
	}

	/**
	 * 1 when every required work authorization of the loss is signed (none required counts),
	 * 2 when none is, 0 when some are.
	 */
	public static int isAllWoTempDataSaved(Activity act) {
		ArrayList<ModuleSubscriptionList> required = GenericDAO.getRequiredWorkAuths(act);
		if (required == null || required.isEmpty())
			return 1;
		int signed = 0;
		for (ModuleSubscriptionList item : required) {
			if (GenericDAO.isWorkAuthorizationCompleted1(item.get_parentId()))
				signed++;
		}
		if (signed == required.size())
			return 1;
		if (signed == 0)
			return 2;
		return 0;
	}

	/** True when the server holds pictures of the loss. */
	public static boolean isHasServerPic() {
		return GenericDAO.getImageCount() > 0;
	}
}
