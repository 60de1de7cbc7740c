package com.fenrotix.mitigationphone.util;

import com.fenrotix.mitigationphone.util.string.StringUtil;

public class EquipmentUtils {

	private EquipmentUtils() {
	}

	/**
	 * Equipment placed on the loss: its active asset-tracking rows move to the on-site status
	 * (AssetTrackingUtils.updateStatusCode). An empty barcode changes nothing.
	 */
	public static void updateEquipmentStatus(String barcode) {
		if (StringUtil.isEmpty(barcode))
			return;
		new AssetTrackingUtils(null).updateStatusCode(barcode);
	}
}
