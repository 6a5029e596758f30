/*
 * Number formatting helper; Locale.US keeps the decimal separator a dot whatever the device
 * locale.
 */
package com.pellalio.baselib.util;

import java.util.Locale;

/**
 * 数值工具
 */
public class MathUtil {

    /**
     * 字节数转为 KB 文本，保留两位小数，例如 1536 → "1.50KB"
     */
    public static String bytes2kb(long bytes) {
        return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
    }
}
