/*
 * Appends plain log lines and exception stack traces to two dated text files under
 * Config.LOG_Path. Plain lines go through WriterUtil, and exceptions are written directly with a
 * dashed header that carries the current time.
 */
package com.rennozo.smarticecap.util;

import com.rennozo.smarticecap.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LogUtil {
    /**
     * Both names are built once when the class loads, as <LOG_Path>/<yyyyMMdd>_log.txt, so a
     * process keeps writing to the file for the day it first used LogUtil.
     */
    private final static String LOG_NAME = String.format("%s%s%s%s", Config.LOG_Path, File.separator, TimeUtil
            .getNowTimeWithFormat
                    ("yyyyMMdd"), "_log.txt");
    private final static String EXCEPTION_NAME = String.format("%s%s%s%s", Config.LOG_Path, File.separator, TimeUtil
            .getNowTimeWithFormat
                    ("yyyyMMdd"), "_excep.txt");

    public static void writeLog(String logstr) {
        try {
            WriterUtil.createAndWrite2Text(logstr, LOG_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeExcep(Throwable ex) {
        FileWriter writer;
        try {
            writer = new FileWriter(FileUtil.createFile(EXCEPTION_NAME), true);
            // This PrintWriter flushes automatically, so each println reaches the file, and
            // closing it also closes the FileWriter.
            PrintWriter printWriter = new PrintWriter(writer, true);
            printWriter.println("-------------------------------------------------------");
            printWriter.println("        " + TimeUtil.getNowTime());
            printWriter.println("-------------------------------------------------------");
            ex.printStackTrace(printWriter);
            printWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
