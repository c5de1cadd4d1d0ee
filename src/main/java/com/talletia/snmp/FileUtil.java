/*
 * Helpers for a properties file: loading it, blanking its AlarmInfo entry by rewriting the whole
 * file, and checking that a path names an existing regular file. Each method opens and closes its
 * own streams and logs I/O errors instead of throwing them, so callers get a result even on
 * failure.
 */
package com.talletia.snmp;

import com.talletia._utillog.JOSLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class FileUtil
{
	private static JOSLogger logger = JOSLogger.getLogger(FileUtil.class);

	/**
	 * Returns the loaded Properties; if the file is missing or unreadable the error is only logged
	 * and an empty or partly filled object comes back, so the caller cannot tell failure from an
	 * empty file.
	 */
	public Properties readIniFile(String filepath)
	{
		Properties properties = new Properties();

		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(filepath);

			properties.load(fis);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage());
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (Exception e)
			{
				logger.error(e.getMessage());
			}
		}

		return properties;
	}

	public void writeProperties(String filePath, String parameterName,
			String parameterValue)
	{
		FileWriter os = null;

		BufferedReader brd = null;

		try
		{
			String str = "";

			brd = new BufferedReader(new FileReader(filePath));

			StringBuffer bs = new StringBuffer();

			str = brd.readLine();

			while (str != null)
			{
				// A line containing AlarmInfo anywhere, even inside a longer key or a comment,
				// becomes an empty AlarmInfo= entry; other lines are copied as they are, and every
				// line ends with \n.
				if (str.indexOf("AlarmInfo") != -1)
				{
					bs.append("AlarmInfo=");

					bs.append("\n");
				}
				else
				{
					bs.append(str);

					bs.append("\n");
				}

				str = brd.readLine();
			}

			// open the writer only after reading, since it truncates the file
			os = new FileWriter(filePath);

			os.write(bs.toString());
		}
		catch (IOException e)
		{
			logger.error(e.getMessage());
		}
		finally
		{
			if (brd != null)
			{
				try
				{
					brd.close();
				}
				catch (Exception e)
				{
					logger.error(e.getMessage());
				}
			}

			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (Exception e)
				{
					logger.error(e.getMessage());
				}
			}
		}
	}

	public boolean isFile(String path)
	{
		File ft = new File(path);
		// Directories and missing paths both give false.
		if (ft.exists() && ft.isFile())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
