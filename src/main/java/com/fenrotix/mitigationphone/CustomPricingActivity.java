/*
 * Shows the current loss's custom pricing references as a two-column tree of templates and their
 * quotes. onCreate loads the references by the LOSS_ID_KEY value. When any exist,
 * showTemplateSelection leads to buildTreeNode, which turns them into NodeInfo entries and hands
 * them to TreeViewUtils; otherwise a toast reports that none were found. initialize then wires
 * Back to TripSelectActivity and Home to HomeDrawerActivity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.beans.custompricing.Pricing_Reference;
import com.fenrotix.mitigationphone.treeview.NodeInfo;
import com.fenrotix.mitigationphone.treeview.TreeViewList;
import com.fenrotix.mitigationphone.ui.TreeViewUtils;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class CustomPricingActivity extends Activity implements View.OnClickListener {
    private Button home, back, cancle;
    private TreeViewList tree;
    TableRow trMsg = null;
    private Class _prevClass;
    private LinearLayout Ll = null;
    TextView tvMsg1 = null;
    ArrayList<NodeInfo> nodes;
    ArrayList<Pricing_Reference> prRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custompricingpopup);
        tree = (TreeViewList) findViewById(R.id.treeViewPic);

        // The tree is built before the buttons are wired; a null or empty result skips it and
        // shows a toast instead.
        prRef = getPricingTemplate(Utils.getKeyValue("LOSS_ID_KEY"));
        if (prRef != null && prRef.size() > 0) {
            showTemplateSelection();
        } else {

            Utils.showToast(CustomPricingActivity.this, "Pricing templates not found");
        }

        try {
            initialize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and leads to TripSelectActivity; other keys return false,
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.changeActivity(CustomPricingActivity.this, TripSelectActivity.class);
            return true;
        }
        return false;
    }

    private void initialize() {
        home = (Button) findViewById(R.id.ButtonHome);
        back = (Button) findViewById(R.id.ButtonBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.changeActivity(CustomPricingActivity.this, TripSelectActivity.class);
            }
        });
        home.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Utils.changeActivity(CustomPricingActivity.this, HomeDrawerActivity.class);

            }

        });
    }

    private void showTemplateSelection() {
        if (Ll == null) {
            Ll = new LinearLayout(this);

        }
        UIUtils.getDisplayMetrics(this);

        buildTreeNode();

    }

    private void buildTreeNode() {
        ArrayList<NodeInfo> listNodes = setStringValueEntries(prRef);
        nodes = listNodes;
        this.buildTreeViewNode(this.tree, listNodes, 2);
    }

    private void buildTreeViewNode(TreeViewList tree, ArrayList<NodeInfo> nodes, int noOfColumns) {
        TreeViewUtils treeUtil = new TreeViewUtils(this, tree, nodes, noOfColumns, true);
        treeUtil.setTreeViewAdapter();
    }

    private ArrayList<NodeInfo> setStringValueEntries(ArrayList<Pricing_Reference> data) {
        // Builds a flat list where depth 0 is a pricing reference and depth 1 holds its quotes;
        // the list is also stored in nodes.
        nodes = new ArrayList<NodeInfo>();

        for (Pricing_Reference pr : data) {
            NodeInfo nodeObj = new NodeInfo(0, pr.get_id(), pr.get_prIRef_Nm());
            int i = 0;
            nodes.add(nodeObj);
            ArrayList<WoAuthType> templateInfoList = GenericDAO.getMappedTemplateNames(pr.get_id());
            // Only the first mapped template of a reference is used; a reference without one gets
            // a header node and no quotes.
            if (templateInfoList != null && templateInfoList.size() >= 1) {
                WoAuthType templateInfo = templateInfoList.get(0);
                int count = GenericDAO.getStoreCount(templateInfo.get_guid_tx());
                // i advances only through ++i inside the label, evaluated after String.valueOf(i +
                // 1), so the id and the label carry the same number. With count 2, template g and
                // reference p, the entries are g~1~p as Quote#1(Signed) and g~2~p as
                // Quote#2(Signed).
                while (i < count) {
                    String cdt = "";
                    try {
                        // A lookup failure leaves cdt empty.
                        cdt = GenericDAO.getStoreCreationDtInLocalTime(
                                templateInfo.get_guid_tx(), i + 1);
                    } catch (Exception e) {
                    }

                    if (!StringUtil.isEmpty(cdt)) {
                        nodeObj = new NodeInfo(1, templateInfo.get_guid_tx() + "~" + String.valueOf(i + 1) + "~" + pr.get_id(), "Quote#" + ++i + "(" + "Signed" + ")");
                    } else {
                        nodeObj = new NodeInfo(1, templateInfo.get_guid_tx() + "~" + String.valueOf(i + 1) + "~" + pr.get_id(), "Quote#" + ++i + "(" + "Signed" + ")");
                    }
                    nodes.add(nodeObj);
                }
                // A pending new quote gets the next number and an id without the template part;
                // after the two stored quotes above it becomes p~3, labelled Quote#3(New).
                if (GenericDAO.hasNewQuote(pr.get_id(), templateInfo.get_guid_tx())) {
                    nodeObj = new NodeInfo(1, pr.get_id() + "~" + String.valueOf(++i), "Quote#" + (i) + "(New)");
                    nodes.add(nodeObj);
                }

            }
        }
        return nodes;
    }

    ArrayList<Pricing_Reference> getPricingTemplate(String lossid) {

        return GenericDAO.getCustomPricingReference(lossid);
    }

    public void onClick(View v) {

    }

}
