package com.microsoft.identity.client;

/**
 * Stand-in for MSAL's IAccount (Microsoft Authentication Library for Android, not served by the
 * registry). Only the member the app calls.
 */
public interface IAccount {

	String getIdToken();
}
