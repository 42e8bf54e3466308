/*
 * Assembles task-definition XML for each app stage from asset files and hands it to ProjectManager
 * to run, logging start, finish and timing events. buildTaskXml reads a base template and splices
 * main and sub task fragments into two placeholder comments. dispatchTasks loads the combined text
 * as a project and then starts it. A context set once through setContext is held only weakly, so
 * getContext can return null after it is collected.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.tasker.ExecuteMonitor;
import com.common.tasker.ProjectListener;
import com.common.tasker.ProjectManager;
import com.common.tasker.TasksManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;

public class TaskerLauncher {

    private static WeakReference<Context> contextRef;

    private static final String TAG = "COM-TaskerDispatcher";

    public static void setContext(Context context) {
        // Only the first call stores a context. Later calls are ignored, even if the first context
        // has since been collected.
        if (null == contextRef) {
            contextRef = new WeakReference<>(context);
        }
    }

    public static Context getContext() {
        Context result = null;
        if (null != contextRef) {
            result = contextRef.get();
        }
        return result;
    }

    private static String readAssetText(String assetFile, Context context) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            String result; 
            AssetManager asset = context.getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(asset.open(assetFile)));
            // Lines are appended without separators, so line breaks disappear. A missing asset
            // yields an empty string, and other read errors yield whatever was read before them.
            while ((result = bufferedReader.readLine()) != null) {
                builder.append(result);
            }
        } catch (FileNotFoundException e) {
            // a missing asset contributes nothing
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Versioned fragments go in argument order before the plain stage fragment, and empty versions
     * are skipped. For stage "launch" and version "_v2", the main slot gets it_launch_v2.xml then
     * it_launch.xml, and the sub slot gets it_launch_v2_sub.xml then it_launch_sub.xml. A missing
     * base file or placeholder leaves nothing to replace, and any missing fragment adds nothing.
     */
    private static String buildTaskXml(Context context, String stage, String... selectVersion) {
        String baseConfigFile = "it_" + stage + "_base.xml";
        String baseXmlContent = readAssetText(baseConfigFile, context);
        StringBuilder mainXmlContentBuilder = new StringBuilder();

        for (String version : selectVersion) {
            if (!TextUtils.isEmpty(version)) {
                String configFile = "it_" + stage + version + ".xml";
                mainXmlContentBuilder.append(readAssetText(configFile, context));
            }
        }

        String mainXmlConfigFile = "it_" + stage + ".xml";
        mainXmlContentBuilder.append(readAssetText(mainXmlConfigFile, context));
        // replace substitutes every occurrence of the marker, so a template that holds the marker
        // twice receives the fragments twice.
        baseXmlContent = baseXmlContent.replace("<!--TASKS_MAIN_REPLACEMENT-->", mainXmlContentBuilder.toString());

        StringBuilder subXmlContentBuilder = new StringBuilder();
        for (String version : selectVersion) {
            if (!TextUtils.isEmpty(version)) {
                String configFile = "it_" + stage + version + "_sub.xml";
                subXmlContentBuilder.append(readAssetText(configFile, context));
            }
        }
        subXmlContentBuilder.append(readAssetText("it_" + stage + "_sub.xml", context));
        baseXmlContent = baseXmlContent.replace("<!--TASKS_SUB_REPLACEMENT-->", subXmlContentBuilder.toString());

        return baseXmlContent;
    }

    public static void runLaunchTasks(Context context) {
        // Passing only an empty version means just the base, plain and sub files of the stage are
        // read.
        String launchXml = buildTaskXml(context, "launch", "");
        dispatchTasks(context, "LAUNCH", launchXml);
    }

    public static void runAgreeTasks(Context context) {
        String agreeXml = buildTaskXml(context, "agree", "");
        dispatchTasks(context, "AGREE", agreeXml);
    }

    public static void runStartTasks(Context context) {
        String startXml = buildTaskXml(context, "start", "");
        dispatchTasks(context, "START", startXml);
    }

    public static void runGameTasks(Context context) {
        String gameXml = buildTaskXml(context, "game", "");
        // The name is only a log label; it does not select which assets were read.
        dispatchTasks(context, "game", gameXml);
    }

    public static void runResumeTasks(Context context) {
        String startXml = buildTaskXml(context, "resume", "");
        dispatchTasks(context, "RESUME", startXml);
    }

    private static void dispatchTasks(Context context, final String name, String xml) {
        TasksManager.setDebug(false);
        // getBytes uses the platform default charset, so the XML is encoded in that charset.
        InputStream xmlInput = new ByteArrayInputStream(xml.getBytes());
        // The project is loaded with its logging listeners before start is called below on the
        // same ProjectManager instance.
        ProjectManager.getInstance(context).loadProject(xmlInput, new ProjectListener() {
                @Override
                public void onProjectStart() {
                    LogUtil.log(TAG, "【Project】【" + name + "】Project is start.");
                }

                @Override
                public void onTaskFinish(String event) {
                    LogUtil.log(TAG, "【Project】【" + name + "】Task *** " + event + " *** is finish.");
                }

                @Override
                public void onProjectFinish() {
                    LogUtil.log(TAG, "【Project】【" + name + "】Project is finished.");
                }
            }, new ExecuteMonitor() {

                @Override
                public void onProjectCostTime(long totalTime) {
                    LogUtil.log(TAG, "【Monitor】【" + name + "】Tasks cost total time " + totalTime + "(ms)");
                }

                @Override
                public void onTaskCostTimes(Map<String, Long> map) {
                    // Builds one multi-line message listing each task's cost in milliseconds, in
                    // the map's iteration order, and logs it once.
                    StringBuilder builder = new StringBuilder("【Monitor】【" + name + "】Tasks cost time detail as follow. \n");
                    for (String key : map.keySet()) {
                        long costTime = map.get(key);
                        builder.append("【Task】").append(key).append(" ，cost time is ").append(costTime).append("(ms)\n");
                    }

                    LogUtil.log(TAG, builder.toString());
                }
            });

        ProjectManager.getInstance(context).start();
    }
}
