package com.fenrotix.mitigationphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.stubserver.ReplacementServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test set-up for the replacement server (stubs/com/fenrotix/stubserver): starts it on localhost,
 * trusts its certificate (and only that one), and points the app at it as a login would.
 */
final class LocalServer {

	static final String ACCESS_CODE = "SITE1";
	private static final File DATA = new File("stubs/server-data");

	private LocalServer() {
	}

	/** Starts the server on a fresh install (other tests leave DBInitializer's static database open). */
	static ReplacementServer start() throws Exception {
		DBInitializer.getDbHelper().close();
		trustItsCertificate();
		ReplacementServer server = ReplacementServer.start(DATA);
		Constants.SERIVCE_URL = server.url();
		return server;
	}

	/**
	 * Stops the server and closes the app's database, which DBInitializer keeps open in a static
	 * field: the next test then starts from a fresh install.
	 */
	static void stop(ReplacementServer server) {
		server.stop();
		DBInitializer.getDbHelper().close();
	}

	/** What a past login to this server leaves: PastLogin's rows and the service URL it stored. */
	static void pastLogin(Context context, ReplacementServer server, String... permissions) {
		PastLogin.seed(context, permissions);
		storeUrl(server);
	}

	/** The service URL a past login stored (with the access code), read as the app reads it at start. */
	static void storeUrl(ReplacementServer server) {
		OpenLoss.row("USERCONFIGURATIONS", "USER_ID", "MICA", "TYPE", "URL", "CONFIG_VALUE", server.url().replace("?", ACCESS_CODE));
		GenericDAO.restoreUrlValue();
	}

	/**
	 * HttpUtils builds its own TLS context with the platform's trust store, so the trust store is
	 * set to the server's keystore; the default socket factory and host check get the same.
	 */
	private static void trustItsCertificate() throws Exception {
		File keystore = new File(DATA, ReplacementServer.KEYSTORE);
		System.setProperty("javax.net.ssl.trustStore", keystore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(ReplacementServer.KEYSTORE_PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			trusted.load(in, ReplacementServer.KEYSTORE_PASSWORD);
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "localhost".equals(host));
	}

	/** Home after a past login to this server. */
	static Activity home(Context context, ReplacementServer server) throws Exception {
		StartApp.launch(context);
		pastLogin(context, server);
		return StartApp.launch(context);
	}

	/** Taps the Home menu item with this label. */
	static void tapMenu(Activity home, String label) {
		GridView menu = (GridView) home.findViewById(R.id.listView1);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (label.equals(menu.getAdapter().getItem(i)))
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		}
	}

	/** The next screen the app starts from this one (waiting for it), or null. */
	static Intent next(Activity from) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Runs the main looper until the condition holds (requests run on background threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Whether the screen shows a text view with exactly this text. */
	static boolean shows(Activity screen, String text) {
		return find(screen.getWindow().getDecorView(), text);
	}

	private static boolean find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (find(((ViewGroup) view).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}
}
