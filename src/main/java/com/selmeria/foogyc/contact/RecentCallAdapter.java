/*
 * Feeds the recent-call ListView, one row per UserInfo, and reuses rows through
 * RecentCallViewHolder. Each row shows the avatar, name, id and time, plus a direction icon and a
 * failure text chosen from string fields of the user. ContactFragment and DeleteContactListener
 * replace the list through setUsers, which refreshes the view.
 */
package com.selmeria.foogyc.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ideal.foogy.unit.UserInfo;

import java.util.List;
import ideal.foogy.utils.FoogyApi;

public class RecentCallAdapter extends BaseAdapter
{
	private List<UserInfo>	users	= null;
	private Context			context;
    private DisplayImageOptions imageOptions;
	
	public RecentCallAdapter(Context context,
            List<UserInfo> users) {
        this.context = context;
        this.users = users;
        // The default avatar shows while loading, for an empty URL and on failure. There is no
        // memory or disk cache, and images are decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(false).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
	
	public void setUsers(List<UserInfo> users) {
        // Keeps the passed list reference as it is and refreshes the rows.
        this.users = users;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem( int position )
	{
		return users.get(position);
	}

	@Override
	public long getItemId( int position )
	{
		// Ids are positions, so they shift when a row is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			RecentCallViewHolder holder;
			UserInfo user = users.get(position);
			if (convertView == null) {
				holder = new RecentCallViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_contact_recently_item, null);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.contactuserinfo_avatar);		
				holder.usernameText=(TextView) convertView.findViewById(R.id.contact_username_text);//联系人姓名
				holder.useridText=(TextView) convertView.findViewById(R.id.contact_userid_text);//联系人号码
				holder.timeText=(TextView) convertView.findViewById(R.id.contact_time_text);//拨打日期
				holder.sourceText=(TextView) convertView.findViewById(R.id.contact_source_text);//来源
				holder.stateText= (TextView)convertView.findViewById(R.id.contact_state_text);//类型
				convertView.setTag(holder);
			} else {
				holder = (RecentCallViewHolder) convertView.getTag();
			}
			
			// When getAvatar() is null, the default avatar is set, so a recycled row never shows
			// a stale image.
			if(user.getAvatar()!=null)
            {
			    String url = FoogyApi.host("http://api.videocall.example") +users.get(position).getAvatar();
                
                ImageLoader.getInstance().displayImage(url, holder.avatar, imageOptions);
            
            }else {
                    holder.avatar.setImageResource(R.drawable.default_avatar);
            }
			
			holder.usernameText.setText(user.getName());
			// These fields are filled from getUid() and getUpdatedAt() as they stand. The
			// concatenation shows "null" when getUid() returns null.
			holder.useridText.setText(""+user.getUid());
			holder.timeText.setText(user.getUpdatedAt());
			
			// A getCreatedAt() of "from" picks the dial-in icon, and any other value, null
			// included, picks the dial-out icon. equals is called on the literal, so null does not
			// throw. For example "from" with getThumbAvatar() "failure" shows the dial-in icon and
			// the incoming-failure text.
			if("from".equals(user.getCreatedAt())){
			    holder.sourceText.setBackgroundResource(R.drawable.icon_calllog_dialin);
			    if("failure".equals(user.getThumbAvatar())){
			        holder.stateText.setText(R.string.videocall_from_failure);
			    }else{
			        // Every branch sets the state text, which clears text left over from a
			        // recycled row.
			        holder.stateText.setText("");
			    }
			}else{
			    holder.sourceText.setBackgroundResource(R.drawable.icon_calllog_dialout);
			    if("failure".equals(user.getThumbAvatar())){
                    holder.stateText.setText(R.string.videocall_to_failure);
                }else{
                    holder.stateText.setText("");
                }
			}
			return convertView;
	}

	
}
