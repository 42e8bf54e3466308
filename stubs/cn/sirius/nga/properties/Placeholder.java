// Stand-in for the NGA ad SDK (cn.sirius.nga): the plain placeholder views its ads show.
package cn.sirius.nga.properties;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    private Placeholder() {
    }

    /** A full-size block in the given colour with a centred white label. */
    static FrameLayout block(Context context, int color, String label) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    /** A small light button in the top right corner of the block. */
    static Button cornerButton(FrameLayout frame, String word) {
        Button button = new Button(frame.getContext());
        button.setText(word);
        button.setAllCaps(false);
        button.setTextColor(Color.BLACK);
        button.setBackgroundColor(0xFFEEEEEE);
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return button;
    }

    static void remove(android.view.View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
