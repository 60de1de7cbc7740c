/*
 * Builds strings for data access: an application name made from the API configuration plus an
 * account code, and a parameterised SQL WHERE clause with its argument array taken from
 * ContentValues.
 */
package com.fenrotix.mitigationphone.util;

import android.content.ContentValues;
import android.util.Pair;

import com.fenrotix.mitigationphone.beans.ApiConfig;
import com.fenrotix.mitigationphone.beans.PrimaryAccountTeams;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

public class DataUtil {

    /**
     * If no primary account matches pri_acct_id, the code from
     * SupervisorInfo.supervisor_pri_acct_cd is used instead.
     */
    public static String getProAssistApplicationName(String pri_acct_id) {
        ApiConfig config = GenericDAO.getApiConfig();
        PrimaryAccountTeams teams = GenericDAO.getPrimaryAccount(pri_acct_id);

        if (teams != null)
            return String.format("%s-%s", config.getApplicationName(), teams.get_pri_acct_cd());
        else
            return String.format("%s-%s", config.getApplicationName(), SupervisorInfo.supervisor_pri_acct_cd);
    }


    public static Pair<String, String[]> extractWhereClause(ContentValues values, String[] target) {
        if (values == null || values.size() == 0 || target == null || target.length == 0)
            throw new IllegalArgumentException("Invalid Arguments for identifying SQL Where Clause");

        String[] args = new String[target.length];
        StringBuilder whereClause = new StringBuilder();

        // Each column gets a placeholder, and values supply the arguments in the same order. For
        // example, target {"a","b"} gives "a = ?  AND b = ? " with the two values as strings; a
        // column missing from values gets a null argument.
        for (int x = 0; x < target.length; ++x) {
            args[x] = values.getAsString(target[x]);

            whereClause.append(target[x]);
            whereClause.append(" = ? ");

            if (x + 1 < target.length)
                whereClause.append(" AND ");
        }

        return new Pair<>(whereClause.toString(), args);
    }
}
