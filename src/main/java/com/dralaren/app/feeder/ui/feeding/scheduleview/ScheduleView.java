/*
 * Draws a vertical portion ruler with tick marks, a fixed blue baseline with a pointer triangle, a
 * label and the current value, and turns vertical drags into a portion count from 0 to 10.
 * onTouchEvent scrolls the view by each drag step, maps the clamped scroll offset to the count,
 * stores it in nums, redraws and reports it to the TouchNums listener. onDraw then reads nums and
 * the scroll offset. The tick spacing used by the touch math is computed in onDraw, so touch
 * handling depends on at least one draw having happened.
 */
package com.dralaren.app.feeder.ui.feeding.scheduleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dralaren.app.feeder.R;
import com.blankj.utilcode.util.ScreenUtils;

public class ScheduleView extends View {
    private static final String TAG = "ScheduleView";
    private Context mContext;
    private int touchSlop;
    private Paint centerLinePaint, grayLinePaint, trianglePaint;
    private Paint txtPaint;
    private int width, height;
    private float downY, lastMoveY;
    private int currentOffset;
    private int totalOffset;
    /**
     * Pixels between ticks, set in onDraw as height / endValue; it stays 0 until the first draw.
     */
    private int space = 0;
    private int startValue = 0;
    /**
     * Number of tick intervals; with startValue 0 the ruler has 20 ticks.
     */
    private int endValue = 20;
    /**
     * Portion count shown beside the baseline and passed to the listener, from 0 to 10.
     */
    private int nums;
    private Bitmap bitmap;

    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * 初始化画笔
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        centerLinePaint = new Paint();
        centerLinePaint.setAntiAlias(true);
        centerLinePaint.setColor(Color.parseColor("#3296FA"));
        centerLinePaint.setStrokeWidth(3);

        grayLinePaint = new Paint();
        grayLinePaint.setAntiAlias(true);
        grayLinePaint.setColor(Color.parseColor("#66666666"));
        grayLinePaint.setStrokeWidth(3);

        txtPaint = new Paint();
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(Color.parseColor("#333333"));
        txtPaint.setTextSize(25);

        trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setColor(Color.parseColor("#3296FA"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        // Height is always a quarter of the screen height, whatever the parent allows.
        height = ScreenUtils.getScreenHeight() / 4;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getPaddingTop();
        // With a height of 600 this gives 30 px per tick.
        space = height / endValue;
        //画下部的标尺
        for (int j = startValue; j < endValue; j++) {
            // Even ticks are 60 px long and odd ones 40 px, drawn leftward from 50 px inside the
            // right edge.
            int s = j % 2 == 0 ? 60 : 40;
            int middle = endValue - j;
            // Tick j sits at (20 - j) * space, so j = 0 is at the bottom edge, and every tick is
            // shifted by the current scroll offset.
            int h = middle * space + getScrollY();
            if (h > space || h < height) {
                canvas.drawLine(width - 50, h, width - 50 - s, h, grayLinePaint);
            }
        }
        //画中间蓝线
        int newHeight = height - space;
        // The baseline sits one tick spacing above the bottom, e.g. at 570 for a height of 600.
        canvas.drawLine(width, newHeight, 110, newHeight, centerLinePaint);
        //画nums的值
        canvas.drawText(getResources().getString(R.string.portion), 10, newHeight + space - 10, txtPaint);
        canvas.drawText(String.valueOf(nums), 30, newHeight - 10, txtPaint);
        //画三角形
        Path path = new Path();
        path.moveTo(width - 20, newHeight);
        path.lineTo(width, newHeight - 20);
        path.lineTo(width, newHeight + 20);
        path.close();
        canvas.drawPath(path, trianglePaint);
    }

    private TouchNums touchNums;

    public void setTouchNums(TouchNums touchNums) {
        this.touchNums = touchNums;
    }

    /**
     * Callback that receives the new portion count after each drag step.
     */
    public interface TouchNums {
        void getTouchNums(int nums);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                // The offset is measured from the previous move event, because downY is moved
                // forward below, so each event scrolls only by its own step; dragging down lowers
                // the scroll offset.
                currentOffset = (int) (moveY - downY);
                scrollTo(0, getScrollY() - currentOffset);
                downY = moveY;
                int scrollY = getScrollY();
                if (scrollY < 0) {
                    scrollY = 0;
                }
                // Only this local copy is clamped to 0..height - space; the view's own scroll
                // position is left as is until release.
                if (scrollY > height - space) {
                    scrollY = height - space;
                }
                // Maps the scroll range onto 0..100; with height 600 and space 30, unit is 570 /
                // 100 = 5.
                int unit = (height - space) / 100;
                Log.d(TAG, "onTouchEvent: " + unit);
                int nums = scrollY / unit;
                Log.d(TAG, "onTouchEvent: " + nums);
                if (nums > 100) {
                    nums = 100;
                }
                // A scroll of 250 gives 250 / 5 = 50 and a count of 5; a scroll of 570 gives 114,
                // which is capped to 100, so the count is 10.
                this.nums = nums / 10;
                invalidate();
                if (touchNums != null) {
                    touchNums.getTouchNums(this.nums);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int sy = getScrollY();
                if (sy < 0) {
                    sy = 0;
                }
                // On release the scroll is pulled back into range; with height 600 and space 30,
                // anything over 540 snaps to 530. nums is not recalculated here.
                if (sy > height - space * 2) {
                    sy = height - space * 2 - 10;
                }
                scrollTo(0, sy);
                break;
        }
        // Returns true for every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    public int getNums() {
        return this.nums;
    }

}
