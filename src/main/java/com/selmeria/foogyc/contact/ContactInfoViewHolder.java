/*
 * Caches a contact detail row's type, line and value views for reuse.
 */
package com.selmeria.foogyc.contact;

import android.view.View;
import android.widget.TextView;

final class ContactInfoViewHolder {
    TextView typeView;
    View lineView;
    TextView valueView;
}
