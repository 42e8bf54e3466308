/*
 * Shows a floating, draggable ad icon over an Activity, and on a tap opens a full-screen wall of
 * the draw-ad views that DAUAdzManager supplies. showIcon builds the icon once per Activity on the
 * UI thread: a DragRelativeView holding one of three random images and an optional close button,
 * with a small vertical bob animation repeated every two minutes. Tapping the icon logs an event
 * and calls gotoAdsWall. gotoAdsWall lays a touch-swallowing layout over the content with a
 * header, a scrolling list of ads that each have their own close button, a swipe guide when there
 * are more than two ads, and a close button that calls removeAdsWall. The singleton keeps the
 * shared state: the current icon, its image and animator, the handler and the wall layout.
 */
package com.jh.adapters.draw.drawwall;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.common.common.BaseActivityHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.statistic.EventStatistic;
import com.common.common.utils.NumberParser;
import ads.dau.manager.DAUAdzManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DrawWallController {
    /**
     * Event sent each time the icon is tapped.
     */
    private final String WALL_CLICK_EVENT = "ad_native_feed_entry_click";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DrawWallController mInstance = null;

    private Handler handler;
    private ObjectAnimator animY;

    private ImageView imageView;
    private DragRelativeView dgView;
    private RelativeLayout adsWallLayout;

    private void adsOnAdShowNewEvent() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        EventStatistic.trackEventMap(WALL_CLICK_EVENT, parameters, new int[]{1, 4});
    }

    /**
     * Starts the bob only if it is not already running and closeIcon has not hidden the icon; it
     * relies on showIcon having set animY and dgView before posting it.
     */
    final Runnable startAnimRunnable =
            new Runnable() {
                public void run() {
                    if (!animY.isRunning() && (imageView != null) && (dgView.getVisibility() != View.GONE))
                    {
                        animY.start();
                    }
                }
            };

    public static DrawWallController getInstance(){
        if(mInstance == null){
            synchronized (DrawWallController.class){
                if (mInstance == null){
                    mInstance = new DrawWallController();
                }
            }
        }
        return mInstance;
    }

    public List<View> getDrawAdsView(){
        return DAUAdzManager.getInstance().getDrawAdsView();
    }

    private void gotoAdsWall(final Context context){
        if (adsWallLayout == null){
            adsWallLayout = new RelativeLayout(context);
            adsWallLayout.setBackgroundColor(Color.WHITE);
        }

        // Detaches a surviving wall from any old parent, because addContentView would otherwise
        // fail on a view that already has a parent.
        final ViewParent parent = adsWallLayout.getParent();
        if (parent instanceof ViewGroup){
            ViewGroup viewParent = (ViewGroup)parent;
            viewParent.removeView(adsWallLayout);
        }

        // Consumes every touch so taps do not fall through to the Activity content under the wall.
        adsWallLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((Activity)context).addContentView(adsWallLayout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        int wallResId = CtUrlHelper.getIdByName("drawable","ad_image_wall");
        // A missing header drawable ends the build here, leaving only the blank white layer added
        // above.
        if (wallResId == -1){
            return;
        }
        Drawable wallDrawable = context.getResources().getDrawable(wallResId);
        RelativeLayout headView = new RelativeLayout(context);
        headView.setBackground(wallDrawable);
        // Fixed id so the scroll view and the guide overlay can be placed BELOW the header.
        headView.setId(10016);
        RelativeLayout.LayoutParams headParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        adsWallLayout.addView(headView,headParam);

        int margin = 20;
        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollParam.addRule(RelativeLayout.BELOW,10016);
        adsWallLayout.addView(scrollView,scrollParam);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);
        List<View> views = getDrawAdsView();
        int size = views.size();
        for (int i = 0; i< size; i ++){
            View view = views.get(i);
            // Each ad view is detached from any earlier parent, such as a previous wall, before it
            // is wrapped in its own item layout.
            if (view.getParent()!=null){
                ViewGroup parentView = (ViewGroup)view.getParent();
                parentView.removeView(view);
            }
            RelativeLayout itemLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            relParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            itemLayout.addView(view,relParam);

            // The per-item close button removes only that item from the list.
            ImageView closeImage = getCloseView(context,itemLayout);
            if (closeImage != null){
                itemLayout.addView(closeImage);
            }

            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemParam.setMargins(margin,margin,margin,margin);
            contentLayout.addView(itemLayout,itemParam);
        }
        // With three or more ads, a translucent guide covers the area under the header. Its first
        // touch hides it, and returning false lets that touch carry on to the views beneath.
        if (size > 2){
            final RelativeLayout rvSlide = new RelativeLayout(context);
            rvSlide.setBackgroundColor(Color.argb(150, 0, 0, 0));
            RelativeLayout.LayoutParams paramSlide = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramSlide.addRule(RelativeLayout.BELOW, 10016);

            int slideImgResId = CtUrlHelper.getIdByName("drawable","img_upslide_guide");
            // A missing guide image returns before the wall's own close button is added.
            if (slideImgResId == -1){
                return;
            }
            Drawable slideDrawable = context.getResources().getDrawable(slideImgResId);
            ImageView imgSlide = new ImageView(context);
            imgSlide.setImageDrawable(slideDrawable);
            // The guide image is a square two thirds of the screen width; for example, a 720 px
            // wide screen gives 480 x 480.
            RelativeLayout.LayoutParams paramSlideImg = new RelativeLayout.LayoutParams(
                    CommonUtil.getScreenWidth(context) * 2 / 3,
                    CommonUtil.getScreenWidth(context) * 2 / 3);
            paramSlideImg.addRule(RelativeLayout.CENTER_IN_PARENT);
            rvSlide.addView(imgSlide, paramSlideImg);
            rvSlide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    rvSlide.setVisibility(View.GONE);
                    return false;
                }
            });

            adsWallLayout.addView(rvSlide, paramSlide);
        }

        int closeResId = CtUrlHelper.getIdByName("drawable","ic_ad_close");
        if (closeResId == -1){
            return;
        }
        Drawable closeDrawable = context.getResources().getDrawable(closeResId);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(closeDrawable);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Top-right button, 60 px from the top and right edges, that closes the whole wall.
        imageParam.setMargins(0,60,60,0);
        adsWallLayout.addView(imageView,imageParam);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAdsWall();
            }
        });
    }

    /**
     * Returns null when the close drawable is missing, in which case the caller adds no button.
     */
    private ImageView getCloseView(Context context, final RelativeLayout item){
        int closeId = CtUrlHelper.getIdByName("drawable","ic_ad_close");
        if (closeId == -1){
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(closeId);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.setMargins(0,10,10,0);
        imageView.setLayoutParams(param);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null){
                    ViewParent parent1 = item.getParent();
                    if (parent1 instanceof ViewGroup){
                        ViewGroup viewGroup = (ViewGroup)parent1;
                        viewGroup.removeView(item);
                    }
                }
            }
        });
        return imageView;
    }

    /**
     * Detaches the wall and drops the reference so the next tap builds a fresh one; if the wall
     * has no parent, the reference is kept.
     */
    public void removeAdsWall(){
        if (adsWallLayout != null){
            ViewParent parent = adsWallLayout.getParent();
            if (parent instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup)parent;
                viewGroup.removeView(adsWallLayout);
                adsWallLayout = null;
            }
        }
    }

    /**
     * Only hides the icon. The view stays attached, and startAnimRunnable skips starting while it
     * is GONE.
     */
    public void closeIcon(){
        if (dgView != null){
            dgView.setVisibility(View.GONE);
        }
    }

    /**
     * The context is cast to Activity. For the Activity that already owns the icon, this only
     * shows it again with a fresh random image; otherwise it builds a new icon for this Activity.
     */
    public void showIcon(final Context ctx) {
        if(ctx == null){
            return;
        }
        Activity activity = (Activity)ctx;
        if (!activity.isFinishing()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dgView != null && dgView.getContext() == ctx) {
                        dgView.setVisibility(View.VISIBLE);
                        if (imageView != null) {
                            final Drawable dw = changeImageIcon(ctx);
                            imageView.setImageDrawable(dw);
                        }
                        return;
                    }

                    // Created inside runOnUiThread, so it uses the main looper; one instance is
                    // kept for every icon built later.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // The new icon replaces the reference to any previous Activity's icon; that
                    // older view stays in its own Activity's tree.
                    dgView = new DragRelativeView(ctx);

                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Initial position in the content FrameLayout: 300 px from the top and 10 px
                    // from the left.
                    params.topMargin = 300;
                    params.leftMargin = 10;

                    imageView = new ImageView(ctx);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("DrawWall","onClick: ");
                            adsOnAdShowNewEvent();
                            gotoAdsWall(ctx);
                        }
                    });
                    final Drawable dw = changeImageIcon(ctx);
                    imageView.setImageDrawable(dw);
                    dgView.addView(imageView);

                    //移动动画（周期插补）
                    animY = ObjectAnimator.ofFloat(dgView, "translationY", new float[]{-3, 3});

                    animY.setDuration(1500);
                    // Three sine oscillations per 1500 ms run. With a repeat count of 3 the
                    // animation plays 4 times, about 6000 ms per burst.
                    animY.setInterpolator(new CycleInterpolator(3.0f));
                    animY.setRepeatCount(3);
                    handler.post(startAnimRunnable);
                    // Reposts itself every 120000 ms (2 min) before running, until its Activity
                    // finishes or the icon belongs to another Activity. Its immediate first
                    // run finds the animation already started and skips.
                    handler.post(new Runnable() {
                        public void run() {
                            if (((Activity) ctx).isFinishing() || dgView == null || dgView.getContext() != ctx) {
                                return;
                            }
                            handler.postDelayed(this, 120000);
                            startAnimRunnable.run();
                        }
                    });
                    ((Activity) ctx).addContentView(dgView, params);

                    //关闭按钮是否显示（在线参数）
                    int closeFlag = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("ad_native_feed_close_button_show"), 0);
                    if (closeFlag != 1) {
                        return;
                    }
                    int closeId = CtUrlHelper.getIdByName("drawable", "adwall_close");
                    if (closeId == -1) {
                        return;
                    }
                    final Drawable icClose = ctx.getResources().getDrawable(closeId);
                    ImageView imageView1 = new ImageView(ctx);
                    imageView1.setImageDrawable(icClose);
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeIcon();
                        }
                    });

                    RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (dw != null) {
                        // Puts the close button at the icon's top-right corner. For example, a 120
                        // px icon with a 40 px close image gives a left margin of 120 - 20 = 100
                        // and a bottom margin equal to the icon height.
                        paramsClose.setMargins(dw.getIntrinsicWidth() - icClose.getIntrinsicWidth() / 2, 0, 0, dw.getIntrinsicHeight());
                    }
                    dgView.addView(imageView1, paramsClose);

                }
            });
        }
    }

    private Drawable changeImageIcon(Context context){
        // Picks one of three icon images, each with equal chance.
        int imageId = new Random().nextInt(3); //得到0到2之间的数字
        int type = -1;
        switch (imageId) {
            case 0:
                type = com.common.common.ct.CtUrlHelper.getIdByName("drawable", "ad_image_icon1");
                break;
            case 1:
                type = com.common.common.ct.CtUrlHelper.getIdByName("drawable", "ad_image_icon2");
                break;
            case 2:
                type = com.common.common.ct.CtUrlHelper.getIdByName("drawable", "ad_image_icon3");
                break;
        }
        // A missing resource yields null, which leaves the icon without an image.
        if (type == -1){
            return null;
        }
        return context.getResources().getDrawable(type);
    }

    /**
     * Draggable container for the icon. Taps still reach the child image, but a move far enough
     * from the view's origin is intercepted and handled here as a drag.
     */
    public class DragRelativeView extends RelativeLayout {
        public DragRelativeView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {

            boolean isInterceptTouchEvent = false;

            int eventAction = ev.getAction();

            //判断父类容器是否需要拦截触摸事件
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 偏移量按控件原点计算
                    int deltaX = (int) ev.getX();
                    int deltaY = (int) ev.getY();

                    // Only a move beyond 180 px on either axis counts as a drag, so small jitter
                    // during a tap still reaches the icon's click listener.
                    if (Math.abs(deltaX) > 180 || Math.abs(deltaY) > 180) {//移动则拦截
                        isInterceptTouchEvent = true;
                        Log.d("DrawWall", "onInterceptTouchEvent intercepted");

                    } else {
                        isInterceptTouchEvent = false;
                    }
                    break;
            }
            return isInterceptTouchEvent;
        }

        private int width = 0;
        private int height = 0;
        private int screenWidth = 0;
        private int screenHeight = 0;
        private float downX = 0;
        private float downY = 0;
        private int left = 0;
        private int top = 0;
        private int right = 0;
        private int bottom = 0;
        private boolean isDrag = false;

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Caches the view size and screen size on every measure pass for the clamping in
            // onTouchEvent.
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            screenHeight = CommonUtil.getScreenHeight(this.getContext());
            screenWidth = CommonUtil.getScreenWidth(this.getContext());

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            int eventAction = event.getAction();

            switch (eventAction) {

                case MotionEvent.ACTION_DOWN: // 按下事件, 记录按下时手指在控件的坐标
                    isDrag = false;
                    downX = event.getX();
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    isDrag = true; // 移动中标记为true
                    float moveX = event.getX();
                    float moveY = event.getY();
                    float offsetX = moveX - downX; // 偏移量
                    float offsetY = moveY - downY;

                    // Shifts by the finger offset minus half the view size; for example, left 10,
                    // width 200 and offset 50 give 10 - 100 + 50 = -40, which is then clamped to
                    // 0.
                    left = (int) (getLeft() - width / 2 + offsetX);
                    right = left + width;
                    top = (int) (getTop() - height / 2 + offsetY);
                    bottom = top + height;

                    // Clamping keeps the whole view on screen while its width and height stay
                    // fixed.
                    if (left < 0) {
                        left = 0;
                        right = left + width;
                    } else if (right > screenWidth) {
                        right = screenWidth;
                        left = right - width;
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + height;
                    } else if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - height;
                    }
                    layout(left, top, right, bottom);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    // Copies the new position into the margins so a later layout pass keeps the
                    // icon where it was dropped instead of snapping it back.
                    params.topMargin = getTop();
                    params.leftMargin = getLeft();
                    setLayoutParams(params);
                    break;

                case MotionEvent.ACTION_UP:

                    break;

            }
            return false;
        }

    }


}
