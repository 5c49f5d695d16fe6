/*
 * Utility that reads a log stream fully into a string.
 */
package com.jalnorio.fzkc.mc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 学习日志文件的读取
 */
public class JalnorioLog {

    /**
     * 把输入流读完并按UTF-8转成字符串，流在读完后关闭
     */
    public static String is2Str(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are gathered first and decoded once at the end. A UTF-8 character split across
            // two 4 KB reads is therefore still decoded correctly.
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
