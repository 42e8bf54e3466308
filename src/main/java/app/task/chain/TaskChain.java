/*
 * Runs tasks one after another and passes itself as each task's callback, so one task's completion
 * starts the next. The chain starts on the first onComplete call. After the last task it logs,
 * then clears and drops its list, and further calls do nothing.
 */
package app.task.chain;

import app.task.api.Task;

import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskChain implements Task.Callback2 {

    private String tag = "GameTask-FirstSceneChain";

    private List<Task> tasks;

    private int index = 0;

    public TaskChain(List<Task> tasks) {
        this.tasks = tasks;
    }

    /**
     * 所有任务执行完毕，收尾的地方
     */
    private void finish() {
        LogUtil.log(tag, "\u6240\u6709\u4efb\u52a1\u6267\u884c\u5b8c\u6bd5");
        tasks.clear();
        tasks = null;
    }

    public void addTask(Task task) {
        if (tasks != null) {
            tasks.add(task);
        }
    }

    //依次执行下一个任务，全部执行完后收尾
    @Override
    public void onComplete() {
        if (tasks != null && !tasks.isEmpty()) {
            // With tasks A and B, the first call runs A and sets index to 1. A's completion runs B
            // and sets index to 2. B's completion finds index equal to size and finishes. An empty
            // list never reaches finish.
            if (index < tasks.size()) {
                Task task = tasks.get(index);
                // The index advances before execute because a task that completes synchronously
                // re-enters this method. Advancing first keeps that task from being run again.
                index++;
                task.execute(this);
            } else {
                finish();
            }
        }
    }

    public static class Builder {

        private List<Task> tasks;

        public Builder() {
            tasks = new ArrayList<>();
        }

        public TaskChain build() {
            return new TaskChain(tasks);
        }

        public Builder addTask(Task task) {
            tasks.add(task);
            return this;
        }
    }
}
