/*
 * Sends HTTPS GET, POST and PUT requests and reports the outcome as a string or status code rather
 * than throwing. The GET and POST methods open a connection through Utils.getUrlConnection, try to
 * install a TLS 1.2 socket factory, and read a 200 body through processStream; any other code or
 * error becomes a "Request Failed:" string. Some callers then pass responses carrying a
 * ResponseUrl or ResponseMsg tag to ResponseWebViewActivity through the stored context. The latest
 * GET and POST connections live in static fields, so abortHttpConnection can disconnect them from
 * another thread while a synchronized request holds the class lock.
 */
package com.fenrotix.mitigationphone.util.http;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.fenrotix.mitigationphone.ResponseWebViewActivity;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Volatile because abortHttpConnection reads these without the class lock, which a running
	 * request keeps for its whole duration.
	 */
	static volatile HttpsURLConnection postConnection = null;
	static volatile HttpsURLConnection getConnection = null;
	/**
	 * Not volatile and never touched by abortHttpConnection, so an upload cannot be aborted that
	 * way.
	 */
	static HttpsURLConnection s3UploadConnection = null;

	public static synchronized String getHttpPostResponseForLastCapturedImage(
			String strUrl, String message) throws Exception {
		// Unlike the String overload of getHttpPostResponse, this path never checks the reply for
		// a response URL or message.
		return getHttpPostResponse(strUrl, message.getBytes());
	}

	public static synchronized String getHttpGetResponse(String strUrl)
			throws Exception {
		// Cleared first so that, if opening the connection throws, the finally block and
		// abortHttpConnection see null rather than the previous call's connection.
		getConnection = null;
		String response = "";
		try {
			// If the returned connection is not an HttpsURLConnection, the cast throws and the
			// catch below turns it into a "Request Failed:" string.
			getConnection = (HttpsURLConnection) Utils.getUrlConnection(new URL(
					strUrl));
			if (getConnection == null) {
				response = "Failed to establish connection";
				return response;
			}

			// Use a TLS 1.2 socket factory when the platform provides one
			SSLContext sslContext = null;
			try {
				sslContext = SSLContext.getInstance("TLSv1.2");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (sslContext != null) {
				try {
					// Null key and trust managers make the context use the platform defaults; if
					// init fails, the connection keeps its own default factory.
					sslContext.init(null, null, new java.security.SecureRandom());
					getConnection.setSSLSocketFactory(sslContext
							.getSocketFactory());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			getConnection.setRequestMethod("GET");
			// Only 200 counts as success; a 204, for example, returns "Request Failed:Response
			// Code:204, Response Message:No Content".
			if (getConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				response = processStream(getConnection);
				// The web view is launched while this call still holds the class lock, before the
				// connection is disconnected.
				if(responseHasResponseUrlOrMsg(response)){
					loadResponseWebActvity(response);
				}
			} else {
				response = "Response Code:" + getConnection.getResponseCode()
						+ ", Response Message:"
						+ getConnection.getResponseMessage();
				response = "Request Failed:" + response;
			}
		} catch (Exception ex) {
			// This also catches the RuntimeException that processStream throws when reading the
			// body fails.
			response = "Request Failed:" + ex.toString();
			ex.printStackTrace();
		} finally {
			if (getConnection != null)
				getConnection.disconnect();
		}
		return response;
	}

	/**
	 * Read errors are rethrown unchecked, so no partial body is returned. readLine drops line
	 * breaks, so a body of "a\nb" comes back as "ab".
	 */
	private static synchronized String processStream(URLConnection con) {
		String response;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			// The reader decodes with the platform default charset.
			reader = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		response = sb.toString();
		return response;
	}

	public static synchronized String getHttpPostResponse(String strUrl,
			String message) throws Exception {

		// The byte overload never throws for request errors, so its failure text is also checked
		// for the tags.
		String response = getHttpPostResponse(strUrl, message.getBytes());
		try {
			if(responseHasResponseUrlOrMsg(response)){	
				loadResponseWebActvity(response);
			}
		} catch (Exception ex) {
			// A failure while opening the web view is only logged; the caller still gets the
			// response.
			ex.printStackTrace();
		}
		return response;
	}
	
	private static synchronized void loadResponseWebActvity(String response){
		// Each tag is parsed on its own, so a failure on one leaves that value empty without
		// blocking the other.
		String URL = "";
		String MSG = "";
		try{
			URL = ParsingUtil.parseMessageResponse(response,
					"ResponseUrl");
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			MSG = ParsingUtil.parseMessageResponse(response,
					"ResponseMsg");
		}catch(Exception e){
			e.printStackTrace();
		}
		// The activity is started only when a context has been stored and at least one of the two
		// values is non-empty.
		if(DBInitializer._context!=null && (!StringUtil.isEmpty(MSG) || !StringUtil.isEmpty(URL))){
			Intent intent  = new Intent(DBInitializer._context,ResponseWebViewActivity.class);
			intent.putExtra("URL", URL);
			intent.putExtra("MSG", MSG);
			Utils.changeActivity(DBInitializer._context, intent);
		}
	}

	public static synchronized String getHttpPostResponse(String strUrl,
			byte[] message) throws Exception {
		// An empty list means no extra request headers are added.
		return getHttpPostResponse(strUrl, message, new ArrayList());
	}

	public static synchronized String getHttpPostResponse(String strUrl,
			byte[] message, List<Pair<String, String>> arrHeaders) throws Exception {
		postConnection = null;
		String response = "";
		try {
			postConnection = (HttpsURLConnection) Utils
					.getUrlConnection(new URL(strUrl));
			if (postConnection == null) {
				response = "Failed to establish connection";
				return response;
			}
			// Headers are applied in list order; setRequestProperty replaces an earlier value for
			// the same key, so a later duplicate wins.
			if (arrHeaders != null && arrHeaders.size() > 0) {
				for (int i = 0; i < arrHeaders.size(); i++) {
					Pair<String, String> keyValue = arrHeaders.get(i);
					postConnection.setRequestProperty(keyValue.first,
							keyValue.second);
				}
			}
			
			SSLContext sslContext = null;
			try {
				sslContext = SSLContext.getInstance("TLSv1.2");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (sslContext != null) {
				try {
					sslContext.init(null, null, new java.security.SecureRandom());
					postConnection.setSSLSocketFactory(sslContext
							.getSocketFactory());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			// Headers, method and output mode must all be set before getOutputStream, which opens
			// the connection.
			postConnection.setRequestMethod("POST");
			postConnection.setDoOutput(true);
			postConnection.setDoInput(true);
			DataOutputStream oStream = new DataOutputStream(
					postConnection.getOutputStream());
			oStream.write(message);
			oStream.flush();
			oStream.close();
			// getResponseCode waits for the server's reply after the body has been written.
			if (postConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				response = processStream(postConnection);
			} else {
				response = "Response Code:" + postConnection.getResponseCode()
						+ ", Response Message:"
						+ postConnection.getResponseMessage();
				response = "Request Failed:" + response;
			}
		} catch (Exception ex) {
			response = "Request Failed:" + ex.toString();
			ex.printStackTrace();
		} finally {
			if (postConnection != null)
				postConnection.disconnect();
		}
		return response;
	}

	public static synchronized boolean isValidResponseFromServer(String response) throws Exception {
		// An empty reply throws instead of returning false.
		if (StringUtil.isEmpty(response))
			throw new Exception("Invalid message format");

		// Matching is a case-insensitive substring test: "<status>true</status>" passes, but
		// "<STATUS> TRUE</STATUS>" with a space does not.
		boolean result = (response.toUpperCase()
				.indexOf("<STATUS>TRUE</STATUS>") >= 0);
		return result;
	}

	public static synchronized void notifyHttpErrorResponse(Activity activity,
			String response, String serverUrl) {
		try {
			// If parsing fails, the exception is logged and no toast is shown.
			String strMessage = ParsingUtil.parseMessageResponse(response);
			Utils.showToast(activity, strMessage, Toast.LENGTH_LONG);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void abortHttpConnection() {
		// Copying to a local keeps the null check and the disconnect on the same object even if a
		// request thread resets the field in between.
		HttpsURLConnection getConn = getConnection;
		if (getConn != null) {
			getConn.disconnect();
		}

		HttpsURLConnection postConn = postConnection;
		if (postConn != null) {
			postConn.disconnect();
		}
	}

	private static synchronized boolean responseHasResponseUrlOrMsg(String response) {
		response = StringUtil.toString(response);
		response = response.toUpperCase();
		// The URL test requires the opening angle bracket, while the message test matches the bare
		// word anywhere in the text.
		if (response.contains("<RESPONSEURL>")
				|| response.contains("RESPONSEMSG")) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Builds a new Apache client per call and sends the token as a Bearer Authorization header;
	 * any Throwable is logged and yields an empty string.
	 */
	public static synchronized String getHttpGetResponseVer2(String url, String token)
			throws Exception { 
		String result ="";
		HttpClient httpClient = null;
		try{
			httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			request.setHeader("Authorization", "Bearer " + token);
			HttpResponse httpResponse = httpClient.execute(request);
			StatusLine status = httpResponse.getStatusLine();
			if (status.getStatusCode() != 200) {
				// The finally block still shuts the client down on this early return.
				return "Request Failed:" + status.getStatusCode();
			}
			result = EntityUtils.toString(httpResponse.getEntity());
		}catch(Throwable t){
			t.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Same flow as the token overload but without an Authorization header.
	 */
	public static synchronized String getHttpGetResponseVer2(String url)
			throws Exception {
		String result ="";
		HttpClient httpClient = null;
		try{
			httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(request);
			StatusLine status = httpResponse.getStatusLine();
			if (status.getStatusCode() != 200) {
				return "Request Failed:" + status.getStatusCode();
			}
			result = EntityUtils.toString(httpResponse.getEntity());
		}catch(Throwable t){
			t.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	
	
	/**
	 * Sends the body with PUT and returns the HTTP status code, or 0 when no connection is
	 * obtained or anything is thrown; no TLS 1.2 factory is installed here.
	 */
	public synchronized static int getHttpPostResponseForS3Upload(String strUrl,
			byte[] message, List<Pair<String, String>> arrHeaders) throws Exception {
		s3UploadConnection = null;
		int statusCode = 0;
		try {
			s3UploadConnection = (HttpsURLConnection) Utils
					.getUrlConnection(new URL(strUrl));
			if (s3UploadConnection == null) {
				return statusCode;
			}
			if (arrHeaders != null && arrHeaders.size() > 0) {
				for (int i = 0; i < arrHeaders.size(); i++) {
					Pair<String, String> keyValue = arrHeaders.get(i);
					s3UploadConnection.setRequestProperty(keyValue.first,
							keyValue.second);
				}
			}			
			

			s3UploadConnection.setRequestMethod("PUT");
			s3UploadConnection.setDoOutput(true);
			s3UploadConnection.setDoInput(true);
			DataOutputStream oStream = new DataOutputStream(
					s3UploadConnection.getOutputStream());
			oStream.write(message);
			oStream.flush();
			oStream.close();
			// The status code is read before the finally block disconnects the connection.
			return s3UploadConnection.getResponseCode();
		} catch (Throwable ex) {
			Log.i("HttpUtilss3call", ex.toString());
		} finally {
			if (s3UploadConnection != null)
				s3UploadConnection.disconnect();
		}
		return statusCode;
	}

	
}
