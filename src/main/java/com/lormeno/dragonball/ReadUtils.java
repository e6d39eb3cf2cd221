/*
 * Fetches text or bytes with HTTP GET and reads whole streams or files into memory. The retrying
 * overloads call the timeout overloads up to three times and turn every failure into null. A
 * non-200 reply is thrown as an Exception whose message is only the status code, and the retry
 * loops compare that message with "404" to stop early. Text is decoded as UTF-8 and its lines are
 * joined without line breaks. Byte downloads use the reported content length when there is one and
 * read to the end when there is none.
 */
package com.lormeno.dragonball;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReadUtils {
    public static String TAG = "ReadUtils";

    /**
     * Opens a single GET connection, using the same timeout in milliseconds for connecting and for
     * reading. Any status other than 200 disconnects and throws an Exception whose message is just
     * the status digits, for example "500", which the retrying overload checks.
     */
    public static String get(String url, int timeout) throws Exception {
        URL urlObj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection)urlObj.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.connect();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            Log.d(TAG, "url="+url+",response code:"+conn.getResponseCode());
            conn.disconnect();
            throw new Exception(String.valueOf(conn.getResponseCode()));
        }
        InputStream in = conn.getInputStream();
        // This call closes the stream before the connection is disconnected. An IOException while
        // reading gives null here rather than a throw.
        String content = readTxtWithoutLn(in);
        conn.disconnect();
        Log.d(TAG, "content:" + content);
        return content;
    }

    /**
     * Returns the body, or null when every try fails or the server answers 404. With bRetry false
     * it makes a single attempt with a five-second timeout.
     */
    public static String get(String url, boolean bRetry) {
        int max_tries = 1;
        if (bRetry) {
            max_tries = 3;
        }

        // each retry waits longer: 5s, 10s, 30s
        int i = 0;
        int timeout = 5;
        while (i < max_tries) {
            i++;
            timeout *= i;
            try {
                // The timeout is counted in seconds, so it is scaled to the milliseconds that the
                // connection calls expect.
                String result = get(url, timeout * 1000);
                // A null body comes from a read failure and falls through to the next try.
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
                // A 404 returns null without using the remaining tries; every other failure is
                // printed and then retried.
                if ("404".equals(e.getMessage())) {
                    return null;
                } else {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static byte[] getBytes(String url, int timeout) throws Exception {
        URL urlObj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection)urlObj.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.connect();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            Log.d(TAG, "url="+url+",response code:"+conn.getResponseCode());
            conn.disconnect();
            throw new Exception(String.valueOf(conn.getResponseCode()));
        }
        InputStream in = conn.getInputStream();
        // getContentLength gives -1 when the server sends no length, and that value selects the
        // read-to-end branch of readBytesWithoutLn.
        byte[] downloadBuffer = readBytesWithoutLn(in, conn.getContentLength());
        conn.disconnect();
        return downloadBuffer;
    }

    /**
     * Uses the same try count, timeout growth and 404 rule as the text version, but returns raw
     * bytes.
     */
    public static byte[] getBytes(String url, boolean bRetry) {
        int max_tries = 1;
        if (bRetry) {
            max_tries = 3;
        }

        // each retry waits longer: 5s, 10s, 30s
        int i = 0;
        int timeout = 5;
        while (i < max_tries) {
            i++;
            timeout *= i;
            try {
                byte[] buff = getBytes(url, timeout * 1000);
                if (buff != null) {
                    return buff;
                }
            } catch (Exception e) {
                if ("404".equals(e.getMessage())) {
                    return null;
                } else {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Sizes the array from available() and fills it with one read call; an IOException gives null.
     */
    public static byte[] readBytesWithoutLn(InputStream in) {
        try {
            byte[] data = new byte[in.available()];
            in.read(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] readBytesWithoutLn(InputStream in, int length) {
        try {
            // length -1: no content length given, read to the end
            if (length < 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buff = new byte[1024 * 4];
                int c;
                while ((c = in.read(buff)) != -1) {
                    out.write(buff, 0, c);
                }
                return out.toByteArray();
            }
            // readFully blocks until exactly length bytes have arrived. A stream that ends sooner
            // throws EOFException, which is caught below as an IOException, so the result is null.
            // A length of 0 gives an empty array.
            byte[] data = new byte[length];
            new DataInputStream(in).readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes the file stream after reading; a missing file gives null.
     */
    public static byte[] readBytesWithoutLn(String path, int length) {
        try {
            InputStream in = new FileInputStream(path);
            byte[] data = readBytesWithoutLn(in, length);
            in.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readTxtWithoutLn(InputStream in) {
        String line = "";
        StringBuffer sb = new StringBuffer();
        // The try-with-resources block closes the reader and, with it, the caller's stream. Lines
        // are joined without separators, so the lines "a" and "b" become "ab", and an empty stream
        // gives an empty string.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The stream opened here is closed by the reader in the InputStream overload.
     */
    public static String readTxtWithoutLn(String path) {
        try {
            InputStream in = new FileInputStream(path);
            return readTxtWithoutLn(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
