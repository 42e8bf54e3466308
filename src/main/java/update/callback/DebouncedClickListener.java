/*
 * Click listener that passes a click to onThrottledClick only when more than the interval (400 ms
 * by default) has passed since the last accepted click, and sends every other click to
 * onRapidClick.
 */
package update.callback;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private final long defaultInterval = 400L;
    private long intervalMillis = defaultInterval;
    private long lastClickTime;

    public DebouncedClickListener() {

    }

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    protected abstract void onThrottledClick(View v);

    protected abstract void onRapidClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The comparison is strict, and rapid clicks do not move lastClickTime. So with 400 ms, a
        // click exactly 400 ms after the last accepted one is still rapid, and the window always
        // counts from the last accepted click.
        if (now - lastClickTime > intervalMillis) {
            onThrottledClick(v);
            lastClickTime = now;
        } else {
            onRapidClick(v);
        }
    }
}
