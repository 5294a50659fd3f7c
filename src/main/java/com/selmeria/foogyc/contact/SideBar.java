/*
 * Vertical index of the 26 letters plus "#", each drawn in an equal slice of the view's height.
 * Touching or dragging maps the y position to a slice, reports each newly reached letter to the
 * listener, shows it in the optional overlay TextView and highlights it. Lifting or cancelling
 * hides the overlay. The highlight index is shared between drawing, touch handling and
 * setSideBarChoose.
 */
package com.selmeria.foogyc.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selmeria.foogyc.R;

/**
 * 通讯录右侧的字母索引条
 */
public class SideBar extends View {
    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#" };

    private OnTouchingLetterChangedListener letterListener;
    private TextView letterView;
    /**
     * Index into LETTERS of the highlighted letter, or -1 for none. It stays set after the finger
     * lifts, so the last letter remains highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.letterListener = listener;
    }

    /**
     * There is no invalidate here, so the new highlight appears on the next redraw. Callers pass
     * an index into LETTERS or -1.
     */
    public void setSideBarChoose(int choose) {
        this.choose = choose;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Integer division: a 550 px tall bar gives 20 px per letter for 27 letters, leaving 10 px
        // unused at the bottom.
        int singleHeight = getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        // Text is two thirds of a slice, but at least 1, so a very short view still gets a valid
        // size.
        paint.setTextSize(Math.max(singleHeight * 2 / 3, 1));
        for (int i = 0; i < LETTERS.length; i++) {
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.letterlist_selected_color));
                paint.setFakeBoldText(true);
            } else {
                paint.setColor(Color.GRAY);
                paint.setFakeBoldText(false);
            }
            float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // y is the baseline at the bottom of slice i. With 20 px slices, "A" sits at 20 and
            // "#" at 540.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: height 540 and a touch at y 110 give 110 / 540 * 27 = 5.5, which truncates to
        // 5, "F". Touches above or below the view give indices outside 0 to 26, which are skipped
        // below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
        // Lifting and cancelling only hide the overlay and redraw; choose is not reset.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (letterView != null) {
                letterView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            break;
        default:
            // Comparing with choose reports each letter once while the finger stays in its slice,
            // not on every move event.
            if (index != choose && index >= 0 && index < LETTERS.length) {
                if (letterListener != null) {
                    letterListener.onTouchingLetterChanged(LETTERS[index]);
                }
                if (letterView != null) {
                    letterView.setText(LETTERS[index]);
                    letterView.setVisibility(View.VISIBLE);
                }
                choose = index;
                invalidate();
            }
            break;
        }
        // Consuming every event, including the first down, keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
