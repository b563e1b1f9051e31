package utils;

import java.io.BufferedReader;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

/**
 * Reads the processor's core count and speed from /sys and /proc.
 */
public final class CpuInfo {
    /** The per-core folders cpu0, cpu1, … of /sys/devices/system/cpu. */
    public static final FileFilter CPU_FILE_FILTER = file -> Pattern.matches("cpu[0-9]+", file.getName());

    private CpuInfo() {
    }

    /** The number of cores in a range file such as "0-7" (8), or -1 when it can't be read. */
    public static int readCoreCount(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            if (line == null || !line.matches("0-[\\d]+$")) {
                return -1;
            }
            return Integer.parseInt(line.substring(2)) + 1;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    /** The whole number after "key:" on the first line that starts with key, or -1. */
    public static int readIntValue(String key, FileInputStream stream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    String value = line.substring(line.indexOf(':') + 1).trim();
                    int end = 0;
                    while (end < value.length() && Character.isDigit(value.charAt(end))) {
                        end++;
                    }
                    return end == 0 ? -1 : Integer.parseInt(value.substring(0, end));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
        return -1;
    }
}
