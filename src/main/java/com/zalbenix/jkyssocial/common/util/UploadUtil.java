/*
 * Sends one file to a server as a hand-built multipart/form-data POST over HttpURLConnection:
 * first a "type" form field, then the file bytes streamed from disk, then the closing boundary.
 * The reply body is read only when the status is HTTP 200. Any exception is printed and becomes
 * null, and the connection is disconnected on every exit path.
 */
package com.zalbenix.jkyssocial.common.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads one file as a multipart/form-data POST (fields "type" and "file").
 */
public class UploadUtil {

    /**
     * @return the server's reply body, or null when the upload failed
     */
    public static String uploadFile(int type, File file, String url) {
        // The same random string must appear in the Content-Type header and in every part
        // delimiter written below.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low byte of each char, which is enough for the ASCII
            // boundary and type number; the filename line is encoded as UTF-8 instead, so
            // non-ASCII names are not cut to one byte per char.
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"type\"\r\n\r\n" + type + "\r\n");
            out.writeBytes("--" + boundary + "\r\n");
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            // The file stream is closed even if copying fails; the exception then reaches the
            // catch below and the method returns null.
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // The leading CRLF ends the file part, and the trailing "--" marks this as the last
            // delimiter.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();
            // Any other status, including other 2xx codes such as 201, gives null without reading
            // the reply.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream reply = connection.getInputStream();
            try {
                copy(reply, body);
            } finally {
                reply.close();
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes neither stream; the callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
