/*
 * Connects the search box to ContactFragment: each edit hides the letter overlay, hides the
 * section header and refilters the contacts.
 */
package com.selmeria.foogyc.contact;

import android.text.Editable;
import android.text.TextWatcher;

class FilterTextWatcher implements TextWatcher
{
	FilterTextWatcher( ContactFragment fragment )
	{
		this.fragment = fragment;
	}

	final ContactFragment fragment;

	public void afterTextChanged( Editable s )
	{
	}

	public void beforeTextChanged( CharSequence s , int start , int count , int after )
	{
		//文本变化前隐藏字母浮层
		if( fragment.letterDialog != null )
		{
			fragment.letterDialog.setVisibility( android.view.View.INVISIBLE );
		}
	}

	public void onTextChanged( CharSequence s , int start , int before , int count )
	{
		// filterContacts shows the header again once the text is empty.
		fragment.titleLayout.setVisibility( android.view.View.GONE );
		if( fragment.letterDialog != null )
		{
			fragment.letterDialog.setVisibility( android.view.View.INVISIBLE );
		}
		fragment.filterContacts( s.toString() );
	}
}
