/*
 * Performs blocking HTTP calls with HttpURLConnection: getDownLoad streams a body into a file and
 * reports progress through CallBack, while getHttp and post return a whole body as a UTF-8 string
 * via request. The public methods are static synchronized, so they share one class lock. Errors
 * are printed, not thrown, so callers see only false or null.
 */
package com.dalvono.link.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectManager {

	/**
	 * Returns true only on a 200 response whose body was fully copied; other codes and
	 * IOExceptions give false, and a partial file may remain on disk.
	 */
	public synchronized static boolean getDownLoad(CallBack cb, String urlPath, File file) {
		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		boolean sucess = false;
		int result = 0;
		try {
			URL url = new URL(urlPath);

			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(10 * 1000);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			if (httpURLConnection.getResponseCode() == 200) {
				// getContentLength gives -1 when the server sends no length, and that -1 also
				// reaches the callback as the size.
				long count = httpURLConnection.getContentLength();
				long p = 0;
				inputStream = httpURLConnection.getInputStream();
				fileOutputStream = new FileOutputStream(file);

				byte[] buffer = new byte[1024];
				while ((result = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, result);
					p += result;
					cb.onCallBack(p, count);
				}

				fileOutputStream.flush();
				// With 2500 bytes declared, reads of up to 1024 report 1024, 2048 and 2500, and
				// 2500 >= 2500 gives true; with a length of -1, any finished copy passes.
				sucess = p >= count;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sucess;
	}

	public synchronized static String getHttp(Context context, String urlPath) {
		return request(urlPath, "GET", 10 * 1000);
	}

	public synchronized static String post(Context context, String urlPath) {
		return request(urlPath, "POST", 5000);
	}

	/**
	 * Reads the whole body into memory and decodes it as UTF-8, returning null on a non-200 code
	 * or any exception. It takes no lock itself; both of its callers hold the class lock.
	 */
	private static String request(String urlPath, String method, int connectTimeout) {
		String result = null;
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(urlPath);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(connectTimeout);
			httpURLConnection.setRequestMethod(method);
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			if (httpURLConnection.getResponseCode() == 200) {
				inputStream = httpURLConnection.getInputStream();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = inputStream.read(b)) != -1;) {
					buffer.write(b, 0, n);
				}
				result = buffer.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return result;
	}
}
