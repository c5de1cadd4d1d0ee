package com.talletia.guard;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 摘要生成: the MD5 digest of every file under the protected folder dir_path. The folder
 * comes from dir_path in the class-path-root config.properties; it is read here and not through
 * util/ConfigUtil, because util/Logger writes under dir_path and ConfigUtil logs through it.
 */
public class DigestCreate {
	//受保护的目录, 以"/"结尾
	public static String dir_path = "webprotect/";

	static {
		try {
			InputStream in = DigestCreate.class.getResourceAsStream("/config.properties");
			if (in != null) {
				Properties prop = new Properties();
				prop.load(in);
				in.close();
				dir_path = prop.getProperty("dir_path", dir_path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!dir_path.endsWith("/")) {
			dir_path = dir_path + "/";
		}
	}

	/**
	 * Path relative to dir_path mapped to the file's MD5 in hex; the log folder is left out.
	 */
	public static Map<String, String> createDigest() throws Exception {
		Map<String, String> digests = new TreeMap<String, String>();
		addDigest(new File(dir_path), "", digests);
		return digests;
	}

	private static void addDigest(File dir, String prefix, Map<String, String> digests) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			String name = prefix + files[i].getName();
			if (files[i].isDirectory()) {
				if (!"logs".equals(name)) {
					addDigest(files[i], name + "/", digests);
				}
				continue;
			}
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(files[i]);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					md.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuffer hex = new StringBuffer();
			byte[] sum = md.digest();
			for (int j = 0; j < sum.length; j++) {
				hex.append(Integer.toHexString((sum[j] & 0xff) | 0x100).substring(1));
			}
			digests.put(name, hex.toString());
		}
	}
}
