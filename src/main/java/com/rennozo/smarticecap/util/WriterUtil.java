/*
 * Appends one line of text to a file given as a File or a path; createAndWrite2Text first gets the
 * File from FileUtil.createFile. Any IOException other than UnsupportedEncodingException goes up
 * to the caller.
 */
package com.rennozo.smarticecap.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class WriterUtil {

    // 向字符输出流中写入文字信息
    public static void write2Text(String text, File file) throws IOException {
        FileWriter writer;
        try {
            // Append mode adds to the end of an existing file instead of replacing it.
            writer = new FileWriter(file, true);
            PrintWriter printWriter = new PrintWriter(writer, true);
            printWriter.println(text);
            // println on this auto-flushing PrintWriter has already pushed the text into writer,
            // so closing writer first loses nothing, and the later close has nothing left to
            // write.
            writer.close();
            printWriter.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void write2Text(String text, String fileName) throws IOException {
        FileWriter writer;
        try {
            writer = new FileWriter(fileName, true);
            PrintWriter printWriter = new PrintWriter(writer, true);
            printWriter.println(text);
            writer.close();
            printWriter.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void createAndWrite2Text(String text, String fileName) throws IOException {
        File file = FileUtil.createFile(fileName);
        write2Text(text, file);
    }
}
