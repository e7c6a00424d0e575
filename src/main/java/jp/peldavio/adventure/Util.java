/*
 * getSerialId turns a device id into a 32-character lowercase hex MD5 string. sendRequest performs
 * a GET with 10-second connect and read timeouts and returns the body decoded as UTF-8. Both
 * report failure by returning an empty string instead of throwing.
 */
package jp.peldavio.adventure;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class Util {

	/**
	 * 端末IDのMD5(16進数)。IDそのものは送らない
	 */
	public static String getSerialId(String deviceId) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(deviceId.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(byte b : digest) {
				// Masking gives each byte a value from 0 to 255, so it always prints as exactly
				// two digits, e.g. -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * GETリクエストを送り、本文を返す。失敗時は ""
	 */
	public static String sendRequest(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			// Any status other than 200, including other 2xx codes, returns "" without reading the
			// body.
			if(con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if(con != null) {
				con.disconnect();
			}
		}
	}
}
