/*
 * Keeps the saved folder list in one private file that is always read and rewritten whole, so
 * callers add or remove a folder by writing back the full text. readFile returns each line with a
 * trailing newline, or empty text on any read error.
 */
package com.bridaro.autofoldercleaner;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Reads and writes the saved-folders file in the app's private files: one folder URI per line.
 */
public class FilesHandler {
    private static final String FILE_NAME = "paths.txt";
    private final Context context;

    public FilesHandler(Context context) {
        this.context = context;
    }

    public String readFile() {
        StringBuilder text = new StringBuilder();
        // Before the first folder is saved there is no file, which reads as empty.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(FILE_NAME)))) {
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line).append("\n");
        } catch (IOException e) {
            return "";
        }
        return text.toString();
    }

    public void writeFile(String text) {
        // MODE_PRIVATE without MODE_APPEND truncates the file first. A write failure is only
        // logged, so callers cannot tell that it happened.
        try (OutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            out.write(text.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
