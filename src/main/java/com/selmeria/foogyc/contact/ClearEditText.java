/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text, and
 * empties itself when that icon is tapped. Setup takes the right compound drawable from the
 * layout, or a default resource if there is none. Focus and text callbacks then show or hide it
 * through setClearIconVisible, and onTouchEvent checks whether a tap landed on it. A static shake
 * animation is also offered.
 */
package com.selmeria.foogyc.contact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.selmeria.foogyc.R;

/**
 * 自定义的EditText，具备删除功能
 */
public class ClearEditText extends EditText implements
		TextWatcher, View.OnFocusChangeListener {

	/**
	 * The icon is kept even while hidden; setClearIconVisible puts it into or takes it out of the
	 * right compound slot, so a filled slot means the icon is visible.
	 */
	private Drawable clearIcon;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle as the default style keeps the normal EditText look when the view
		// is inflated from XML.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	public static Animation createShakeAnimation(int value) {
		// Shifts the view 10 pixels right and back, with CycleInterpolator repeating that swing
		// value times over 1000 ms; for value 5 each swing lasts 200 ms.
		Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
		shakeAnimation.setInterpolator(new CycleInterpolator(value));
		shakeAnimation.setDuration(1000);
		return shakeAnimation;
	}

	/**
	 * 初始化删除图标
	 */
	private void initClearIcon() {
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(
					R.drawable.emotionstore_progresscancelbtn);
		}
		// Bounds must be set because setCompoundDrawables draws by the drawable's own bounds, not
		// its intrinsic size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus shows the icon only if text is present; losing focus always hides it.
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 输入框内容变化时，要调用这个方法，改变清除按钮的状态 清除图标是否显示
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0);
	}

	/**
	 * 清除文本框的内容功能 触摸event时，调用该方法
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Acts only while the icon is shown, that is while the right slot is filled, and only on
		// ACTION_UP.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The tap counts when its x lies in the strip the icon occupies just inside the
				// right padding; with width 400, padding 10 and icon 40, that is 350 < x < 390.
				// The vertical position is not checked.
				boolean isInnerWidth = (event.getX() > (getWidth()
						- getPaddingRight() - clearIcon.getIntrinsicWidth()))
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (isInnerWidth) {
					setText("");
				}
			}
		}
		// The event still goes to EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}

	/**
	 * 设置清除图标是否显示
	 */
	protected void setClearIconVisible(boolean visible) {
		// Left, top and bottom drawables are passed back unchanged, so only the right slot
		// changes.
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		// Uses five swings, so the full shake lasts one second.
		this.setAnimation(createShakeAnimation(5));
	}

}
