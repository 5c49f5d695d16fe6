// Stand-in for Baidu TTS (com.baidu.tts.chainofresponsibility.logger): switches the engine's logcat output.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {

    private static volatile boolean printable;

    public static void printable(boolean print) {
        printable = print;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
