/*
 * Both methods return the very array they receive, unchanged and uncopied.
 */
package com.midanor.util;

public class ZipArchiveUtil
{

	public static byte[] compressData(byte[] decompress)
	{
		return decompress;
	}

	public static byte[] uncompressData(byte[] compress)
	{
		return compress;
	}

}
