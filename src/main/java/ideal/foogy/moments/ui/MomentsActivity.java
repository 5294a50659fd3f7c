/*
 * Loads the moments feed five at a time into a pull-to-refresh list. onCreate hides the list
 * behind a loading bar and asks for page one; a pull-down, the list footer and a tap on the
 * failure view each set the page and ask again. Every request runs ActivityLoadRunnable on a new
 * thread, and the shared FoogyApi then calls onResponse, which turns a code-10 reply into a list
 * of MomentMessage for the handler.
 */
package ideal.foogy.moments.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.OnFootLoadListener;
import com.selmeria.foogyc.view.OnRefleshListener;
import com.selmeria.foogyc.view.RefleshListView;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.MomentMessage;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;
import ideal.moments.adapter.MomentsAdapter;

import java.util.ArrayList;

/**
 * Moments as a screen of its own, 5 per page: pull down reloads page 1, the footer loads the next
 * page. Replies reach MomentsActivityHandler as 1001 (loaded) and 1002 (failed).
 */
public class MomentsActivity extends BaseActivity implements ResponseCallback, View.OnClickListener,
		OnRefleshListener, OnFootLoadListener {

	FoogyApi service;
	View loadingBar;
	View failView;
	RefleshListView listView;
	MomentsAdapter adapter;
	/**
	 * Set back to zero on a manual retry from the failure view.
	 */
	int retryCount = 0;
	int page = 1;
	/**
	 * Raised when a pull-down starts a reload of page one; nothing in this class lowers it again.
	 */
	boolean refresh = false;
	ArrayList<MomentMessage> moments = new ArrayList<MomentMessage>();
	private Handler handler = new MomentsActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		ExitApplication.getInstance().addActivity(this);
		service = FoogyApi.getInstance(this);
		// The service is shared through getInstance, so its replies to other screens also arrive
		// here; onDestroy removes the listener again.
		service.addListener(this);

		loadingBar = findViewById(R.id.loading_bar);
		failView = findViewById(R.id.fail_tv);
		failView.setOnClickListener(this);
		listView = (RefleshListView) findViewById(R.id.home_list);
		adapter = new MomentsAdapter(this, moments);
		listView.setAdapter(adapter);
		listView.setOnRefleshListener(this);
		listView.setFootOnLoadListener(this);

		listView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		loadPage(page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		service.removeListener(this);
	}

	void loadPage(int index) {
		// Each call starts its own worker thread for the request, so two quick calls can overlap.
		new Thread(new ActivityLoadRunnable(this, index)).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fail_tv) {
			retryCount = 0;
			failView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			loadPage(page);
		}
	}

	@Override
	public void onReflesh() {
		refresh = true;
		page = 1;
		loadPage(page);
	}

	@Override
	public void onFootLoad() {
		// The page number goes up before the request, so after the first load the footer asks for
		// page two.
		page++;
		loadPage(page);
	}

	@Override
	public void onResponse(int requestCode, ResponseData responseData) {
		// Only code 10 belongs to this screen; any other reply from the shared service is ignored.
		if (requestCode != 10) {
			return;
		}
		ArrayList<MomentMessage> list = responseData == null ? null
				: ModelParser.parseMicropostList(responseData.body);
		if (list == null) {
			handler.sendEmptyMessage(1002);
			return;
		}
		// The handler adds the page on the UI thread, just before notifying the adapter.
		handler.obtainMessage(1001, list).sendToTarget();
	}
}
