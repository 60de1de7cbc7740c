/*
 * Keeps a shared, insertion-ordered map of workflow and step strings, and lists the workflow
 * stages. createWorkFlowMap empties the map, then calls GenericDAO to load workflow data.
 */
package com.fenrotix.mitigationphone.util;

import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.LinkedHashMap;

public class WorkFlowUtils {

    public static LinkedHashMap<String, String> _wkFlowAndStep = new LinkedHashMap<String, String>();

    public enum DynamicWkFlow {
        DATES, SMARTITEMS, WORKAUTHORIZATION, FLOORPLANNER, CLASSNCATEGORY, DRYCHAMBER, OUTSIDE, READINGS, EQUIPMENT, CUSTOMPRICING, LINEITEMS, NOTES, PICTURE, EXPORTLOSS, ESTIMATE, DRYINGENV, WATERDAMAGE, REPORT
    }

    public static void createWorkFlowMap() {

        _wkFlowAndStep = new LinkedHashMap<String, String>();
        GenericDAO.getWorkFlowBasedOnInsAndFranchise(false);
    }

}
