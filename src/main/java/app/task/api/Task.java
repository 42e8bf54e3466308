/*
 * Defines a unit of work that signals completion through a callback rather than by returning.
 */
package app.task.api;

public interface Task {

    void execute(Callback2 callback);

    interface Callback2 {
        void onComplete();
    }
}
