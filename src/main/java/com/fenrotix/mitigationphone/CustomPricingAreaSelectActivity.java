package com.fenrotix.mitigationphone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The places of the current loss (as LineItemsAreaSelectActivity lists them) for a quote: the chosen
 * place opens CustomPricingModi (PARENTID) with the quote's extras this screen was given.
 */
public class CustomPricingAreaSelectActivity extends LineItemsAreaSelectActivity {

  @Override
  public void onResume() {
    super.onResume();
    lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(CustomPricingAreaSelectActivity.this, CustomPricingModi.class);
        intent.putExtras(getIntent());
        intent.putExtra("PARENTID", aArea.get(pos).get_guid_tx());
        startActivity(intent);
        finish();
      }
    });
  }
}
