/*
 * Drives one task group of six tasks through ProjectManager from an XML project read from a byte
 * stream, and records what ran in the static list ran and what the listener heard in events. The
 * task classes write into ran from run() or from the skip hook, and Waiting also publishes itself
 * in the static waiting so the test can release it. start() runs the group up to the waiting task,
 * and the done() calls then let the rest finish, so the asserts before and after them check both
 * halves of one run.
 */
package com.common.tasker;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The task runner's rules that the stages rely on: order within a group, skipped tasks, a task
 * that holds the next one until it notifies, a failing task, one project end.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {
    /**
     * Static because the XML names the task classes and the test holds no task instances, so tasks
     * can only report through shared state.
     */
    static final List<String> ran = new ArrayList<>();
    static Waiting waiting;

    public static class First extends BaseTask {
        @Override public void run() { ran.add(mName); }
    }

    public static class Skipped extends BaseTask {
        /**
         * A false condition makes the runner skip run() and call the hook below instead, which
         * shows up as "skip b" in ran.
         */
        @Override protected boolean getCanRunCondition() { return false; }
        @Override protected void notifyNotRunConditionMakeEffect() { ran.add("skip " + mName); }
        @Override public void run() { ran.add(mName); }
    }

    public static class Waiting extends BaseTask {
        @Override public void run() { ran.add(mName); waiting = this; }
        /**
         * True makes the runner hold the next task until notifyWaitFinish() is called, here
         * through done().
         */
        @Override protected boolean waitForNotifyFinish() { return true; }
        void done() { notifyWaitFinish(); }
    }

    public static class Failing extends SdkInitTask {
        @Override public void run() { ran.add(mName); throw new IllegalStateException("boom"); }
    }

    @Test
    public void groupRunsInOrderSkipsWaitsAndSurvivesAFailingTask() {
        // One group on the main thread: a plain task, a skipped one, a waiting one, one that
        // throws, one whose class does not exist and a last plain one.
        String xml = "<project name=\"t\"><tasks thread=\"main\">"
                + "<task name=\"a\" class=\"" + First.class.getName() + "\"/>"
                + "<task name=\"b\" class=\"" + Skipped.class.getName() + "\"/>"
                + "<task name=\"c\" class=\"" + Waiting.class.getName() + "\"/>"
                + "<task name=\"d\" class=\"" + Failing.class.getName() + "\"/>"
                + "<task name=\"e\" class=\"no.such.Task\"/>"
                + "<task name=\"f\" class=\"" + First.class.getName() + "\"/>"
                + "</tasks></project>";
        final List<String> events = new ArrayList<>();
        ProjectManager pm = ProjectManager.getInstance(RuntimeEnvironment.getApplication());
        pm.loadProject(new ByteArrayInputStream(xml.getBytes()), new ProjectListener() {
            @Override public void onProjectStart() { events.add("start"); }
            @Override public void onTaskFinish(String name) { events.add(name); }
            @Override public void onProjectFinish() { events.add("end"); }
        }, new ExecuteMonitor() {
            @Override public void onProjectCostTime(long totalTime) { }
            @Override public void onTaskCostTimes(Map<String, Long> times) { events.add("times " + times.keySet()); }
        });
        pm.start();
        // The run stops after c: the skipped b still counts as a finish in events, while c's
        // finish waits for the notify.
        assertEquals("[a, skip b, c]", ran.toString());
        assertEquals("[start, a, b]", events.toString());

        waiting.done();
        // A repeated notify must change nothing: the asserts below still show d and f once and a
        // single end.
        waiting.done();
        assertEquals("[a, skip b, c, d, f]", ran.toString());
        // e never runs, yet both the throwing d and e are reported finished and appear in the
        // cost-times map.
        assertEquals("[start, a, b, c, d, e, f, end, times [a, b, c, d, e, f]]", events.toString());
    }
}
