/*
 * GZIP-compresses strings into bytes and unpacks GZIP bytes back into raw bytes or a string
 * decoded with a named charset. The one-argument compressToByte uses the static field encode, so
 * setEncode on any instance changes it for every caller. Each method returns null for null or
 * empty input and after any IOException.
 */
package com.midanor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {
	private static String encode = "utf-8";

	public String getEncode() {
		return encode;
	}

	public void setEncode(String code) {
		encode = code;
	}

	/**
	 * 压缩并编码字符串
	 * 
	 * @param zipStr
	 * @return byte
	 */
	public static byte[] compressToByte(String zipStr) {
		if (zipStr == null || zipStr.length() == 0) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(zipStr.getBytes(encode));
			// close finishes the deflater and writes the GZIP trailer into out, so it must come
			// before toByteArray or the stream would be cut short.
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out.toByteArray();
	}

	/**
	 * 压缩并编码字符串
	 * 
	 * @param zipStr
	 * @return byte
	 */
	public static byte[] compressToByte(String zipStr, String encode) {
		if (zipStr == null || zipStr.length() == 0) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			// An unknown charset name throws UnsupportedEncodingException, which is an IOException
			// and is caught here: the result is null.
			gzip.write(zipStr.getBytes(encode));
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out.toByteArray();
	}

	/**
	 * 解压并获得字节数组
	 * 
	 * @param bytes
	 * @return byte[]
	 */
	public static byte[] uncompressToString(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		// The constructor reads the GZIP header, so bytes that are not GZIP fail here with an
		// IOException; try-with-resources closes the stream on every path.
		try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
			byte[] buffer = new byte[256];
			int n;
			// A truncated stream throws EOFException from read instead of returning -1, which also
			// ends in null.
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return out.toByteArray();
	}

	/**
	 * 解压并获得字符串
	 * 
	 * @param bytes
	 * @return string
	 */
	public static String uncompressToString(byte[] bytes, String encode) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			// The bytes are decoded only after the whole stream is read; a bad charset name also
			// lands in the catch.
			return out.toString(encode);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
