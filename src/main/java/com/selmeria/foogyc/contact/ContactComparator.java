/*
 * Orders contacts by the section label kept in getUcsAccount(). "@" goes before every other label
 * and "#" after every other one, and the remaining labels compare as strings.
 */
package com.selmeria.foogyc.contact;

import ideal.foogy.unit.UserInfo;

import java.util.Comparator;

/**
 * 通讯录比较函数
 */
public class ContactComparator implements Comparator
{

	public int compareUsers( UserInfo lhs , UserInfo rhs )
	{
		// 同一区段视为相等，保证比较结果对称
		if( lhs.getUcsAccount().equals( rhs.getUcsAccount() ) )
		{
			return 0;
		}
		//"@"区段排在最前，"#"区段排在最后
		if( lhs.getUcsAccount().equals( "@" ) || rhs.getUcsAccount().equals( "#" ) )
		{
			return -1;
		}
		else if( lhs.getUcsAccount().equals( "#" ) || rhs.getUcsAccount().equals( "@" ) )
		{
			return 1;
		}
		else
		{
			// For example "B" against "A" gives a positive result, so "A" sorts first; equal
			// labels were already answered with 0 above.
			return lhs.getUcsAccount().compareTo( rhs.getUcsAccount() );
		}
	}

	public int compare( Object lhs , Object rhs )
	{
		return compareUsers( (UserInfo)lhs , (UserInfo)rhs );
	}
}
