package com.cotality.mica_mfa_android;

import android.app.Activity;

/**
 * Stand-in for the MFA SDK's MfaActivity (com.cotality.mica_mfa_android, not served by any
 * registry). The MFA service is not rebuilt here; leaving this screen returns RESULT_CANCELED.
 */
public class MfaActivity extends Activity {
}
