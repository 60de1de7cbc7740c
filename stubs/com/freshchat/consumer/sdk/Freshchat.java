package com.freshchat.consumer.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Freshchat SDK's Freshchat (com.freshchat.consumer.sdk, not served by any
 * registry). The chat service is not rebuilt here: init only keeps the configuration, nothing is
 * sent anywhere, and opening the conversations only tells the user that chat is not available.
 */
public class Freshchat {

	private static Freshchat instance;

	private FreshchatConfig config;

	private Freshchat() {
	}

	public static synchronized Freshchat getInstance(Context context) {
		if (instance == null) {
			instance = new Freshchat();
		}
		return instance;
	}

	public void init(FreshchatConfig config) {
		this.config = config;
	}

	public static void showConversations(Context context) {
		Toast.makeText(context, "Chat is not available in this build", Toast.LENGTH_LONG).show();
	}
}
