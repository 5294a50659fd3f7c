/*
 * A dialog that shows a title and tip text in the common_dialog layout, sized to 70% of the screen
 * width. The constructor stores both texts, and onCreate writes them to the views once the layout
 * exists.
 */
package com.selmeria.foogyc.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmeria.foogyc.R;

/**
 *通用的对话框
 */
public class CommonDialog extends Dialog {

    private String title;
    private String tip;

    private TextView titleView;
    private TextView tipView;

    public CommonDialog(Context context, int theme, String title, String tip) {
        super(context, theme);
        this.title = title;
        this.tip = tip;
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        tipView = (TextView) findViewById(R.id.dialog_tip_tv);

    }

    private void bindData() {
        titleView.setText(title);
        tipView.setText(tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so initViews and then bindData follow it in
        // this order.
        setContentView(R.layout.common_dialog);
        initViews();
        bindData();
    }

    @Override
    @SuppressLint("NewApi")
    public void show() {
        // Reads the full display size; the width is applied after super.show(), multiplying before
        // dividing, so a 1080 px screen gives 756 px, with the height wrapping the content.
        WindowManager wManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = wManager.getDefaultDisplay();
        display.getSize(point);
        super.show();
        getWindow().setLayout(point.x * 7 / 10, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
