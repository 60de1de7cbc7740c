/*
 * Shows either a web page or a short message taken from the launch extras. A non-empty "URL" is
 * loaded into the WebView with JavaScript enabled; otherwise a non-empty "MSG" is shown as a
 * toast, and with neither the view stays blank. WVCLT keeps a progress dialog up from page start
 * to page finish. It shares pdlg with onDestroy, which dismisses a dialog still showing.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TableRow;

import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class ResponseWebViewActivity extends Activity {
    private WebView _wView;
    private String _responseUrl;
    private String _responseMsg;
    ProgressDialog pdlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);

        _wView = (WebView) findViewById(R.id.psywebview);
        TableRow tRow = (TableRow) findViewById(R.id.tableRow1);
        // The help layout's top row is hidden on this screen.
        tRow.setVisibility(View.GONE);

        // Assumes the intent carries extras; a URL takes priority over a message.
        _responseUrl = getIntent().getExtras().getString("URL");
        _responseMsg = getIntent().getExtras().getString("MSG");
        if (!StringUtil.isEmpty(_responseUrl)) {
            loadUrl();
        } else if (!StringUtil.isEmpty(_responseMsg)) {
            showPopup();
        }

        setTitle("Help");

    }

    private void loadUrl() {
        // Cache and history are cleared first, so the page is fetched fresh and the history starts
        // at this page.
        _wView.clearCache(true);
        _wView.clearHistory();
        Utils.loadUrlnWebView(_wView, _responseUrl);
        _wView.getSettings().setJavaScriptEnabled(true);
        _wView.setWebViewClient(new WVCLT());

    }

    private void showPopup() {
        Utils.showToast(this, _responseMsg);
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still up when the activity goes away is dismissed here.
        if (pdlg != null && pdlg.isShowing()) {
            pdlg.dismiss();
        }
        pdlg = null;
        super.onDestroy();
    }

    class WVCLT extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String urlToLoad,
                                  Bitmap favicon) {
            try {
                // The null check means only one dialog is shown when several pages start, as with
                // redirects; onPageFinished sets pdlg back to null so the next load shows a new
                // one.
                if (pdlg == null) {
                    pdlg = new ProgressDialog(ResponseWebViewActivity.this);
                    pdlg.setMessage("Please Wait...");
                    pdlg.show();
                }
            } catch (Throwable d) {

            }
            System.out.println("page started called");

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // Dismissing and then clearing pdlg lets the next onPageStarted create a fresh
                // dialog.
                if (pdlg != null) {
                    if (pdlg.isShowing()) {
                        pdlg.dismiss();
                    }
                }
            } catch (Throwable d) {

            }
            pdlg = null;
        }
    }

}
