package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * Stand-in for ZXingScannerView of the barcodescanner library (me.dm7.barcodescanner, not served
 * by the registry). The camera preview is not rebuilt here: the view is an empty frame, so no
 * scan ever reaches the result handler.
 */
public class ZXingScannerView extends FrameLayout {

	public interface ResultHandler {
		void handleResult(Result rawResult);
	}

	private ResultHandler resultHandler;

	public ZXingScannerView(Context context) {
		super(context);
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	/**
	 * No camera is opened.
	 */
	public void startCamera() {
	}

	public void stopCamera() {
	}

	public void resumeCameraPreview(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}
}
