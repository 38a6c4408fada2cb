/*
 * A focusable image marker that turns touch, key, focus and draw events into MarkerListener
 * callbacks, leaving all positioning to the listener. Touch down takes focus and reports the raw
 * screen x, moves report drags and lifting reports release. D-pad left and right report moves
 * whose step grows while the key is held, with the count reset on key up, and center reports a
 * click. Gaining focus and each redraw are forwarded as well.
 */
package bc.gn.app.video.mp3.converter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
    public interface MarkerListener {
        void onMarkerReleased(MarkerView marker);

        void onMarkerPressed(MarkerView marker, float x);

        void onMarkerMovedLeft(MarkerView marker, int step);

        void onMarkerClicked(MarkerView marker);

        void onMarkerDragged(MarkerView marker, float x);

        void onMarkerMovedRight(MarkerView marker, int step);

        void onMarkerFocused(MarkerView marker);

        void onMarkerDraw();

        void onKeyReleased();
    }

    /**
     * Counts key-down events since the last key-up and sets the step size.
     */
    private int mKeyRepeat;
    /**
     * Null until setListener is called; the draw, focus and key paths check for that.
     */
    private MarkerListener mMarkerListener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);

        mKeyRepeat = 0;
        mMarkerListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMarkerListener != null) {
            mMarkerListener.onMarkerDraw();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused && mMarkerListener != null) {
            mMarkerListener.onMarkerFocused(this);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mKeyRepeat++;
        // Step size grows with the number of repeated key presses
        int step = (int) Math.sqrt(mKeyRepeat / 2 + 1);
        if (mMarkerListener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                mMarkerListener.onMarkerMovedLeft(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mMarkerListener.onMarkerMovedRight(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                mMarkerListener.onMarkerClicked(this);
                return true;
            }
        }

        // Other keys, and every key while no listener is set, fall through to the default
        // ImageView handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release, not only the d-pad ones, drops the step back to its smallest size.
        mKeyRepeat = 0;

        if (mMarkerListener != null) {
            mMarkerListener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A listener must be set before touch input arrives, because these calls are not
        // null-checked.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                // Raw x is in screen coordinates, so values stay comparable even while the marker
                // itself is moved during a drag.
                mMarkerListener.onMarkerPressed(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mMarkerListener.onMarkerDragged(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                mMarkerListener.onMarkerReleased(this);
                break;
        }
        // Consuming every event keeps the rest of the gesture, moves and up, coming to this view.
        return true;
    }

    public void setListener(MarkerListener listener) {
        this.mMarkerListener = listener;
    }

}
