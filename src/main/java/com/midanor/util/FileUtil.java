/*
 * Downloads a URL into a file and offers small helpers for creating files and directories and
 * copying streams. downFile checks whether the target already exists under the external storage
 * root. It then opens an HTTP stream through getInputStreamFromUrl and passes it to
 * write2SDFromInput, which creates the directory and the file and copies the data in 4 KB chunks.
 * SDPATH is set per instance to the external storage directory plus a slash and is prefixed only
 * in isFileExist; the other methods take their paths as given.
 */
package com.midanor.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtil
{
	private String SDPATH;

	public FileUtil()
	{
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/*
	 * Returns 1 if the file already exists, -1 if the download or writing it failed, 0 otherwise.
	 */
	public int downFile(String path, String fileFullPath,
			String fileName)
	{
		InputStream inputStream = null;
		try
		{
			// The existence check runs before any network request, so an existing file returns 1
			// without opening a connection.
			if (isFileExist(fileFullPath + fileName))
			{
				return 1;
			}
			inputStream = getInputStreamFromUrl(path);
			File resultFile = write2SDFromInput(fileFullPath,
					fileName, inputStream);
			if (resultFile == null)
			{
				return -1;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		} finally
		{
			try
			{
				inputStream.close();
			} catch (Exception e)

			{
				e.printStackTrace();
			}

		}
		return 0;
	}

	public InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException
	{
		URL url = new URL(urlStr);
		// getInputStream makes the request and throws an IOException for an HTTP error status, and
		// a non-HTTP URL fails the cast with ClassCastException; downFile turns both into -1.
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}

	/**
	 * Overwrites any existing file. Closes the input and the file; on failure it returns null.
	 */
	public static File copy(InputStream is, String fileName)
	{
		File file = null;
		FileOutputStream fos = null;
		try
		{
			file = new File(fileName);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1)
			{
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				if (fos != null)
					fos.close();
				is.close();
			} catch (IOException ignored)
			{
			}
			return null;
		}
		return file;
	}

	public String getSDPATH()
	{
		return SDPATH;
	}

	public File createSDFile(String fileName) throws IOException
	{
		File file = new File(fileName);
		// An existing file is left as is here; the FileOutputStream opened afterwards truncates
		// it.
		file.createNewFile();
		return file;
	}

	public File createSDDir(String dirName)
	{
		File dir = new File(dirName);
		// mkdir creates only the last path element; with a missing parent it returns false,
		// createSDFile then throws and write2SDFromInput returns null.
		dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String fileName)
	{
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * The result is null when creating the file or copying into it fails; a partly written file is
	 * deleted.
	 */
	public File write2SDFromInput(String fileFullPath, String fileName,
			InputStream input)
	{
		File file = null;
		OutputStream output = null;
		try
		{
			createSDDir(fileFullPath);
			file = createSDFile(fileFullPath + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e)
		{
			e.printStackTrace();
			if (file != null)
				file.delete();
			file = null;
		} finally
		{
			try
			{
				output.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}

}
