package com.fenrotix.mitigationphone.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrotix.mitigationphone.MyApplication;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Feature permissions of the signed-in user (such as PROASSIST_APPOINTMENTS and
 * PROASSIST_SMSINVITE). They come in the user data the login and the profile download return
 * and are kept in SHARED_PREFS_FILE until the next such reply or the logout (DBWiper clears the
 * file). Nothing is granted that the server did not send.
 */
public class PermissionUtils {

	public static final String SHARED_PREFS_FILE = "MicaPermissions";

	private static final String TOKENS_KEY = "PERMISSION_TOKENS";

	private PermissionUtils() {
	}

	/**
	 * Stores the permission tokens of the reply, replacing those stored before: every PERMISSION
	 * element's text, and the comma-separated text of a PERMISSIONS element (any case). A null
	 * document (a reply that did not parse) changes nothing.
	 */
	public static void tryParseAndPersistPermissionTokens(Document doc, Context context) {
		if (doc == null || context == null)
			return;
		try {
			Set<String> tokens = new HashSet<String>();
			NodeList all = doc.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Node n = all.item(i);
				String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
				if ("PERMISSION".equalsIgnoreCase(name)) {
					addTokens(tokens, n.getTextContent());
				} else if ("PERMISSIONS".equalsIgnoreCase(name) && !hasElementChildren(n)) {
					addTokens(tokens, n.getTextContent());
				}
			}
			context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE).edit()
					.putStringSet(TOKENS_KEY, tokens).commit();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static boolean hasElementChildren(Node n) {
		NodeList children = n.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element)
				return true;
		}
		return false;
	}

	private static void addTokens(Set<String> tokens, String text) {
		if (text == null)
			return;
		for (String t : text.split(",")) {
			String token = t.trim();
			if (token.length() > 0)
				tokens.add(token.toUpperCase(Locale.US));
		}
	}

	/** True only when the last login or profile download sent this permission. */
	public static boolean hasPermission(String permission) {
		if (permission == null)
			return false;
		try {
			Context context = MyApplication.getContext();
			if (context == null)
				return false;
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
			Set<String> tokens = prefs.getStringSet(TOKENS_KEY, null);
			return tokens != null && tokens.contains(permission.trim().toUpperCase(Locale.US));
		} catch (Throwable t) {
			return false;
		}
	}
}
