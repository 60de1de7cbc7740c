/*
 * Camera dialog that scans barcodes continuously for DashInventoryActivity. Each decoded code is
 * looked up through GenericDAO. A code that matches equipment and is not yet listed is added to
 * the caller's list, and the activity is told the list changed. The camera runs only between
 * onStart and onStop.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenrotix.mitigationphone.DashInventoryActivity;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.google.zxing.Result;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerDialog extends Dialog implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    /**
     * The caller's own list object, changed in place as codes are accepted.
     */
    ArrayList<String> scannedBarcodes;
    DashInventoryActivity activity;
    private DashInventoryActivity context;
    public ScannerDialog(@NonNull DashInventoryActivity context, ArrayList<String> list) {
        super(context);
        this.scannedBarcodes=list;
        this.context=context;
    }
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(context);
        setContentView(mScannerView);
        mScannerView.setResultHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mScannerView.startCamera();
    }

    @Override
    protected void onStop() {
        mScannerView.stopCamera();
        super.onStop();
    }

    @Override
    public void handleResult(Result rawResult) {
        if(!((ArrayList<?>) GenericDAO
                .getTpEquipmentListForScan("ALL",rawResult.getText())).isEmpty()){
            // A repeat scan of an already accepted code is ignored silently.
            if(!scannedBarcodes.contains(rawResult.getText())){
                Toast.makeText(context,rawResult.getText(),Toast.LENGTH_SHORT).show();
                scannedBarcodes.add(rawResult.getText());
                context.notifyScannedListChanged(scannedBarcodes);
            }
        }else{
            Toast.makeText(context,"No records found for the scanned barcode",Toast.LENGTH_SHORT).show();
        }
        // Restarts the preview so scanning continues after each result.
        mScannerView.resumeCameraPreview(this);
    }
}
