package biz.belralia.library.license;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads string values of the Windows registry through the "reg" command
 */
public class WinRegistry {

	/**
	 * the root key handles and their names in the "reg" command
	 */
	public static final int HKEY_CURRENT_USER = 0x80000001, HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * Reads a string value of the registry
	 * 
	 * @param hkey the root key handle, {@link #HKEY_CURRENT_USER} or {@link #HKEY_LOCAL_MACHINE}
	 * @param key the path of the key under the root key
	 * @param valueName the name of the value
	 * @return the value, or null if the key has no such value
	 * @throws Exception when there is no Windows registry, or it can't be read
	 */
	public static String readString(int hkey, String key, String valueName) throws Exception {
		if (!System.getProperty("os.name").startsWith("Windows"))
			throw new Exception("There is no Windows registry on " + System.getProperty("os.name"));
		String root = hkey == HKEY_CURRENT_USER ? "HKCU" : "HKLM";
		Process process = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", valueName)
				.redirectErrorStream(true).start();
		String value = null;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// a value line is "    <name>    REG_SZ    <data>"
				String[] parts = line.trim().split("\\s{4}", 3);
				if (parts.length == 3 && parts[0].equalsIgnoreCase(valueName) && parts[1].startsWith("REG_"))
					value = parts[2];
			}
		}
		process.waitFor();
		return value;
	}
}
