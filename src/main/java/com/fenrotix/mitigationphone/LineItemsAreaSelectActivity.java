/*
 * Lists the current loss's areas as an indented tree and opens SaveLineItemsActivity for the row
 * that is tapped. onCreate builds aArea in display order: first an "External" entry at level 0
 * keyed by the loss id, then each dry level at level 1, each followed by its own areas at level 2.
 * onResume binds an adapter over those names, and every row shows the indented name, an icon for
 * its level and a line-item count queried from GenericDAO. The tapped entry's level chooses the
 * parentType extra (LOSS, DRYLEVEL or DRYAREA), and its guid is stored in CachedInfo._areaGuid.
 * The other buttons and Back move between workflow screens or pop the cached workflow activity
 * stack.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class LineItemsAreaSelectActivity extends Activity {
  private String _areaId;
  ArrayList<DryLevel> aLevel = null;
  /**
   * List positions index straight into aArea, both in the adapter and in the click handler, so its
   * order is the display order.
   */
  ArrayList<DryArea> aArea = new ArrayList<DryArea>();
  ListView lvArea = null;
  ArrayList<String> listData = new ArrayList<String>();
  private TextView tvHeader;
  private ImageButton _btnback;
  private Button _btnHome, _btnWkFlow, _btnGo, _btnWfBack;
  private ImageButton _btnTrip;
  private ArrayList<WorkGroupItems> _alWgItems;

  IconicAdapter ic;
  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.equipmentcategoryselect);
    
    tvHeader = (TextView) findViewById(R.id.tv1);
    // The header shows the loss name for LOSS_ID_KEY, for example "Area Items ( Loss# 123 )" for a
    // loss named 123.
    String lossNm = StringUtil.toString(GenericDAO.getLoss(
        Utils.getKeyValue("LOSS_ID_KEY"), "1").get_loss_nm());
    tvHeader.setText("Area Items ( Loss# " + lossNm + " )");

    try {
      // A failure while wiring the buttons is only printed, so the area list is still built.
      initialize();
    } catch (Throwable t) {
      t.printStackTrace();
    }

    aLevel = GenericDAO.getDryLevels(
        Utils.getKeyValue("LOSS_ID_KEY"), "1");
    // The External entry uses the loss id as its guid, and level 0 maps to parentType LOSS.
    DryArea da1 = new DryArea();
    da1.set_guid_tx(Utils.getKeyValue("LOSS_ID_KEY"));
    da1.set_area_nm("External");
    da1.setLevelNum(0);
    aArea.add(da1);

    // When there are no levels (null or empty), only External is listed.
    if ((aLevel != null) && (aLevel.size() > 0)) {
      for (DryLevel level : aLevel) {
        DryArea dr = new DryArea();
        dr.set_guid_tx(level.get_guid_tx());
        dr.set_area_nm(level.get_level_nm());
        dr.setLevelNum(1);
        aArea.add(dr);

        // Each level's areas are added right after the level itself. For example, level L1 with
        // areas A and B and level L2 with area C give External, L1, A, B, L2, C.
        ArrayList<DryArea> aMmArea = GenericDAO.getDryAreasForMM(level
            .get_guid_tx());
        for (DryArea mmarea : aMmArea) {
          mmarea.setLevelNum(2);
          aArea.add(mmarea);
        }
      }
    }

    lvArea = (ListView) findViewById(R.id.listView1);

  }

  @Override
  public void onResume() {
    super.onResume();
    // Names are copied in aArea order, so adapter positions match aArea indices.
    String arr[] = new String[aArea.size()];
    int i = 0;
    for (DryArea a : aArea)
      arr[i++] = a.get_area_nm();

    // The adapter is rebuilt on every resume, so the counts queried in getView are current each
    // time the screen returns.
    ic = new IconicAdapter(arr);
    try {
      lvArea.setAdapter(ic);
    } catch (Exception e) {
      e.printStackTrace();
    }

    lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(LineItemsAreaSelectActivity.this,
            SaveLineItemsActivity.class);
        // Passes the tapped entry's guid and parent type, then finishes this screen.
        intent.putExtra("areaId", aArea.get(pos).get_guid_tx());
        intent.putExtra("parentType", getParentType(aArea.get(pos)
            .getLevelNum()));
        CachedInfo._areaGuid = aArea.get(pos).get_guid_tx();
        startActivity(intent);
        finish();
      }
    });
  }

  /**
   * Maps 0, 1 and 2 to LOSS, DRYLEVEL and DRYAREA; any other level gives "".
   */
  private String getParentType(int levelNumber) {
    String retVal = "";
    switch (levelNumber) {
    case 0:
      retVal = "LOSS";
      break;
    case 1:
      retVal = "DRYLEVEL";
      break;
    case 2:
      retVal = "DRYAREA";
      break;
    }

    return retVal;
  }

  /**
   * Opens LineItemsActivity for the given area and parent type, caches the area guid and finishes
   * this screen.
   */
  public void switchToNextActivity(String areaId, String parentType) {
    Intent intent = new Intent(this, LineItemsActivity.class);
    intent.putExtra("areaId", areaId);
    intent.putExtra("parentType", parentType);

    CachedInfo._areaGuid = areaId;
    startActivity(intent);
    finish();
  }
  /**
   * Sends the id last stored by setAreaId rather than its argument; with no earlier setAreaId call
   * that id is null.
   */
  protected void switchToNextActivity(String areaId) {
    Intent intent = new Intent(this, LineItemsActivity.class);
    intent.putExtra("areaId", getAreaId());
    CachedInfo._areaGuid = getAreaId();
    startActivity(intent);
    finish();
  }

  private String getAreaId() {
    return _areaId;
  }

  protected void setAreaId(String areaId) {
    this._areaId = areaId;
  }

  private void initialize() {
    _btnHome = (Button) findViewById(R.id.ButtonHome);
    _btnWkFlow = (Button) findViewById(R.id.Button01);
    _btnTrip = (ImageButton) findViewById(R.id.imageButton16);
    _btnWfBack = (Button) findViewById(R.id.ButtonBack);
    _btnback = (ImageButton) findViewById(R.id.back);
    _btnback.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        goBack();
      }
    });
    _btnHome.setOnClickListener(Image_OnClick);
    _btnTrip.setOnClickListener(Image_OnClick);
    _btnWkFlow.setOnClickListener(Image_OnClick);
    _btnWfBack.setOnClickListener(Image_OnClick);

    _btnGo = (Button) findViewById(R.id.Button04);
    _btnGo.setOnClickListener(Image_OnClick);
    // button17 from the shared layout is hidden on this screen.
    findViewById(R.id.button17).setVisibility(View.GONE);
  }

  private View.OnClickListener Image_OnClick = new View.OnClickListener() {
    public void onClick(View v) {
      if (v == _btnHome) {
        Utils.changeActivity(LineItemsAreaSelectActivity.this,
            HomeDrawerActivity.class);
      } else if (v == _btnWkFlow)
        new WorkflowDialog(LineItemsAreaSelectActivity.this).show();
      else if (v == _btnTrip)
        Utils.changeActivity(LineItemsAreaSelectActivity.this,
            TripSelectActivity.class);
      else if (v == _btnGo) {
        // Go opens _nextClass when it is set, otherwise PicCategorySelectActivity.
        if (_nextClass == null)
          Utils.changeActivity(LineItemsAreaSelectActivity.this,
              PicCategorySelectActivity.class);
        else
          Utils.changeActivity(LineItemsAreaSelectActivity.this, _nextClass);

      } else if (v == _btnWfBack) {
        // The workflow Back button opens _prevClass when it is set, otherwise ReadingTabActivity.
        if (_prevClass == null)
          Utils.changeActivity(LineItemsAreaSelectActivity.this,
              ReadingTabActivity.class);
        else
          Utils.changeActivity(LineItemsAreaSelectActivity.this, _prevClass);
      }
    }
  };

  private Class _nextClass;
  private Class _prevClass;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and runs goBack instead of the default finish; other keys get the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * With no workflow stack, goes to TripSelectActivity. With an empty stack or a null entry, goes
   * to LossListActivity. Otherwise the top activity's class is popped and opened, so each Back
   * removes one entry and repeated presses walk further down the stack.
   */
  private void goBack() {
    if (CachedInfo._prevWkFlowActivityStack != null) {
      if (!CachedInfo._prevWkFlowActivityStack.isEmpty()) {
        Activity a = CachedInfo._prevWkFlowActivityStack.pop();
        if (a != null)
          Utils.changeActivity(this, a.getClass());
        else
          Utils.changeActivity(this, LossListActivity.class);
      } else {
        Utils.changeActivity(this, LossListActivity.class);
      }
    } else {
      Utils.changeActivity(this, TripSelectActivity.class);
    }
  }

  class IconicAdapter extends ArrayAdapter {
    String[] _data;
    IconicAdapter(String[] data) {
      super(LineItemsAreaSelectActivity.this, R.layout.row1, data);
      _data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = getLayoutInflater();

      // A fresh row is inflated every time, so styling from one level never carries over to
      // another level's row.
      View row = inflater.inflate(R.layout.row1, parent, false);

      TextView label = (TextView) row.findViewById(R.id.label);
      LinearLayout lnr = (LinearLayout) row.findViewById(R.id.lnrRowData);
      // Only level-1 rows (dry levels) get the translucent background.
      if (aArea.get(position).getLevelNum() == 1)
        lnr.setBackgroundColor(LineItemsAreaSelectActivity.this.getResources()
            .getColor(R.color.translucent));
      // One count query runs per row each time the row is drawn.
      int lineItemCount = GenericDAO.getLineItemCount(aArea.get(position)
          .get_guid_tx());

      setLabelText(position, label, lineItemCount);

      ImageView icon = (ImageView) row.findViewById(R.id.icon);
      setLabelText(position, label, lineItemCount, icon);
      return row;
    }
  }

  /**
   * Indents level 1 by three spaces and level 2 by eight. For example, a level-2 area "Kitchen"
   * with 4 line items shows "        Kitchen {4}".
   */
  private void setLabelText(int position, TextView label, int lineItemCount) {
    int levelNumber = aArea.get(position).getLevelNum();
    String indent = "";
    if (levelNumber == 1)
      indent = "   ";
    else if (levelNumber == 2)
      indent = "        ";
    String areaName = indent + aArea.get(position).get_area_nm();
    label.setText(areaName + " {" + lineItemCount + "}");
  }

  /**
   * Writes the same label as the three-argument overload and also sets the icon: layer23 for level
   * 1 and area32 for every other level.
   */
  private void setLabelText(int position, TextView label, int lineItemCount,
      ImageView imageView) {
    int levelNumber = aArea.get(position).getLevelNum();
    String indent = "";
    imageView.setImageResource(R.drawable.area32);
    if (levelNumber == 1) {
      imageView.setImageResource(R.drawable.layer23);
      indent = "   ";
    } else if (levelNumber == 2) {
      imageView.setImageResource(R.drawable.area32);
      indent = "        ";
    }
    String areaName = indent + aArea.get(position).get_area_nm();
    label.setText(areaName + " {" + lineItemCount + "}");
  }
}
