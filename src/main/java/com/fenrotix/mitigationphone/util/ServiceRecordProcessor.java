package com.fenrotix.mitigationphone.util;

import android.database.Cursor;

import com.fenrotix.mitigationphone.ui.event.AssetsServiceHandler;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

/**
 * Sends the service records queued in SERVICEDATA (asset tracks), oldest first. Each goes out
 * through AssetsServiceHandler, which deletes its row once the server accepts it; a record that
 * fails stays queued for the next run. A record marked BLOCKNEXTENTRY holds back the ones after
 * it until it has gone.
 */
public class ServiceRecordProcessor {

	private ServiceRecordProcessor() {
	}

	public static void processServiceRecord() {
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT GUID_TX, HEADERINFO, BODY, BLOCKNEXTENTRY FROM SERVICEDATA"
							+ " WHERE IFNULL(ISPROCESS,'0')='0' ORDER BY CURRENTTIME", null);
			while (c.moveToNext()) {
				new AssetsServiceHandler(c.getString(1), c.getString(2), c.getString(0)).processRequest();
				if ("1".equals(c.getString(3)) || "true".equalsIgnoreCase(c.getString(3)))
					break;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			GenericDAO.closeCursor(c);
		}
	}
}
