/*
 * Reads the CPU name once from /proc/cpuinfo and caches it in a static field. The method is
 * synchronized, so concurrent first callers parse the file only once.
 */
package com.selverel.libs.thread;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The name of the device CPU, read once from /proc/cpuinfo.
 */
public class CpuInfo {

	static String cpuName = null;

	/**
	 * The "Hardware" line, else "model name", else "Processor"; Build.HARDWARE when none is found.
	 */
	public static synchronized String getCpuName() {
		if (cpuName == null) {
			String[] keys = { "Hardware", "model name", "Processor" };
			String[] values = new String[keys.length];
			try {
				BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"));
				try {
					for (String line; (line = in.readLine()) != null;) {
						int colon = line.indexOf(':');
						// colon > 0 skips lines with no colon or with one at the start. Only the
						// first match of each key is kept, so a per-core "Processor" line repeated
						// many times keeps its first value.
						for (int i = 0; colon > 0 && i < keys.length; i++) {
							if (values[i] == null && line.substring(0, colon).trim().equals(keys[i]))
								values[i] = line.substring(colon + 1).trim();
						}
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// no cpuinfo: Build.HARDWARE below
			}
			// Going from last to first lets earlier keys overwrite later ones. The priority is
			// therefore Hardware, then model name, then Processor, with empty values ignored.
			for (int i = keys.length - 1; i >= 0; i--) {
				if (values[i] != null && values[i].length() > 0)
					cpuName = values[i];
			}
			// Also reached when the file was readable but held none of the keys with a value.
			if (cpuName == null)
				cpuName = Build.HARDWARE;
		}
		return cpuName;
	}
}
