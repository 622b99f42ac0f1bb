/*
 * Obtains an auth token by posting email and password as a URL-encoded form to the ClientLogin
 * endpoint and scanning the text reply for an Auth= line. The constructor only stores the
 * credentials and creates the HTTP client and context that doLogin reuses. doLogin returns the
 * token, or null when the request fails or no Auth line appears.
 */
package com.iss.tasksplus.gtasks.auth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Helper class for client login
 */
public final class ClientLogin {
	
	DefaultHttpClient httpClient;

	HttpContext localContext;

	private String email;

	private String password;

	
	
	public ClientLogin(String email, String passwd ,boolean trustAll) {

		httpClient = new DefaultHttpClient();

		localContext = new BasicHttpContext();

		this.email = email;

		this.password = passwd;
	}

	

	public final String  doLogin() {
		String authKey = null;
		try {
			HttpPost httpPost = new HttpPost("https://www.google.com/accounts/ClientLogin");

			List <NameValuePair>  nvps = new ArrayList <NameValuePair>(1);

			nvps.add(new BasicNameValuePair("Email", email));
			nvps.add(new BasicNameValuePair("Passwd", password));
			nvps.add(new BasicNameValuePair("accountType", "GOOGLE"));
			nvps.add(new BasicNameValuePair("source", "Google-cURL-Example"));
			nvps.add(new BasicNameValuePair("service", "goanna_mobile"));					    

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response = httpClient.execute(httpPost, localContext);

			//Get the response
			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			String line = "";
			try {

			// Every line is read, so if several lines start with Auth=, the last one wins.
			while ((line = rd.readLine()) != null) 
			{
				if (line.startsWith("Auth=")) {
					authKey = line.substring("Auth=".length());
				}
			}
			} finally {
				// Close failures are ignored, so they cannot replace a token already read.
				try {
					rd.close();
				} catch (IOException ignored) {
				}
			}

		}


		catch (IOException e) 
		{
			e.printStackTrace();
			// An IOException raised after an Auth line was read still discards that token, so a
			// partial read never returns one.
			authKey = null;
		}
		return authKey;
	}        
}
