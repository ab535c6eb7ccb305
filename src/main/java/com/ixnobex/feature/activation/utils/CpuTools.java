package com.ixnobex.feature.activation.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU and memory facts read from /proc and /sys, for the activation requests.
 */
public class CpuTools {

    /**
     * The "Hardware" line of /proc/cpuinfo, or Build.HARDWARE when the kernel gives none.
     */
    public static String getCpuName() {
        String name = readValue("/proc/cpuinfo", "Hardware");
        return name.isEmpty() ? Build.HARDWARE : name;
    }

    /**
     * The highest cpuinfo_max_freq of all cores in kHz, 0 when none can be read.
     */
    public static long getMaxCpuFreq() {
        long max = 0;
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        if (cpus == null) {
            return 0;
        }
        for (File cpu : cpus) {
            if (!cpu.getName().matches("cpu[0-9]+")) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(cpu, "cpufreq/cpuinfo_max_freq")))) {
                max = Math.max(max, Long.parseLong(reader.readLine().trim()));
            } catch (IOException | RuntimeException e) {
                // this core has no readable frequency
            }
        }
        return max;
    }

    /**
     * MemTotal of /proc/meminfo in kB, e.g. "3812345"; "" when it can't be read.
     */
    public static String getTotalRam() {
        return readValue("/proc/meminfo", "MemTotal").replace("kB", "").trim();
    }

    /**
     * The text after the ':' of the first line that starts with key, trimmed; "" if none.
     */
    private static String readValue(String path, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
