/*
 * Handles clicks in the delete popup that ContactFragment opens on a long press, removing the
 * recent-call entry at the fragment's selectPos.
 */
package com.selmeria.foogyc.contact;

import android.view.View;
import android.widget.Toast;

import com.selmeria.foogyc.R;

class DeleteContactListener implements View.OnClickListener {

    DeleteContactListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    final ContactFragment fragment;

    @Override
    public void onClick(View view) {
    	// The popup is dismissed first for any click that reaches this listener.
    	fragment.deletePop.dismiss();      
    	switch(view.getId()){
    	case R.id.popupmenu_delete_txt:
    		
    		// The row leaves recentUsers only after the database delete reports success. If
    		// dbManager is null or the delete fails, a toast is shown and the list is unchanged.
    		if (fragment.dbManager != null
    		        && fragment.dbManager.deleteRecentCall(fragment.recentUsers.get(fragment.selectPos).getUserId())) {
    		        fragment.recentUsers.remove(fragment.selectPos);
    		        if(fragment.recentUsers.size()!=0){
    	                if(fragment.recentAdapter!=null){
    	                    fragment.recentAdapter.setUsers(fragment.recentUsers);
    	                }
    	            }else{
    	                // Removing the last row replaces the list with the empty-state layout.
    	                fragment.recentEmptyLayout.setVisibility(View.VISIBLE);
    	                fragment.recentList.setVisibility(View.GONE);
    	            }
    		}else{
    		    Toast.makeText(fragment.hostContext,fragment.hostContext.getString(R.string.deletefail), Toast.LENGTH_SHORT).show();
    		}
    	    break;
    	}    
        
    }
   
    
}
