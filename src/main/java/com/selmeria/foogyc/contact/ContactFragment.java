/*
 * Shows two tabs, a letter-indexed contact list and a recent-call list, and a tab click switches
 * between them. onAttach keeps the host context and onCreateView builds both lists from it.
 * onStart reloads recent calls from DbManager. onResume reloads contacts, gives each one a section
 * letter and sorts them with ContactComparator. The search box, side bar, scroll listener and
 * delete-popup listener call back into this fragment and read or write its package-private fields,
 * such as recentUsers, selectPos, letterDialog and lastFirstVisible.
 */
package com.selmeria.foogyc.contact;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selmeria.foogyc.R;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录Fragment：好友列表与最近通话列表
 */

public class ContactFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SectionIndexer, OnTouchingLetterChangedListener{
    

    
    /**
     * Holds whichever list it was last given: the contacts list at creation, or the sorted filter
     * result after a search.
     */
    private ContactListAdapter contactAdapter;
    private ListView contactList;
    private LinearLayout friendLayout;//好友
    private LinearLayout recentLayout;//最近通话
    
    private ClearEditText filterEdit;       // 搜索文本框
    /**
     * Refilled in place by onResume; assignSectionLetters overwrites each entry's ucsAccount with
     * its section letter.
     */
    List<UserInfo> contacts = new ArrayList<UserInfo>(); // 好友集合
    private PinyinConverter pinyinConverter;
    private ContactComparator contactComparator;
    
    private TextView friendTab;       // 好友标签
    private TextView recentTab;       // 最近通话标签
    
   
    private TextView noFriendsText;
    /**
     * Set in onAttach and used to create the adapters, intents and DbManager, so it must be set
     * before any view is built.
     */
    Context hostContext;//宿主上下文
    /**
     * Rows of the recent-call list; onItemClick, onItemLongClick and DeleteContactListener index
     * it by list position, so it has to match what recentAdapter shows.
     */
    List<UserInfo> recentUsers;
    DbManager dbManager;
    ListView recentList;
    RecentCallAdapter recentAdapter;
    LinearLayout recentEmptyLayout;//暂无最近通话信息
    /**
     * Row index of the last long press on the recent list, read later by DeleteContactListener to
     * pick the entry to delete.
     */
    int selectPos;
    /**
     * Popup from the last long press; DeleteContactListener dismisses it on any click it receives.
     */
    DeleteContactPopup deletePop;

    SideBar sideBar;
    TextView letterDialog;
    
    LinearLayout titleLayout; // 标题项的样式
    TextView titleCatalog;    // 左侧目录字母索引

    /**
     * Starts at -1 so the first scroll that finds a section counts as a change and sets up the
     * header.
     */
    int lastFirstVisible = -1;

    
    /**
     * 根据拼音的首字母给通讯录列表数据赋予区段的字母值
     */
    private List<UserInfo> assignSectionLetters(List<UserInfo> contacts) {
        // Takes the first character of the name's pinyin, upper-cased. A letter A to Z becomes the
        // section, and anything else becomes "#". For example pinyin starting with "l" gives "L",
        // and pinyin starting with a digit gives "#". The list is changed in place and returned as
        // the same object.
        UserInfo user;
        for (int i = 0; i < contacts.size(); i++) {
            user = contacts.get(i);
            // 当前首字母大写值
            String letter = pinyinConverter.toPinyin(user.getName()).substring(
                    0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (letter.matches("[A-Z]")) {
                user.setUcsAccount(letter.toUpperCase());
            } else {
                user.setUcsAccount("#");
            }
        }
        return (contacts);
    }

    
    /**
     * 根据查询字符串过滤通讯录列表数据
     */
    void filterContacts(String filterString) {
        // With an empty query the contacts list itself is reused, so the sort below also reorders
        // contacts. Otherwise a new list collects each contact whose name contains the query or
        // whose pinyin starts with it.
        List<UserInfo> filterList = new ArrayList<UserInfo>();
        // 无搜索字符，使用原始数据记录
        if (TextUtils.isEmpty(filterString)) {
            filterList = contacts;
            noFriendsText.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            // 过滤部分数据
        } else {
            filterList.clear();
            for (UserInfo userInfo : contacts) {
                String name = userInfo.getName();
                // indexOf and startsWith are case-sensitive, so the query has to match the case
                // that toPinyin produces.
                if (name.indexOf(filterString.toString()) != -1
                        || pinyinConverter.toPinyin(name).startsWith(
                                filterString.toString())) {
                    filterList.add(userInfo);
                }
            }
        }

        // Sorting relies on the section letters set earlier by assignSectionLetters in onResume;
        // filtering does not recompute them.
        Collections.sort(filterList, contactComparator);
        contactAdapter.setUsers(filterList);
        // An empty result shows the no-friends text.
        if (filterList.size() == 0) {
            noFriendsText.setVisibility(View.VISIBLE);
        }
    }

    
    
    /**
     * @Title: loadRecentList  
     * @Description: 装载最近联系人列表  
     */
    public void loadRecentList(){
        // Fetches the DbManager when none has been set yet.
        if(dbManager==null){
            dbManager=DbManager.getInstance(hostContext);
        }
        // Each call assigns a new list to recentUsers. The adapter receives it only when it is
        // non-empty, and an empty result shows the empty-state layout instead.
        recentUsers = dbManager.getUserPage(0, 0);
        
        if(recentUsers.size()!=0){
            if(recentAdapter!=null){
                recentAdapter.setUsers(recentUsers);
            }
            
            // Visibility is flipped only when the list is hidden; a list that is already visible
            // is left as it is.
            if(recentList.getVisibility()==View.GONE){
                recentEmptyLayout.setVisibility(View.GONE);
                recentList.setVisibility(View.VISIBLE);
            }
        }else{
            recentEmptyLayout.setVisibility(View.VISIBLE);
            recentList.setVisibility(View.GONE);
        }
        
        
    }
    /**
     * 初始化界面
     */
    
    public void initViews(View v) {
       
        //添加切换TAB
        friendTab=(TextView)v.findViewById(R.id.contact_friend_txv);
        recentTab=(TextView)v.findViewById(R.id.recently_info_txv);
        friendTab.setOnClickListener(this);
        recentTab.setOnClickListener(this);
        friendLayout=(LinearLayout)v.findViewById(R.id.contact_friend_layout);
        recentLayout=(LinearLayout)v.findViewById(R.id.contact_nearinfo_layout);
        // The contact view is built first because it sets dbManager, which initRecentView then
        // reuses instead of fetching again.
        initContactView(v);
        initRecentView(v);
        
    }
    
    /**
     * 初始赋值好友列表
     */
    
    public void initContactView(View v){
        titleLayout=(LinearLayout)v.findViewById(R.id.title_layout); // 标题项的样式
        titleCatalog=(TextView)v.findViewById(R.id.title_layout_catalog); // 左侧目录字母索引
        noFriendsText=(TextView)v.findViewById(R.id.title_layout_no_friends);

        sideBar = (SideBar)v.findViewById(R.id.sidrbar);
        letterDialog = (TextView) v.findViewById(R.id.dialog);
        letterDialog.setVisibility(View.INVISIBLE);
        // The side bar gets the letter overlay view to show while a letter is touched.
        sideBar.setTextView(letterDialog);
        // The touched letter comes back to this fragment through onTouchingLetterChanged.
        sideBar.setOnTouchingLetterChangedListener(this);
        contactList=(ListView)v.findViewById(R.id.country_lvcountry);
        contactList.setOnItemClickListener(this); //好友列表点击事件
        // The converter and comparator are created here, before any filterContacts or onResume
        // call needs them.
        pinyinConverter = PinyinConverter.getInstance();
        contactComparator=new ContactComparator();
        dbManager=DbManager.getInstance(hostContext);
        // The adapter starts with the same list object as contacts, so onResume's in-place refill
        // appears on notifyDataSetChanged.
        contactAdapter=new ContactListAdapter(hostContext, contacts);
        contactList.setAdapter(contactAdapter);
        
        //添加文本搜索框监听器
        filterEdit = (ClearEditText) v.findViewById(R.id.filter_edit); 
        // Each edit of the search text reaches filterContacts through FilterTextWatcher.
        filterEdit.addTextChangedListener(new FilterTextWatcher(this));
        
        //联系人列表滑动监听
        contactList.setOnScrollListener(new SectionScrollListener(this));

    }
    
    /**
     * 初始化最近通话列表
     */
    public void initRecentView(View v){
        recentEmptyLayout=(LinearLayout)v.findViewById(R.id.contact_recently_nomsg);//暂无最近通话信息
        recentList=(ListView)v.findViewById(R.id.contact_recently_lsit);
       
        if(dbManager==null){
            dbManager=DbManager.getInstance(hostContext);
        }
        // Unlike loadRecentList, an empty result here does not change visibility, so the layout's
        // initial state stays.
        recentUsers=dbManager.getUserPage(0, 0);
        if(recentUsers.size()!=0){
            recentEmptyLayout.setVisibility(View.GONE);
            recentList.setVisibility(View.VISIBLE);
        }
        // The adapter and recentUsers start as the same list; loadRecentList later hands the
        // adapter a new list through setUsers.
        recentAdapter=new RecentCallAdapter(hostContext, recentUsers);
        recentList.setAdapter(recentAdapter);
        // Both listeners are this fragment, and onItemClick tells the two lists apart by view id.
        recentList.setOnItemLongClickListener(this);
        recentList.setOnItemClickListener(this);
    }
    
 
    
    /**
     * 根据区段索引选中相应的通讯录联系人
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // The letter's char code is the section number. Touching "C" gives 67 and selects the
        // first contact labelled C; -1 means no contact has that label, and the selection stays.
        int position = getPositionForSection(s.charAt(0));
        if (position != -1) {
            contactList.setSelection(position);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Looked up in the list shown, which the filter may have narrowed.
        return contactAdapter.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 past the end of the list instead of indexing out of range;
        // SectionScrollListener uses this to detect the last row and an empty list.
        return contactAdapter.getCount() > position ? contactAdapter.getSectionForPosition(position) : -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; sections are looked up only by char code.
        return null;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView, which builds the adapters and the DbManager from this context.
        this.hostContext=activity;
    }

    @Override
    public void onClick(View v) {
        // Both tabs are first reset to gray, then the clicked tab is highlighted and its layout
        // shown while the other layout is hidden.
        recentTab.setTextColor(getResources().getColor(R.color.gray_line));
        friendTab.setTextColor(getResources().getColor(R.color.gray_line));
        switch(v.getId()){
        case R.id.contact_friend_txv:
            friendTab.setTextColor(getResources().getColor(R.color.letterlist_selected_color));
            friendLayout.setVisibility(LinearLayout.VISIBLE);
            recentLayout.setVisibility(LinearLayout.GONE);
            break;
        case R.id.recently_info_txv:
            recentTab.setTextColor(getResources().getColor(R.color.letterlist_selected_color));
            friendLayout.setVisibility(LinearLayout.GONE);
            recentLayout.setVisibility(LinearLayout.VISIBLE);
            break;
        default:
            break;
            
        }
        
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.fragment_contact, null);
      
        initViews(v);    
        
        return v;
    }

  

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfo user; 
        // Both lists share this listener, and the parent's id picks which one was clicked.
        switch(parent.getId()){
        case R.id.country_lvcountry:
            // Reads from the adapter, not from contacts, so the position matches the filtered list
            // on screen.
            UserInfo contact=(UserInfo) contactAdapter.getItem(position);
            Intent intent= new Intent(this.hostContext, ContactDetailsActivity.class);
            intent.putExtra("user_info", contact);
            startActivity(intent);
            break;
        case R.id.contact_recently_lsit:
            // A fresh copy is read from the database by user id. If dbManager is null or no user
            // is found, the row's own object is sent instead.
            long userId = recentUsers.get(position).getUserId();         //当前列表指定位置的用户对象ID值
            user = null;
            if (dbManager != null){                               // 从数据库管理器中获取数据
                user = dbManager.getUserById(userId);
            }              
            if (user == null){                                    // 未能获取到 改用列表数据补偿一次
                user = recentUsers.get(position); 
            }          
            Intent intent1= new Intent(this.hostContext, ContactDetailsActivity.class);
            intent1.putExtra("user_info", user);
            startActivity(intent1);
            break;
        }
      
        
    }
    
    
    
    /**
     * 删除好友弹出点击事件
     */
    private View.OnClickListener popupClickListener = new DeleteContactListener(this);

  
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
 
        // Stored for DeleteContactListener, which runs later when the popup's delete option is
        // tapped.
        selectPos = position;                                          //暂存当前点击的列表选项索引
        String userName = recentUsers.get(position).getName();         //当前列表指定位置的用户对象名称
        deletePop = new DeleteContactPopup(hostContext, popupClickListener, userName);
        // The popup is anchored to the recent-call layout found in the host activity, so
        // hostContext has to be that activity.
        deletePop.showAtLocation((View)((Activity)hostContext).findViewById(R.id.contact_nearinfo_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Returns true, so the long press is consumed and the row's click does not follow it.
        return true;
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // 每次执行到本页时都要重新加载通讯录联系人列表记录
        contacts.clear();
        // The list is cleared and refilled rather than replaced, so anything holding this list
        // object sees the new rows.
        contacts.addAll(DbManager.getInstance(hostContext).getUsers(0, 0)); 

        if (contacts.isEmpty()) {
            noFriendsText.setVisibility(View.VISIBLE);
        } else { 
            noFriendsText.setVisibility(View.GONE);
            // Letters are assigned before sorting because ContactComparator orders by them.
            assignSectionLetters(contacts);
            Collections.sort(contacts, contactComparator);
        }
        if (contactAdapter != null){
            contactAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Recent calls are reloaded each time the fragment starts, after onCreateView has created
        // recentList.
        loadRecentList();
    }
    
    
}
