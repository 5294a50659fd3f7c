/*
 * Feeds the contact ListView from a list of UserInfo whose ucsAccount holds a one-character
 * section label. Sections are identified by char code: getSectionForPosition reads a row's label,
 * and getPositionForSection finds the first row with a given label. getView combines the two to
 * show a letter header on the first row of each section, and loads avatars through the ImageLoader
 * singleton. setUsers swaps the list and refreshes the view.
 */
package com.selmeria.foogyc.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ideal.foogy.unit.UserInfo;

import java.util.List;
import ideal.foogy.utils.FoogyApi;

/** 
* 通讯录好友列表Adapter
*/ 
public class ContactListAdapter extends BaseAdapter implements SectionIndexer 
{
  
  private List<UserInfo> users = null;
  private Context context;
  private DisplayImageOptions imageOptions;
  public ContactListAdapter(Context context, List<UserInfo> users) {
      this.context = context;
      this.users = users;
      // Loading, a missing URL and a failed load all show the default avatar. Images are cached
      // neither in memory nor on disk, and are decoded as RGB_565.
      imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
              .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
              .cacheInMemory(false).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
              .bitmapConfig(Bitmap.Config.RGB_565).build();
  }
  
  /**
   * Keeps the passed list reference as it is, so later changes to that list show on the next
   * refresh.
   */
  public void setUsers(List<UserInfo> users) {
      this.users = users;
      notifyDataSetChanged();
  }
  
  @Override
  public int getCount() {
    return users.size();
  }
  
  @Override
  public Object getItem(int position) {
    return users.get(position);
  }
  
  @Override
  public long getItemId(int position) {
    // Ids are positions, so they change whenever the list is filtered or re-sorted.
    return position;
  }

  public int getPositionForSection(int section) {
      // A linear scan over the list that returns -1 when no label matches. For example, with
      // labels A, A, B, section 'B' returns 2.
      for (int i = 0; i < getCount(); i++) {
          int sortstring = users.get(i).getUcsAccount().toUpperCase().charAt(0);
          if (sortstring == section) {
              return i;
          }
      }
      return -1;
  }

  @Override
  public int getSectionForPosition(int position) {
        // Unlike getPositionForSection, this does not upper-case the label before taking its char
        // code.
        return (int)users.get(position).getUcsAccount().charAt(0);  
  }

  @Override
  public Object[] getSections() {
      return null;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      UserInfo user = users.get(position);
    // 获取通讯录一条数据记录
      ContactViewHolder holder;
      if (convertView == null) {
          holder = new ContactViewHolder();
          convertView = LayoutInflater.from(context).inflate(R.layout.activity_contact_friend_item, null);
          holder.avatar = (CircleImageView) convertView.findViewById(R.id.contact_user_avatar);          //图像
          holder.nameText = (TextView) convertView.findViewById(R.id.userinfo_text);      //姓名
          holder.infoView = convertView.findViewById(R.id.userinfo_view);
          holder.letterText = (TextView) convertView.findViewById(R.id.letter_text);       //首字母
          convertView.setTag(holder);
      } else {
          holder = (ContactViewHolder) convertView.getTag();
      }
      
      // 根据位置获取通讯录区段的字母，区段首项显示字母标题
      int section = getSectionForPosition(position);
      // With labels A, A, B, rows 0 and 2 start their sections and show the letter header, while
      // row 1 shows the info view instead.
      if (position == getPositionForSection(section)) {
          holder.letterText.setVisibility(View.VISIBLE);
          holder.infoView.setVisibility(View.GONE);
          holder.letterText.setText(user.getUcsAccount());
      } else {
          holder.letterText.setVisibility(View.GONE);
          holder.infoView.setVisibility(View.VISIBLE);
      }
      
      // The getAvatar() value is appended to a fixed host to form the avatar path. When it is
      // null, the default avatar is shown. Both branches set the image so reused rows never keep
      // an old picture.
      if(users.get(position).getAvatar()!=null)
      {
          String url = FoogyApi.host("http://api.videocall.example") +users.get(position).getAvatar();
    	  
          ImageLoader.getInstance().displayImage(url, holder.avatar, imageOptions);
      
      }else {
          holder.avatar.setImageResource(R.drawable.default_avatar);
      }
      
      holder.nameText.setText(users.get(position).getName()); 

      return convertView;
  }


}
