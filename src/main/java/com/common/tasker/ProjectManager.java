/*
 * Parses a project's XML into main and sub groups of task class names, then runs them when start
 * is called. Each group is a chain: runNext dispatches one step to the group's thread, and runTask
 * creates the task by reflection and runs it. The task's finish listener records its time and
 * calls the next step. Sub groups share one worker thread, and main groups run on the main looper.
 * A shared count of open groups decides when the project ends, and cost times collect per task
 * name for the monitor.
 */
package com.common.tasker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs task projects. loadProject reads a project from XML:
 * <pre>
 * &lt;project name="start"&gt;
 *   &lt;tasks thread="main"&gt; &lt;task name="WelcomeHelper" class="com.common.tasks.WelcomeHelperTask"/&gt; ... &lt;/tasks&gt;
 *   &lt;tasks thread="sub"&gt; ... &lt;/tasks&gt;
 * &lt;/project&gt;
 * </pre>
 * and start runs the project loaded last. The tasks of a group run one after another in their
 * order, a task that waits for notification holding the next one; "main" groups run on the main
 * thread, "sub" groups on a worker thread. The project ends when all its groups have ended.
 */
public class ProjectManager {
    private static ProjectManager instance;

    /**
     * Used to post main-group steps that come from other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread for every sub group, so steps of several sub groups interleave in the order they
     * were queued rather than run in parallel.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Project loaded;

    private ProjectManager() {
    }

    /**
     * context is not used.
     */
    public static synchronized ProjectManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    /**
     * Each call builds a new project and replaces any loaded one not yet started.
     */
    public synchronized void loadProject(InputStream xml, ProjectListener listener, ExecuteMonitor monitor) {
        Project project = new Project(listener, monitor);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xml, "UTF-8");
            List<TaskDef> group = null;
            boolean mainGroup = true;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG && "tasks".equals(parser.getName())) {
                    // Any thread value other than "sub", a missing attribute included, makes a
                    // main group.
                    mainGroup = !"sub".equals(parser.getAttributeValue(null, "thread"));
                    group = new ArrayList<>();
                    (mainGroup ? project.mainGroups : project.subGroups).add(group);
                } else if (ev == XmlPullParser.START_TAG && "task".equals(parser.getName()) && group != null) {
                    // task tags before the first tasks tag are ignored because group is still
                    // null; a task after a group's end tag joins the last group read.
                    group.add(new TaskDef(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "class")));
                }
            }
        } catch (Exception e) {
            // an empty or unreadable text gives a project with the groups read so far
            if (project.mainGroups.isEmpty() && project.subGroups.isEmpty()) {
                TasksManager.trace("empty project: " + e.getMessage());
            } else {
                Log.e(TasksManager.TAG, "project xml: " + e);
            }
        }
        // Set even after a parse error, with whatever groups were read.
        loaded = project;
    }

    /**
     * Takes the loaded project and clears it, so a second start without a new loadProject does
     * nothing.
     */
    public void start() {
        Project project;
        synchronized (this) {
            project = loaded;
            loaded = null;
        }
        if (project != null) {
            project.start();
        }
    }

    private static final class TaskDef {
        final String name;
        final String className;

        TaskDef(String name, String className) {
            // A task without a name attribute is known by its class name in listener calls and
            // timings.
            this.name = name != null ? name : className;
            this.className = className;
        }
    }

    private final class Project {
        final ProjectListener listener;
        final ExecuteMonitor monitor;
        final List<List<TaskDef>> mainGroups = new ArrayList<>();
        final List<List<TaskDef>> subGroups = new ArrayList<>();
        /**
         * Keyed by task name: two tasks with one name keep a single entry, with the later time at
         * the first one's position.
         */
        final Map<String, Long> costTimes = new LinkedHashMap<>();
        /**
         * Groups still running; the project ends when groupDone brings this to 0.
         */
        int openGroups;
        long startTime;

        Project(ProjectListener listener, ExecuteMonitor monitor) {
            this.listener = listener;
            this.monitor = monitor;
        }

        void start() {
            startTime = System.currentTimeMillis();
            // Counted before any group starts, so a group that ends at once cannot reach 0 while
            // others are still to start. Example: 1 main and 2 sub groups give 3, and
            // finishProject runs on the third groupDone.
            openGroups = mainGroups.size() + subGroups.size();
            if (listener != null) {
                listener.onProjectStart();
            }
            if (openGroups == 0) {
                finishProject();
                return;
            }
            // Sub groups are queued first. Main groups started from the main thread then run
            // inline until a task waits for notification.
            for (List<TaskDef> group : subGroups) {
                runNext(group, 0, false);
            }
            for (List<TaskDef> group : mainGroups) {
                runNext(group, 0, true);
            }
        }

        void runNext(final List<TaskDef> group, final int index, final boolean onMain) {
            Runnable step = new Runnable() {
                @Override
                public void run() {
                    // An empty group ends here at once, and so does a group past its last task.
                    if (index >= group.size()) {
                        groupDone();
                        return;
                    }
                    runTask(group.get(index), new Runnable() {
                        @Override
                        public void run() {
                            // Runs on whichever thread finished the task, e.g. one calling
                            // notifyWaitFinish, so runNext sends the step back to the group's
                            // thread.
                            runNext(group, index + 1, onMain);
                        }
                    });
                }
            };
            if (!onMain) {
                worker.execute(step);
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                step.run();
            } else {
                mainHandler.post(step);
            }
        }

        void runTask(final TaskDef def, final Runnable next) {
            final long begin = System.currentTimeMillis();
            BaseTask task;
            try {
                // Needs a public no-arg constructor. Any failure, a class that is not a BaseTask
                // included, is logged and timed as done, and the group moves on.
                task = (BaseTask) Class.forName(def.className).newInstance();
            } catch (Throwable e) {
                Log.e(TasksManager.TAG, "task " + def.name + " (" + def.className + ") not created: " + e);
                taskDone(def.name, begin);
                next.run();
                return;
            }
            task.setName(def.name);
            // This listener is the only way to the next task, and BaseTask.finish calls it at most
            // once, so a group never advances twice for one task.
            task.setFinishListener(new BaseTask.TaskFinishListener() {
                @Override
                public void onTaskFinished(BaseTask t) {
                    taskDone(def.name, begin);
                    next.run();
                }
            });
            // A skipped task still counts as finished: it is timed and reported to onTaskFinish.
            if (!task.getCanRunCondition()) {
                task.notifyNotRunConditionMakeEffect();
                task.finish();
                return;
            }
            TasksManager.trace("run task " + def.name);
            try {
                task.run();
            } catch (Throwable e) {
                // A task that throws is finished so that its group goes on.
                Log.e(TasksManager.TAG, "task " + def.name + " failed", e);
                task.finish();
                return;
            }
            // A waiting task holds its group until it calls notifyWaitFinish; until then neither
            // the group nor the project ends.
            if (!task.waitForNotifyFinish()) {
                task.finish();
            }
        }

        void taskDone(String name, long begin) {
            // Locked because tasks finish on the main thread, the worker or any caller thread;
            // onTaskFinish is called on that same thread.
            synchronized (costTimes) {
                costTimes.put(name, System.currentTimeMillis() - begin);
            }
            if (listener != null) {
                listener.onTaskFinish(name);
            }
        }

        void groupDone() {
            boolean last;
            synchronized (this) {
                // Groups end on different threads, so the decrement is locked; only the call that
                // reaches 0 finishes the project.
                last = --openGroups == 0;
            }
            if (last) {
                finishProject();
            }
        }

        void finishProject() {
            if (listener != null) {
                // onProjectFinish comes before the monitor, which gets a copy of the times in the
                // order they were first recorded.
                listener.onProjectFinish();
            }
            if (monitor != null) {
                monitor.onProjectCostTime(System.currentTimeMillis() - startTime);
                synchronized (costTimes) {
                    monitor.onTaskCostTimes(new LinkedHashMap<>(costTimes));
                }
            }
        }
    }
}
