package com.fenrotix.mitigationphone;

import android.app.Activity;

import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;

public class NewLossActivity extends Activity {

    /**
     * The step name of the company workflow step that comes just before the step with order
     * number orderNb, or "" when there is none (or no company workflow).
     */
    public static String getPreviousStep(int orderNb) {
        String prevStep = "";
        int prevOrder = Integer.MIN_VALUE;
        ArrayList<WorkGroupItems> items = GenericDAO.getWorkFlowBasedOnInsAndFranchise(true);
        if (items != null) {
            for (WorkGroupItems item : items) {
                int order;
                try {
                    order = Integer.parseInt(item.get_orderNb());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (order < orderNb && order > prevOrder) {
                    prevOrder = order;
                    prevStep = item.get_stepNm();
                }
            }
        }
        return prevStep;
    }
}
