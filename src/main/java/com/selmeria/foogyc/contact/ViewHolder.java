package com.selmeria.foogyc.contact;

import android.view.View;
import android.widget.TextView;

final class ViewHolder {
    TextView typeView;
    View lineView;
    TextView valueView;
}
