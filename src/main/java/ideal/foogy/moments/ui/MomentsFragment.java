/*
 * Shows the paged moments feed. Each page load runs on a new thread through FragmentLoadRunnable,
 * the shared API answers through onResponse, and MomentsFragmentHandler applies the result on the
 * UI thread. onResponse reads the Total header to work out pageCount at 15 per page, then parses
 * the body and posts 1001 with the list, or 1002 when the response or the parse is null.
 * Pull-to-refresh resets page to 1, while the footer asks for the next page only while page is
 * below pageCount. Results from the detail and send screens change rows in place through
 * onActivityResult.
 */
package ideal.foogy.moments.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.OnFootLoadListener;
import com.selmeria.foogyc.view.OnRefleshListener;
import com.selmeria.foogyc.view.RefleshListView;

import ideal.foogy.api.ModelParser;
import ideal.foogy.moments.ui.send.SendMomentActivity;
import ideal.foogy.unit.MomentMessage;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;
import ideal.moments.adapter.RemoteMomentsAdapter;

import java.util.ArrayList;

public class MomentsFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,OnFootLoadListener,OnRefleshListener,ResponseCallback{

	
	/******************************ui components*************************************/
	ProgressBar loadingBar = null; //加载进度条
	RefleshListView listView = null; //动态列表
	TextView failView = null;//错误提示view
	/******************************listdatas************************************/
	ArrayList<MomentMessage> moments = new ArrayList<MomentMessage>();
	RemoteMomentsAdapter adapter;//列表适配器
	/******************************temp datas************************************/
	int retryCount=0;//重试次数
	private Activity activity;
	private int selectedPosition = -1;//当前点击条目
	private int total = 0;//动态总数
	/**
	 * Stays 0 until a response carries a Total header, and while it is 0 loadNextPage only shows
	 * the last-page toast.
	 */
	int pageCount = 0;//总页数
	int page = 1;//当前页数
	/**
	 * Set by onReflesh and cleared by the handler when the next page arrives.
	 */
	boolean refresh = false;//下次是否刷新
	/**
	 * Written by the handler just before appending, as the old size plus one, so the scroll
	 * restore lands on the first new row.
	 */
	int lastPos = 0;//刷新停止位置
	/**
	 * True once any page has arrived, and false again when retries run out. onActivityCreated
	 * loads only while this is false and the list is empty.
	 */
	boolean loaded = false;
	private View rootView;
	/**
	 * Built in a field initializer, so its looper is that of the thread constructing the fragment,
	 * which must be the UI thread.
	 */
	private Handler handler = new MomentsFragmentHandler(this);
	/**
	 * Set in onAttach. FragmentLoadRunnable reads it, so no page load may start before attach.
	 */
	FoogyApi service;
	
	private void initViews(View view) {
		loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		listView = (RefleshListView) view.findViewById(R.id.home_list);
		// Item clicks, fail-view taps, pull-to-refresh and footer loading all call back into this
		// fragment.
		listView.setOnItemClickListener(this);
		listView.setEnabled(true);
		
		failView = (TextView) view.findViewById(R.id.fail_tv);
		failView.setVisibility(View.GONE);
		failView.setOnClickListener(this);
		failView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		
		// The adapter needs the activity, which onAttach sets before onCreateView runs.
		adapter = new RemoteMomentsAdapter(activity, moments);
		listView.setAdapter(adapter);

		listView.setOnRefleshListener(this);//下拉刷新监听器
		listView.setFootOnLoadListener(this);//底部加载更多监听器
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		service = FoogyApi.getInstance(this.activity);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_tv://加载失败
			// Tapping the fail view restarts the current page. The handler reset retryCount when
			// it gave up, so up to five automatic retries follow again.
			loadPage(page);
			loadingBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			failView.setVisibility(View.GONE);
			break;
		}
		
	}
	
	void loadPage(int index) {
		new Thread(new FragmentLoadRunnable(this, index)).start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for API callbacks, and onDestroy removes the registration. onResponse acts
		// only on request code 10.
		FoogyApi.getInstance(activity).addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreation, so inflation and view binding happen once per
		// fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home, null);
			initViews(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// First load only: it is skipped when rows exist or a page has already arrived, so coming
		// back to the fragment doesn't refetch.
		if (this.moments.size()==0 && !this.loaded) {
			listView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			loadPage(page);
		}
	}
	
	/**
	 * 处理跳转页面返回事件
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case 1230://发送新动态
			// 1230: the send screen returned a new moment, which goes to the top of the list and
			// is scrolled to position 1.
			MomentMessage item = (MomentMessage) intent.getSerializableExtra("newMomentItem");
			if (item != null) {
				moments.add(0, item);
				adapter.notifyDataSetChanged();
				listView.setSelection(1);
			}
			break;
		case 1231:
			// 1231: the detail screen returned. resultCode 1 removes the row at listid and 0
			// replaces it with the returned copy, while an index out of range is swallowed by the
			// catch.
			if (intent != null) {
				int listId = intent.getIntExtra("listid", -1);
				if (listId != -1) {
					if (resultCode == 1) {
						try {
							moments.remove(listId);
							adapter.notifyDataSetChanged();
						}catch (Exception e) {
						}
					}
					else if (resultCode == 0) {
						MomentMessage momentDetail = (MomentMessage) intent.getSerializableExtra("momentdetail");
						try {
							moments.set(listId, momentDetail);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FoogyApi.getInstance(activity).removeListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.home_list:
			Intent intent = new Intent(activity, MomentDetialActivity.class);
			// List positions run one ahead of moments indices, so position 3 opens moments.get(2)
			// and sends listid 2, which comes back in onActivityResult.
			intent.putExtra("momentdetail", this.moments.get(position-1));
			intent.putExtra("listid", position-1);
			activity.startActivityForResult(intent, 1231);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			selectedPosition = position-1;
			break;
	}
		
	}
	
	public void openSendMoment() {
		Intent intent = new Intent();
		intent.setClass(activity, SendMomentActivity.class);
		activity.startActivityForResult(intent, 1230);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	@Override
	public void onFootLoad() {
		loadNextPage();
	}
	
	/**
	 * 加载下一页
	 */
	public void loadNextPage() {
		// Example: 31 items give pageCount 3. From page 2 the footer loads page 3, and from page 3
		// a toast says there are no more pages.
		if (page < pageCount) {
			page++;
			loadPage(page);
		}else {
			Toast.makeText(activity, activity.getString(R.string.pagelasterr), Toast.LENGTH_LONG).show();
		}
		
	}
	
	public void scrollToTop() {
		if(listView != null)
			listView.smoothScrollToPosition(0);
	}

	@Override
	public void onReflesh() {
		// Only page 1 is reloaded. The handler clears the old rows when that page arrives, so the
		// current list stays visible in the meantime.
		refresh = true;
		page = 1;
		loadPage(page);
	}

	@Override
	public void onResponse(int requestCode, ResponseData responseData) {
		// Makes no view changes itself: only total and pageCount are written here, and everything
		// else is handed to the handler.
		if (requestCode == 10) {
            if (responseData == null) {
                handler.sendEmptyMessage(1002);
            } else {
                if (responseData.headers != null) {
                    int count = responseData.headers.length;
                    for (int i = 0; i < count; i++) {
                        // Header names are matched ignoring case. A value that doesn't parse as a
                        // number is dropped by the catch and leaves pageCount as it was.
                        boolean isTotal = responseData.headers[i].getName().equalsIgnoreCase("Total");
                        try {
                            if (isTotal)
                            {
                                total = Integer.parseInt(responseData.headers[i].getValue());
                                // 每页15条
                                if (total%15==0) {
        							pageCount = total/15;
        						}
        						else {
        							pageCount = total/15+1;
        						}
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                ArrayList<MomentMessage> micropostList = ModelParser.parseMicropostList(responseData.body);
                // A body that doesn't parse takes the same retry path as a missing response.
                if (micropostList == null) {
                    handler.sendEmptyMessage(1002);
                } else {
                	// The page goes to the handler, which adds it on the UI thread just before
                	// notifying the adapter.
                    handler.obtainMessage(1001, micropostList).sendToTarget();
                }
            }
        }
	}


	
}
