/*
 * Shows a segmented heart-rate or blood-pressure bar and draws an arrow bitmap over it to mark one
 * segment. The constructor reads barType, and initView then inflates the matching layout and finds
 * its icon and bar container. setArrowPosition stores a segment index and invalidates the view.
 * onDraw converts the arrow drawable to a bitmap on the first draw, works out the horizontal
 * offset from the measured width, barType and arrowPosition, and paints the arrow 8 dp from the
 * top.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmeria.foogyc.R;
import ideal.foogy.utils.FoogyUtils;

/**
 * 血压、心率的图标显示
 *
 */
public class HealthDataSeekBar extends FrameLayout {

	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private ImageView icon;
	private LinearLayout barLayout;
	/**
	 * Also sets the segment count used in onDraw: barType*3, so 3 segments for heart rate and 6
	 * for blood pressure.
	 */
	private int barType = 1;// 类型：1、心率，2、血压
	private Bitmap	arrowBitmap;//箭头图片Bitmap
	private Paint paint = new Paint();
	private Context context;
	/**
	 * Updated from the measured width on every draw.
	 */
	private int barWidth;
	/**
	 * 箭头的位置
	 */
	private int arrowPosition = 0;
	/**
	 * Reads barType from the styled attributes, defaulting to 1, before initView so the right
	 * layout is inflated.
	 */
	public HealthDataSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HealthDataSeekBar);
		barType = a.getInteger(R.styleable.HealthDataSeekBar_barType, 1);
		a.recycle();
		initView(context);
	}

	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
	 * ARGB_8888 bitmap, 2x2 for a ColorDrawable because it has no intrinsic size, otherwise at its
	 * intrinsic size. The result is null for a null drawable or when allocation runs out of
	 * memory.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			bitmap = bd.getBitmap();
			return bitmap;
		}

		try {
			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), bitmapConfig);
			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}

		return bitmap;
	}
	
	private void initView(Context context) {
		this.context = context;
		if (barType == 1) {
			LayoutInflater.from(context).inflate(R.layout.heartrate_bar, this);
			icon = (ImageView) findViewById(R.id.mr_hr_icon_iv);
			barLayout = (LinearLayout) findViewById(R.id.mr_hr_layout);
		} else {
			LayoutInflater.from(context).inflate(R.layout.bloodpress_bar, this);
			 icon = (ImageView) findViewById(R.id.mv_bp_icon_iv);
			barLayout = (LinearLayout) findViewById(R.id.mv_bp_layout);
		}
		// A FrameLayout, being a ViewGroup, skips onDraw by default, so without this call the
		// arrow would never be painted.
		setWillNotDraw(false);
	}

	/**
	 * 显示箭头图片
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Converted only once and then reused on later frames.
		if(arrowBitmap==null){
			arrowBitmap = toBitmap(context.getResources().getDrawable(R.drawable.result_down_arrow));
		}
		barWidth = this.getMeasuredWidth();
		// Example: width 600 with barType 1 gives perWidth 200, and arrowPosition 2 gives left =
		// 200 + 100 - iconWidth/2, which is the middle of the second segment shifted left by half
		// the icon width.
		int perWidth = barWidth / (barType*3);//3是因为分了3段
		int left = 0;
		if (arrowPosition != 0) {
			left += (arrowPosition - 1) * perWidth + (perWidth/2) - (icon.getWidth()/2);
		}else{
			// Position 0 means no segment has been set, so the arrow sits at a fixed 10 px from
			// the left edge.
			left = 10;
		}
		canvas.drawBitmap(arrowBitmap, left, FoogyUtils.dpToPx(context, 8.0F), paint);
		Log.e("Devtag1234567", "position:"+left+"mBarWidth:"+barWidth);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	/**
	 * Positions are 1-based segment indexes. invalidate() makes onDraw run again with the new
	 * offset.
	 */
	public void setArrowPosition(int arrowPosition) {
		this.arrowPosition = arrowPosition;
		invalidate();
	}
}
