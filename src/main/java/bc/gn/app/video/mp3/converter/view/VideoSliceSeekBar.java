/*
 * Draws a range bar whose values run from 0 to maxValue and map to x through toX, inset by the
 * thumb radius at both ends. The layers are a gray track, the selected span between the two
 * thumbs, an optional playback line, then the thumbs. A touch press picks a thumb, moves drag it,
 * and both touch and the progress setters redraw and call the listener through notifyRange.
 */
package bc.gn.app.video.mp3.converter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar over a video: two thumbs give the left and right positions in milliseconds, and a
 * mark shows the playing position while one is set.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void onRangeChanged(int index, int value);
    }

    private static final int SELECT_NONE = 0;
    private static final int SELECT_LEFT = 1;
    private static final int SELECT_RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels; it also insets the track so a thumb at either end stays fully inside the
     * view.
     */
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress;
    /**
     * Enforced only during touch drags; the setters store any value as given.
     */
    private int progressMinDiff;
    /**
     * -1 means no playback line; onDraw draws one only for values >= 0.
     */
    private int playbackPosition = -1;
    private int selectedThumb = SELECT_NONE;
    /**
     * While set, touches are consumed but move nothing.
     */
    private boolean sliceBlocked;
    private float downX;
    private int downValue;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        // Neither clamps the current progress nor notifies the listener; it only redraws.
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        notifyRange();
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        notifyRange();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setPlaybackPosition(int position) {
        playbackPosition = position;
        invalidate();
    }

    public void clearPlaybackPosition() {
        setPlaybackPosition(-1);
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    private void notifyRange() {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(leftProgress, rightProgress);
        }
    }

    private float trackWidth() {
        // The floor of 1 keeps the scale finite before layout or on a very narrow view.
        return Math.max(1, getWidth() - 2 * thumbRadius);
    }

    private float toX(int value) {
        // Example: radius 12 px, width 224 px gives a 200 px track; with maxValue 1000, value 250
        // sits at 12 + 50 = 62. A maxValue of 0 puts every value at the left inset.
        return thumbRadius + (maxValue > 0 ? trackWidth() * value / maxValue : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xc0));
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        if (playbackPosition >= 0) {
            paint.setColor(Color.rgb(0xef, 0x6c, 0x00));
            canvas.drawLine(toX(playbackPosition), 0, toX(playbackPosition), getHeight(), paint);
        }
        paint.setColor(Color.rgb(0x00, 0x89, 0x7b));
        canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
        paint.setColor(Color.rgb(0xd8, 0x1b, 0x60));
        canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
    }

    /**
     * A press picks the nearer thumb; a drag moves it by the finger's travel in proportion to the
     * width, kept within 0..max and the minimum gap from the other thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The midpoint between the thumbs decides: with thumbs at 62 and 162, a press at
                // 100 picks the left one. When the thumbs coincide, a press left of them picks the
                // left thumb.
                selectedThumb = x < (toX(leftProgress) + toX(rightProgress)) / 2 ? SELECT_LEFT : SELECT_RIGHT;
                downX = x;
                downValue = selectedThumb == SELECT_LEFT ? leftProgress : rightProgress;
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == SELECT_NONE) {
                    break;
                }
                // Example: maxValue 1000 over a 200 px track, a 30 px move adds 150 to the value
                // at the press.
                int value = downValue + Math.round((x - downX) * maxValue / trackWidth());
                if (selectedThumb == SELECT_LEFT) {
                    // Kept at or above 0 and at least progressMinDiff below the right thumb.
                    leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
                } else {
                    // Kept at least progressMinDiff above the left thumb, with maxValue applied
                    // last so it wins if the two limits conflict.
                    rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
                }
                notifyRange();
                break;
            default:
                // UP, CANCEL and any other action release the thumb, so later moves are ignored
                // until the next press.
                selectedThumb = SELECT_NONE;
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }
}
