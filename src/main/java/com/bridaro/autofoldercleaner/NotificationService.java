/*
 * Receives the scheduled alarm broadcast and, depending on the saved interval, empties every
 * folder listed by FilesHandler.readFile. Each nonblank line of that text is parsed as a tree URI
 * and cleaned on a background AsyncTask. When the task finishes, a notification is shown if the
 * collected text is not blank. The static includeSubfolders is set in onReceive before the task
 * starts, so deleteDir uses the latest broadcast's setting. The weekly interval cleans only on
 * Mondays.
 */
package com.bridaro.autofoldercleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.documentfile.provider.DocumentFile;

import java.util.Calendar;

public class NotificationService extends BroadcastReceiver {
    Context context;
    String currentFile = "";
    /**
     * Static so the static deleteDir can read it. It is refreshed from preferences on each
     * broadcast.
     */
    static boolean includeSubfolders;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This lock is released in onPostExecute, which keeps the device awake while the
        // background delete runs, or at once when no cleaning runs today.
        WakeLocker.acquire(context);

        this.context = context;

        SharedPreferences prefs = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        String intervalMethod = prefs.getString("intervalMethod", "EVERY_DAY");
        includeSubfolders = prefs.getBoolean("includeSubfolders", true);

        switch (intervalMethod) {
            case "EVERY_DAY":
                new DeleteTask().execute();
                break;
            case "EVERY_WEEK":
                Calendar calendar = Calendar.getInstance();
                // The alarm still fires daily, so with the weekly setting a Wednesday alarm does
                // nothing but release the lock.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                    new DeleteTask().execute();
                } else {
                    WakeLocker.release();
                }
                break;
        }
    }

    private class DeleteTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Listing and deleting documents go through a content provider, so this runs off the
            // main thread.
            loadDeleteData();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Runs on the main thread after deletion. Reading the list again appends it to
            // currentFile, so the text is blank only when the saved list is blank.
            FilesHandler filesHandler = new FilesHandler(context);
            currentFile = currentFile + filesHandler.readFile();

            if (!currentFile.trim().equals(""))
                new NotificationHandler(context).showNotification(context.getString(R.string.text_deleted));

            WakeLocker.release();
        }
    }

    private void loadDeleteData() {
        FilesHandler filesHandler = new FilesHandler(context);
        currentFile = currentFile + filesHandler.readFile();

        if (!currentFile.trim().equals("")) {
            // One tree URI per line, so two saved folders give two lines. Blank lines are skipped.
            String[] lines = currentFile.split("\n");
            for (String line : lines)
                if (!line.trim().equals(""))
                    deleteDir(DocumentFile.fromTreeUri(context, Uri.parse(line)));
        }
    }

    /**
     * With includeSubfolders it recurses depth first, so each child folder is emptied before it is
     * deleted. Without it, only the files directly in dir are removed and folders stay. dir itself
     * is never deleted.
     */
    public static void deleteDir(DocumentFile dir) {
        if (includeSubfolders) {
            DocumentFile[] files = dir.listFiles();
            for (DocumentFile file : files) {
                if (file.isDirectory())
                    deleteDir(file);
                else
                    file.delete();
                file.delete();
            }
        } else {
            DocumentFile[] files = dir.listFiles();
            for (DocumentFile file : files) {
                if (!file.isDirectory())
                    file.delete();
            }
        }
    }
}
