/*
 * Records the device log into a text file and can share it, through one process-wide instance.
 * startRecord clears the log buffer and replaces any earlier logcat process. It then passes the
 * new process's output to saveLog, whose background thread copies matching lines to a timestamped
 * file in the app's external files directory. fileName and writer are shared between the calling
 * thread and that reader thread. shareLog reuses fileName, so it sends the most recent recording.
 * checkDevServer is a separate one-shot check against a configured server.
 */
package com.common.common.utils.logcat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.net.AssetConfigReader;
import com.common.common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class LogcatRecorder {
    /**
     * Created once; later calls keep the context from the first getInstance call.
     */
    private static LogcatRecorder instance;
    /**
     * Empty means no name has been chosen yet; getFileName fills it lazily, and saveLog clears it
     * so that each recording gets a fresh file.
     */
    private String fileName = "";
    /**
     * Set by the reader thread to its open writer so that the next saveLog can close a recording
     * that is still running.
     */
    private BufferedWriter writer = null;
    private Context context;
    private String filterTag = "";
    /**
     * Single-letter logcat priority used in the "*:<level>" filter spec; it defaults to verbose.
     */
    private String logLevel = "V";
    private Process process;
    private static String logTag = "LogcatFile";

    private LogcatRecorder(Context ctx) {
        context = ctx;
    }

    /**
     * The regex is built from filterTag once, at start. The emptiness check inside the loop reads
     * filterTag live, so clearing the tag mid-recording lets every line through. The tag is used
     * as a regex, matched case-insensitively anywhere in the line.
     */
    private void saveLog(final InputStream in, final LineListener listener) {
        log("saveLogToCache");

        if (this.writer != null) {
            try {
                this.writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.writer = null;
        }
        // Clearing the name forces getFileName to generate a new one, so each recording goes to
        // its own file.
        fileName = "";
        String temp = ".*" + filterTag + ".*";
        log("regex:" + temp);
        final String regex = temp;
        final String name = getFileName();
        File dir = context.getExternalFilesDir(null);
        final File file = new File(dir, name);

        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedWriter out = null;
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    out = new BufferedWriter(new OutputStreamWriter(fos));
                    writer = out;
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Each matched line is flushed immediately, so the file stays current
                        // while logcat keeps running.
                        if (TextUtils.isEmpty(filterTag) || Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(line).find()) {
                            out.write(line);
                            if (listener != null)
                                listener.onLine(line);
                            out.write("\r\n");
                            out.flush();
                        }
                    }
                } catch (Exception e) {
                    log("read logcat process failed. message: " + e.getMessage());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                            // Clears the shared field only if a newer recording has not already
                            // replaced it with its own writer.
                            if (writer == out)
                                writer = null;
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }).start();
    }

    private void log(String logString) {
        LogUtil.d(logTag, logString);
    }

    private String getFileName() {
        log("getFileName");
        if (fileName.equals("")) {
            generateFileName();
        }
        log("getFileName---fileName:" + fileName);
        return fileName;
    }

    private void generateFileName() {
        log("generateFileName");
        long time = System.currentTimeMillis();
        // Names look like MM-dd_HH:mm:ss_log.txt, to the second; two recordings started in the
        // same second share a file.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd_HH:mm:ss");
        Date d = new Date(Long.parseLong(String.valueOf(time)));
        String stringTime = sdf.format(d);
        fileName = stringTime + "_log.txt";
    }

    public static LogcatRecorder getInstance(Context context) {
        if (instance == null)
            synchronized (LogcatRecorder.class) {
                if (instance == null)
                    instance = new LogcatRecorder(context);
            }
        return instance;
    }

    /**
     * Fetches devTest.txt from the configured "devserver" URL on a new thread. The result is
     * "success" if any line is exactly "1", and "failed" otherwise or on any error. The callback
     * always runs, on that background thread.
     */
    public static void checkDevServer(final String tag, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "failed";
                try {
                    URL url = new URL(AssetConfigReader.getInstance().getServerUrl("devserver") + "/devTest.txt");
                    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        if ("1".equals(inputLine)) {
                            result = "success";
                        }
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(result);
            }
        }).start();
    }

    public void setFilterTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            filterTag = "";
        } else {
            filterTag = tag;
        }
    }

    public void setLogLevel(String level) {
        if (!TextUtils.isEmpty(level)) {
            // Only the first character is kept, so "Debug" becomes "D" and the filter becomes
            // "*:D".
            logLevel = level.substring(0, 1);
        }
    }

    /**
     * Shares whatever file the current name points to; if no recording has run yet, a new name is
     * generated for a file that was never written.
     */
    public void shareLog() {
        log("shareLog");

        String name = getFileName();

        File dir = context.getExternalFilesDir(null);
        File file = new File(dir, name);
        Uri uri = UserAppHelper.getFileUri(context, file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent chooser = Intent.createChooser(intent, "");
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            UserAppHelper.showToast("No Share App Found");
        }
    }

    /**
     * The buffer is cleared first so that the new file starts with fresh entries. The previous
     * process is destroyed before the new one starts, which ends the old reader thread's stream.
     */
    public void startRecord(LineListener listener) {
        log("startRecord---logTag:" + filterTag + ",logLevel:" + logLevel);
        try {
            List<String> cmdList = new ArrayList<>();

            cmdList.add("logcat");
            //格式打印
            cmdList.add("-v");
            cmdList.add("time");
            // With -v time each line carries a timestamp; the level spec applies to every tag.
            cmdList.add("*:" + logLevel);

            List<String> cmdClear = new ArrayList<>();
            cmdClear.add("logcat");
            cmdClear.add("-c");

            Runtime.getRuntime().exec(cmdClear.toArray(new String[cmdClear.size()]));

            if (process != null)
                process.destroy();
            process = Runtime.getRuntime().exec(cmdList.toArray(new String[cmdList.size()]));

            InputStream in = process.getInputStream();

            saveLog(in, listener);
        } catch (IOException e) {
            String msg = e.toString();
            log("startRecord---exception:" + msg);
            e.printStackTrace();
        }
    }

    /**
     * Ends the logcat process; its output stream then closes, the reader loop exits, and the file
     * is closed in the reader's finally block.
     */
    public void stopRecord() {
        if (process != null)
            process.destroy();
    }

    /**
     * Called on the reader thread for every line that passes the filter, after the line is written
     * but before its line break.
     */
    public interface LineListener {
        void onLine(String line);
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
