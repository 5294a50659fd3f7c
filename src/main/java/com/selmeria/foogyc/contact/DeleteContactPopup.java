/*
 * Builds the delete confirmation popup. It shows the contact's name in a formatted message, hands
 * the delete tap to the caller's listener, and dismisses itself on cancel or on a touch on its
 * content.
 */
package com.selmeria.foogyc.contact;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmeria.foogyc.R;

/**
 * 删除联系人弹出框
 */
public class DeleteContactPopup extends PopupWindow
{
	View			contentView;
	private TextView	nameText;
	private TextView	deleteText;
	private TextView	cancelText;

	public DeleteContactPopup( Context context , View.OnClickListener clickListener , String name )
	{
		super( context );
		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		contentView = inflater.inflate( R.layout.popupmenu_dialog , null );
		nameText = (TextView)contentView.findViewById( R.id.popupmenu_name_txt );
		// The name fills the format argument of the delete_contact_info string.
		nameText.setText( context.getString( R.string.delete_contact_info , name ) );
		deleteText = (TextView)contentView.findViewById( R.id.popupmenu_delete_txt );
		cancelText = (TextView)contentView.findViewById( R.id.popupmenu_cancle_txt );
		cancelText.setOnClickListener( new DismissClickListener( this ) );
		deleteText.setOnClickListener( clickListener );
		setContentView( contentView );
		// Full width, content height and focusable, with a bottom animation style and a
		// ColorDrawable background of a fixed colour.
		setWidth( LayoutParams.FILL_PARENT );
		setHeight( LayoutParams.WRAP_CONTENT );
		setFocusable( true );
		setAnimationStyle( R.style.AnimBottom );
		setBackgroundDrawable( new ColorDrawable( 0xb0000000 ) );
		contentView.setOnTouchListener( new DismissTouchListener( this ) );
	}
}
