/*
 * Runs the login screen and picks between password login and single sign-on (SSO) for the user id
 * and access code typed in. Each non-empty edit of the user id asks the linkage-status service
 * whether that id is SSO-linked, and the counter _linkRequestSeq lets only the latest reply set
 * _loginOption and the button label. On click, password mode passes the fields to
 * LoginServiceHandler. SSO mode first fetches a domain hint; SSOAuthenticatorService3 then
 * initializes and signs in, and the callback stores the ID token and requests the linked user.
 * That user is written to SUPERVISORINFO and USERCONFIGURATIONS before LicenseDisplayActivity
 * opens.
 */
package com.fenrotix.mitigationphone;

import MICAIdentitySDK.AuthenticationApi;
import MICAIdentitySDK.IdentityProviderApi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.mfa.MFATokenResponse;
import com.fenrotix.mitigationphone.ui.event.LoginServiceHandler;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.sso.MICASSODataModel;
import com.fenrotix.mitigationphone.util.sso.SSOAuthenticatorService3;
import com.fenrotix.mitigationphone.util.sso.SSODataModel;
import com.fenrotix.mitigationphone.util.sso.SSOInterface;
import com.fenrotix.mitigationphone.util.sso.SSOMenuActivity;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.google.gson.Gson;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import invalidPackageName.ApiCallback;
import invalidPackageName.ApiException;

import java.util.ArrayList;
import java.util.Map;

import model.FederatedIdentityProviderResult;
import model.LoginResponse;
import model.UserInfo;

/**
 * The activity is itself the ApiCallback for the identity-provider and linked-user requests.
 * Linkage-status requests instead go through the wrappers built by linkCallback, which filter out
 * stale replies.
 */
public class LoginActivity extends Activity implements View.OnClickListener, SSOInterface, ApiCallback {
	public EditText _efUid;
	public EditText _efPass;
	public EditText _efLic;
	public Button _btnLogin;
	private Button _btnExit;
	private ImageButton btnVideo;
	private String _videoUrl;
	private ProgressBar _progressBar;
	private LoginServiceHandler _handler;
	private TextView tvForgetPass;
	private EditText _eaccCode;
	private EditText _etSSoEmail;
	Button btnSsoConnect;

	private static final int LOGIN_WITH_SSO = 1;
	private static final int GENERIC_LOGIN = 2;
	/**
	 * Starts at GENERIC_LOGIN (2), so password login is the mode until a linkage reply or an SSO
	 * result switches it.
	 */
	private int _loginOption = 2;
	/**
	 * Raised for each linkage request and whenever the user id is cleared. A reply whose captured
	 * number no longer matches is dropped. For example, typing "ab" sends requests 1 and 2; if
	 * reply 1 arrives after reply 2, then 1 != 2 and it is ignored.
	 */
	private int _linkRequestSeq;

	private Button _btnConnect;

	// Variables For Micasoft Login
	SSOAuthenticatorService3 autenticatorService;
	private IAccount mAccount;
	private static final String TAG = "LoginActivity";
	private ISingleAccountPublicClientApplication mSingleAccountApp;
	private RadioGroup _rgrpOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		_efUid = (EditText) findViewById(R.id.uid);
		_efPass = (EditText) findViewById(R.id.pass);
		_efLic = (EditText) findViewById(R.id.License);
		_eaccCode = (EditText) findViewById(R.id.acccode);

		_btnLogin = (Button) findViewById(R.id.loginok);
		_btnExit = (Button) findViewById(R.id.logincancel);
		// Made here so the field is never null; the password-login click builds a fresh handler
		// each time.
		_handler = new LoginServiceHandler(this);
		_btnLogin.setOnClickListener(this);
		_btnExit.setOnClickListener(this);
		setTitle(getString(R.string.app_name) + "(User Authentication)");

		btnVideo = (ImageButton) findViewById(R.id.BtnVideo);
		btnVideo.setVisibility(View.GONE);

		tvForgetPass = (TextView) findViewById(R.id.TextViewForgetPass);

		tvForgetPass.setText("Forgot Password");

		tvForgetPass.setVisibility(View.VISIBLE);

		btnSsoConnect = (Button) findViewById(R.id.ssoConnect);
		// Only checks that the SSO email box is filled. _etSSoEmail is assigned a few lines later,
		// but it is read only on click, which comes after onCreate has set it.
		btnSsoConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (StringUtil.isEmpty(_etSSoEmail.getText().toString()))
					Utils.showToast(LoginActivity.this, "Email id is required");

			}
		});

		_etSSoEmail = (EditText) findViewById(R.id.ssoEmail);
		((Button) findViewById(R.id.ssoLogout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ssoLogout();

			}
		});
		_btnConnect = (Button) findViewById(R.id.Connect);
		_btnConnect.setVisibility(View.GONE);
		_efPass.setVisibility(View.VISIBLE);
		_efUid.setSelectAllOnFocus(true);
		_efUid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		_efUid.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An emptied user id puts the screen back into its password-login look without
				// waiting for any reply.
				if (StringUtil.isEmpty(s.toString())) {
					_efPass.setVisibility(View.VISIBLE);
					_btnLogin.setVisibility(View.VISIBLE);
					_btnLogin.setText("Login");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit that leaves text runs callSSOLinkService, so typing "abc" sends three
				// linkage requests. Only the response to the latest request decides the login mode.
				if (s.length() < 1) {
					// Bumping the counter on clear makes any reply still in flight stale, so a
					// late "linked" answer cannot switch an empty id into SSO mode.
					_linkRequestSeq++;
					_efPass.setText("");// For normal login
					_efPass.setVisibility(View.VISIBLE);
					_btnLogin.setVisibility(View.VISIBLE);
					_btnLogin.setText("Login");
				} else
					callSSOLinkService();

			}
		});

		// Hidden until a request starts; each success or failure path hides it again.
		_progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
		_progressBar.setVisibility(View.GONE);

	}

	/**
	 * Sends nothing if the user id or access code is empty and only marks the missing field. While
	 * the access code is blank, typing an id leaves the current mode unchanged.
	 */
	private void callSSOLinkService() {
		if (StringUtil.isEmpty(_efUid.getText().toString())) {
			_efUid.setError("User id is required");
			return;
		}
		if (StringUtil.isEmpty(_eaccCode.getText().toString())) {
			_eaccCode.setError("Access Code  is required");
			return;
		}
		_progressBar.setVisibility(View.VISIBLE);
		AuthenticationApi apiInstance = new AuthenticationApi();
		// Pre-increment, so the callback captures the new value, which stays equal to the counter
		// until another request or a clear.
		final int seq = ++_linkRequestSeq;
		try {
			// The SSO app id is looked up from the trimmed access code, while the user id is sent
			// untrimmed.
			apiInstance
					.authenticationLinkageStatusGetAsync(
							GenericDAO.getSSOAppId(_eaccCode.getText()
									.toString().trim()), _efUid.getText()
									.toString(), linkCallback(seq));

		} catch (Exception e) {
			e.printStackTrace();
			// If the call cannot be started, the screen falls back to password mode on the calling
			// thread, which is the UI thread when the text watcher calls it.
			onSSOLinkFailure();
		}
	}

	/**
	 * Each reply is posted to the UI thread, where the counter is also written, and is handed to
	 * the activity's own onFailure or onSuccess only if seq is still the latest.
	 */
	private ApiCallback linkCallback(final int seq) {
		return new ApiCallback() {
			@Override
			public void onFailure(final ApiException e, final int statusCode, final Map responseHeaders) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (seq == _linkRequestSeq)
							LoginActivity.this.onFailure(e, statusCode, responseHeaders);
					}
				});
			}

			@Override
			public void onSuccess(final Object result, final int statusCode, final Map responseHeaders) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (seq == _linkRequestSeq)
							LoginActivity.this.onSuccess(result, statusCode, responseHeaders);
					}
				});
			}

			@Override
			public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
			}

			@Override
			public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
			}
		};
	}

	/**
	 * Parses a JSON array into MICASSODataModel items and copies them, in order, into an
	 * ArrayList. The list goes into a Bundle under "SSOMODELLIST", nested in the intent as
	 * "BUNDLE", and SSOMenuActivity opens as this screen finishes. An empty array still opens the
	 * menu, with an empty list.
	 */
	private void testParseJson(String strJson) {
		MICASSODataModel[] userList = new Gson().fromJson(strJson,
				MICASSODataModel[].class);
		ArrayList<MICASSODataModel> list = new ArrayList<>();
		for (MICASSODataModel value : userList) {
			list.add(value);
		}
		Log.d("test", userList.toString());
		Bundle bundle = new Bundle();
		bundle.putSerializable("SSOMODELLIST", list);
		Intent mi = new Intent(this, SSOMenuActivity.class);
		mi.putExtra("BUNDLE", bundle);
		this.startActivity(mi);
		finish();

	}

	private String testJsonString = "["
			+ "{\"id\":500231,\"name\":\"John Doe\",\"organization\":\"ABC Co\",\"designation\":\"Sales Manager\",\"department\":null},"
			+ "{\"id\":500231,\"name\":\"Alex Sample\",\"organization\":\"ABC Co\",\"designation\":\"Marketting Head\",\"department\":null}"
			+ "]";

	/**
	 * Completes in signOutSuccess or signOutError, which show a toast.
	 */
	private void ssoLogout() {

		autenticatorService = new SSOAuthenticatorService3(LoginActivity.this,
				LoginActivity.this);
		autenticatorService.initialize(false);
	}

	@Override
	public void onClick(View btn) {
		if (btn == _btnExit) {
			finish();
		} else {
			// The mode comes from the last accepted linkage reply, or is password mode by default.
			if (_loginOption == GENERIC_LOGIN) {
				if (!areEntriesGiven())
					return;
				if (InetConnectionUtils.isInetConnectionAvailable(this)) {
					// Values are trimmed before the handler gets them.
					_handler = new LoginServiceHandler(LoginActivity.this);
					_handler.doLogin(_efUid.getText().toString().trim(),
							_efPass.getText().toString().trim(),
							_efLic.getText().toString().trim(), _eaccCode
									.getText().toString().trim());

				} else {
					Utils.showToast(this, "Not connected to internet.");
				}

			} else {
				// In SSO mode the missing fields are reported by toast, and the password field is
				// not required.
				if (StringUtil.isEmpty(_efUid.getText().toString())) {
					Utils.showToast(LoginActivity.this,
							"User id is required");
					return;
				}
				if (StringUtil.isEmpty(_eaccCode.getText().toString())) {
					Utils.showToast(LoginActivity.this,
							"Access Code  is required");
					return;
				}
				IdentityProviderApi apiInstance = new IdentityProviderApi();
				try {
					_progressBar.setVisibility(View.VISIBLE);
					// A FederatedIdentityProviderResult with status 200 in onSuccess carries on to
					// sign-in; a failure lands in onFailure and returns to password mode.
					apiInstance.identityProviderFederatedIdentityProviderGetAsync(
							_efUid.getText().toString(),
							LoginActivity.this);

				} catch (ApiException e) {
				}
			}

		}

	}

	/**
	 * Checks user id, then password, then access code, and stops at the first empty one, setting
	 * its error and focus. The license field is not checked.
	 */
	private boolean areEntriesGiven() {

		if (StringUtil.isEmpty(_efUid.getText().toString())) {
			_efUid.setError("User name is required");
			_efUid.requestFocus();
			return false;
		}

		if (StringUtil.isEmpty(_efPass.getText().toString())) {
			_efPass.setError("Password is required");
			_efPass.requestFocus();
			return false;
		}
		if (StringUtil.isEmpty(_eaccCode.getText().toString())) {
			_eaccCode.setError("Access code is required");
			_eaccCode.requestFocus();
			return false;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the MFA request is handled; anything else just logs.
		if (requestCode == Constants.MFA_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			String jsonString = data.getStringExtra("result");
			// Drops any text before the first "{" so Gson sees only the JSON object. For example,
			// "xyz{...}" becomes "{...}".
			jsonString = jsonString.substring(jsonString.indexOf("{"));
			Gson gson = new Gson();
			MFATokenResponse response = null;
			try {
				response = gson
						.fromJson(jsonString, MFATokenResponse.class);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// A parse failure leaves response null, and an empty token also fails this check;
			// either way the screen stays as it is with no message.
			if (response != null && response.getOtpVerifiedToken() != null
					&& !response.getOtpVerifiedToken().getToken().isEmpty()) {
				String otpToken = response.getOtpVerifiedToken().getToken();
				try {
					// The OTP token is saved under type "OTPT_" plus the supervisor id, and then
					// the home screen opens with download=true.
					LoginServiceHandler.insertRowToUserConfig(
							SupervisorInfo.supervisor_id,
							"OTPT_" + SupervisorInfo.supervisor_id, otpToken);
					Intent i = new Intent(this, HomeDrawerActivity.class);
					i.putExtra("download", true);
					startActivity(i);
					this.finish();
				} catch (Throwable e) {

				}
			}
		} else {
			System.out.println("mfa login failed...");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Runs after signIntoSSO on the authenticator set in onSuccess. The first email of the SSO
	 * user becomes the user id of the stored ID token, and the access token authorizes the
	 * linked-user request, whose LoginResponse arrives in onSuccess.
	 */
	@Override
	public void signInSuccess(IAuthenticationResult signInResult) {
		mAccount = signInResult.getAccount();
		_progressBar.setVisibility(View.VISIBLE);
		SSODataModel ssoDataModel = autenticatorService.getUserData(mAccount,
				signInResult.getAccessToken());
		saveIdToken(ssoDataModel.getEmails().get(0), mAccount.getIdToken());
		AuthenticationApi apiInstance = new AuthenticationApi(
				ssoDataModel.getAccessToken());
		try {
			apiInstance.authenticationLinkedUserGetAsync(
					GenericDAO.getSSOAppId(_eaccCode.getText().toString()
							.trim()), this);
		} catch (Throwable e) {
			e.printStackTrace();
			_progressBar.setVisibility(View.GONE);
			Utils.showToast(this, "Sign in error:" + e.getMessage());
		}

	}

	/**
	 * Deletes the user's old ID_TOKEN row and then inserts the new one, stored encoded. If the
	 * delete fails, the error is ignored and the insert still runs.
	 */
	private void saveIdToken(String emailId, String idToken) {

		try {
			String[] whereClause = {emailId, "ID_TOKEN"};
			DBInitializer
					.getDbHelper()
					.execute(
							"DELETE FROM USERCONFIGURATIONS  WHERE USER_ID=? AND TYPE=?",
							whereClause);
		} catch (Throwable e) {
		}
		ContentValues cv = new ContentValues();
		cv.put("USER_ID", emailId);
		cv.put("TYPE", "ID_TOKEN");
		cv.put("CONFIG_VALUE", StringUtil.getEncodedData(idToken));
		try {
			DBInitializer.getDbHelper().insertRow("USERCONFIGURATIONS", cv);
		} catch (Throwable ignored) {
		}

	}

	@Override
	public void signInError(Exception exception) {
		_progressBar.setVisibility(View.GONE);
		Utils.showToast(this, "Sign in error:" + exception.getMessage());

	}

	@Override
	public void signInCancel() {
		Utils.showToast(this, "User cancelled sign in...");
		_progressBar.setVisibility(View.GONE);
	}

	@Override
	public void signOutSuccess() {
		Utils.showToast(this, "Sign out Successful...");

	}

	@Override
	public void signOutError(MsalException exception) {
		Utils.showToast(this,
				"Error in signing out::" + exception.getMessage());
	}

	/**
	 * The flag comes from initialize: true from the federated-lookup path leads to sign-in, and
	 * false from ssoLogout leads to sign-out.
	 */
	@Override
	public void onSSOAppInitializationSuccess(boolean shouldSignIn) {
		if (autenticatorService != null && shouldSignIn) {
			autenticatorService.signIntoSSO();
		} else
			autenticatorService.signOut();

	}

	@Override
	public void onSSOAppInitializationError(MsalException exception) {
		Utils.showToast(this,
				"Error initailzing SSO Servie::" + exception.getMessage());

	}

	public void onEmailAuthencationError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void onEmailAuthencationSuccess(String message) {

	}

	/**
	 * A successful token check shows a toast and then opens the SSO menu through testParseJson,
	 * which finishes this screen.
	 */
	public void onTokenAuthenticaionSuccess(String strJsonData) {

		Toast.makeText(this, "Success", Toast.LENGTH_LONG).show();
		testParseJson(strJsonData);

	}

	public void onTokenAuthenticaionError(String strErrorMesage) {
		Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();

	}

	/**
	 * Switches to SSO mode and hides the forgot-password link, but leaves the password field as it
	 * is.
	 */
	public void onSSOLinkSuccess() {
		_progressBar.setVisibility(View.GONE);
		_btnLogin.setText("Login With SSO");
		_loginOption = LOGIN_WITH_SSO;
		_btnLogin.setVisibility(View.VISIBLE);
		tvForgetPass.setVisibility(View.GONE);
	}

	/**
	 * Also called directly from callSSOLinkService's catch, so it touches the views on the calling
	 * thread with no runOnUiThread.
	 */
	public void onSSOLinkFailure() {
		_progressBar.setVisibility(View.GONE);
		_btnLogin.setText("Login");
		_efPass.setVisibility(View.VISIBLE);
		_efPass.setText("");
		_loginOption = GENERIC_LOGIN;
		_btnLogin.setVisibility(View.VISIBLE);
		tvForgetPass.setVisibility(View.VISIBLE);

	}

	/**
	 * Any API failure falls back to password login. The mode and the view change are both
	 * posted to the UI thread.
	 */
	@Override
	public void onFailure(ApiException e, int statusCode,
			Map responseHeaders) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				_loginOption = GENERIC_LOGIN;
				_progressBar.setVisibility(View.GONE);
				_efPass.setVisibility(View.VISIBLE);
				_btnLogin.setText("Login");
				_btnLogin.setVisibility(View.VISIBLE);
				tvForgetPass.setVisibility(View.VISIBLE);

			}
		});

	}

	@Override
	public void onUploadProgress(long bytesWritten, long contentLength,
			boolean done) {

	}

	@Override
	public void onDownloadProgress(long bytesRead, long contentLength,
			boolean done) {

	}

	/**
	 * Takes replies from three sources: the federated-provider lookup, the linked-user request,
	 * and, through linkCallback, the Boolean linkage status. The federated type is tested first. A
	 * federated result whose status is not 200 takes no branch, so the screen is left unchanged.
	 */
	@Override
	public void onSuccess(Object result, int statusCode,
			Map responseHeaders) {
		Log.d("log", result.toString());
		if ((result instanceof FederatedIdentityProviderResult)
				&& statusCode == 200) {
			FederatedIdentityProviderResult ssoResult = (FederatedIdentityProviderResult) result;
			autenticatorService = new SSOAuthenticatorService3(LoginActivity.this,
					LoginActivity.this);
			autenticatorService.set_emailAddressAndDomanHint(_efUid.getText()
					.toString(), ssoResult.getAzureB2CDomainHint());
			// Continues in onSSOAppInitializationSuccess(true), which starts the SSO sign-in.
			autenticatorService.initialize(true);
			return;
		} else if (!(result instanceof FederatedIdentityProviderResult)) {
			if (result instanceof LoginResponse && statusCode == 200) {
				LoginResponse responseModel = (LoginResponse) result;
				String idToken = responseModel.getAuthenticationToken();
				UserInfo userInfo = responseModel.getUser();
				// The user row is saved and the config rows created before moving on to the
				// license screen.
				saveSSOUserInfo(userInfo);
				createUserConfiguration();
				Utils.changeActivity(LoginActivity.this,
						LicenseDisplayActivity.class);

			} else if ((Boolean) result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_loginOption = LOGIN_WITH_SSO;
						_progressBar.setVisibility(View.GONE);
						_efPass.setText("");
						_efPass.setVisibility(View.GONE);
						_btnLogin.setText("Login With SSO");
						_btnLogin.setVisibility(View.VISIBLE);
						tvForgetPass.setVisibility(View.GONE);
					}
				});

			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_loginOption = GENERIC_LOGIN;
						_progressBar.setVisibility(View.GONE);
						_efPass.setVisibility(View.VISIBLE);
						_efPass.setText("");
						_btnLogin.setText("Login");
						_btnLogin.setVisibility(View.VISIBLE);
						tvForgetPass.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	/**
	 * Deletes any row with the same SUPERVISOR_ID before inserting, so repeated SSO logins keep
	 * one row per id. A failed delete is ignored and the insert still runs. The token is stored
	 * encoded, and IS_SSO_USER "1" marks the row as an SSO user.
	 */
	private void saveSSOUserInfo(UserInfo userInfo) {
		ContentValues cv = new ContentValues();
		cv.put("SUPERVISOR_NAME", userInfo.getUserName());
		cv.put("SUPERVISOR_FIRST_NAME", userInfo.getFirstName());
		cv.put("SUPERVISOR_LAST_NAME", userInfo.getLastName());
		cv.put("SUPERVISOR_ID", userInfo.getId());
		cv.put("SUPERVISOR_FRANCHISE", userInfo.getSecondaryLocationId());
		cv.put("SUPERVISOR_PRI_ACCT_CD", userInfo.getPrimaryLocationId());
		cv.put("EMAIL", userInfo.getEmail());
		cv.put("PHONE", userInfo.getPhone());
		cv.put("FRAN_LIST", userInfo.getLocationList());
		cv.put("ACCESS_TOKEN", StringUtil.getEncodedData(userInfo.getToken()));
		cv.put("IS_SSO_USER", "1");
		try {
			String[] param = {userInfo.getId().toString()};
			SQLiteDatabase sqdb = DBInitializer.getDbHelper()
					.getWritableDatabase();
			sqdb.execSQL("DELETE FROM SUPERVISORINFO WHERE SUPERVISOR_ID=?", param);
		} catch (Throwable ignored) {
		}
		try {
			DBInitializer.getDbHelper().insertRow("SUPERVISORINFO", cv);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes three USERCONFIGURATIONS rows under user "MICA": the service URL with every "?"
	 * replaced by the trimmed access code, the report URL with every "@" replaced, and the access
	 * code itself. Each insert has its own catch, so one failure does not stop the rest.
	 */
	private void createUserConfiguration() {
		ContentValues cv = new ContentValues();
		cv.put("USER_ID", "MICA");
		cv.put("TYPE", "URL");
		cv.put("CONFIG_VALUE", Constants.SERIVCE_URL.replace("?",
				_eaccCode.getText().toString().trim()));
		try {
			DBInitializer.getDbHelper().insertRow("USERCONFIGURATIONS", cv);
		} catch (Throwable ignored) {
		}
		cv = new ContentValues();
		cv.put("USER_ID", "MICA");
		cv.put("TYPE", "REPORTURL");
		cv.put("CONFIG_VALUE", Constants.REPORT_SERIVCE_URL.replace("@",
				_eaccCode.getText().toString().trim()));
		try {
			DBInitializer.getDbHelper().insertRow("USERCONFIGURATIONS", cv);
		} catch (Throwable ignored) {
		}
		cv = new ContentValues();
		cv.put("USER_ID", "MICA");
		cv.put("TYPE", "ACCESSCODE");
		cv.put("CONFIG_VALUE", _eaccCode.getText().toString().trim());
		try {
			DBInitializer.getDbHelper().insertRow("USERCONFIGURATIONS", cv);
		} catch (Throwable ignored) {
		}
	}

	public void showDialog(View view) {

		// Android picks the first state that matches, so a pressed link gets the first color and
		// an enabled one the second.
		int[][] states=new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{android.R.attr.state_enabled}

		};
		int[] colors=new int[]{
				Color.parseColor("#145c74"),
				Color.parseColor("#9B1D20")
		};
		ColorStateList colorStateList=new ColorStateList(states,colors);
		tvForgetPass.setTextColor(colorStateList);

		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		final EditText editTextDialog = new EditText(LoginActivity.this);
		editTextDialog.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		editTextDialog.setHint("Site code");

		builder.setView(editTextDialog);
		builder.setTitle("Enter Site Code");

		getSharedPreferences("Content_main", MODE_PRIVATE).edit();
		// AGREE opens Forgotpwdweb with the typed site code, which may be empty, as extra "code".
		// Either button closes the dialog.
		builder.setPositiveButton("AGREE", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String text = editTextDialog.getText().toString();

				Intent ihome = new Intent(LoginActivity.this,Forgotpwdweb.class);
				ihome.putExtra("code",text);
				startActivity(ihome);

			}
		});

		builder.setNegativeButton("DISAGREE", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});

		builder.show();
	}

}
