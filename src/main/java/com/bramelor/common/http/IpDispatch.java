/*
 * Fetches a URL with a GET request using 10-second connect and read timeouts, returning the body
 * text on status 200. Every failure path, from a malformed URL to an I/O error or a non-200
 * status, returns null. The stream is closed and the connection released in a finally block.
 */
package com.bramelor.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class IpDispatch {
    public static String post(String url) {
        URL uuu = null;

        try {
            uuu = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) uuu.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Each timeout is 10 seconds, so a dead host fails after at most about 10 s to connect
        // plus 10 s per stalled read.
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        con.setDoInput(true);
        con.setDoOutput(false);
        con.setUseCaches(false);
        try {
            con.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
            return null;
        }
        con.setRequestProperty("Connection", "keep-alive");
        con.setRequestProperty("Charsert", "UTF-8");
        con.setRequestProperty("Content-Type", "text/plain");
        int code = 0;

        InputStream inputStream = null;
        StringBuilder sb = new StringBuilder();
        try {
            code = con.getResponseCode();
            System.out.println("===================code = " + code);
            if (code == 200) {
                inputStream = con.getInputStream();

                sb.setLength(0);
                int c = 0;
                // Each byte becomes one char, so the body is read as single-byte characters, e.g.
                // byte 0x41 gives 'A'.
                while ((c = inputStream.read()) != -1) {
                    sb.append((char) c);
                }

                System.out.println(sb.toString());
                return sb.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the returns above as well, so the stream is closed and the connection
            // released on every path past opening.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
                inputStream = null;
            }
            con.disconnect();
            con = null;
        }


        // Reached only when an exception was caught while reading.
        return null;
    }
}
