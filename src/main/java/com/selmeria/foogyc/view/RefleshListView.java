/*
 * ListView with a pull-down header and a tap-to-reload footer, driven by one integer state. A
 * touch at the top of the list moves it from PRE_PULL_To_REFRESH to PULL_To_REFRESH and then to
 * RELEASE_To_REFRESH. Lifting the finger in the release state switches to Head_LOADING, shows the
 * header, removes the footer and calls OnRefleshListener. The header is hidden by a negative top
 * padding equal to its measured height; resetFootView hides it again and returns to DONE. Tapping
 * the footer calls OnFootLoadListener and swaps its text for a progress bar.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmeria.foogyc.R;

public class RefleshListView extends ListView implements View.OnClickListener,AbsListView.OnScrollListener
{
	private Context context;
	private OnRefleshListener refleshListener;
	private TextView detailTextView;
	/**
	 * These match the scroll states reported to onScrollStateChanged; onScroll compares only the
	 * fling value.
	 */
	private static final int SCROLL_DONE=0;
	private static final int SCROLL_FLING=2;
	private int scrollState=SCROLL_DONE;
	/**
	 * State codes sit at 1<<14 plus an offset (16384 to 16389); the footer reload state
	 * (1<<14)+5 has no name of its own.
	 */
	private static final int PULL_To_REFRESH=(1<<14)+1;
	private static final int RELEASE_To_REFRESH=(1<<14)+2;
	private static final int Head_LOADING=(1<<14)+3;
	private static final int DONE=(1<<14)+0;
	private static final int PRE_PULL_To_REFRESH=(1<<14)+4;
	public int firstVisibleItem=0;
	/**
	 * True once downY has been taken for the current gesture; it is cleared on every ACTION_DOWN
	 * and ACTION_UP.
	 */
	private boolean isRecorded=false;
	/**
	 * Measured header height. It serves both as the negative top padding that hides the header and
	 * as the pull distance needed to reach RELEASE_To_REFRESH.
	 */
	private int headViewHeight;
	private int state;
	private float downY=0.0F;
	/**
	 * The header's own paddings from its layout, restored when loading shows the header at full
	 * size.
	 */
	private int headPaddingTop;
	private int headPaddingBottom;
	private LinearLayout headView=null;
	private LinearLayout footView=null;
	private ProgressBar footProgressBar=null;
	private TextView footReloadView=null;
	private int footViewHeight;
	private OnFootLoadListener footLoadListener=null;
	public RefleshListView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		initView(context);
	}
	private void initView(Context context)
	{
		this.context=context;
		LayoutInflater inflater=LayoutInflater.from(context);
		headView=(LinearLayout) inflater.inflate(R.layout.reflesh_headview,null);
		footView=(LinearLayout) inflater.inflate(R.layout.reflesh_footview,null);
		detailTextView=(TextView) headView.findViewById(R.id.detail);
		footReloadView=(TextView) footView.findViewById(R.id.footview_reload);
		footReloadView.setOnClickListener(this);
		footProgressBar=(ProgressBar) footView.findViewById(R.id.footview_progressbar);
		footProgressBar.setVisibility(View.GONE);
		// The views have no parent yet, so they are measured here; otherwise their measured
		// heights would still be 0.
		this.measureView(headView);
		this.measureView(footView);
		headViewHeight=headView.getMeasuredHeight();
		footViewHeight=footView.getMeasuredHeight();
		Log.i("suntest","mHeadViewHeight = "+headViewHeight);
		state=DONE;
		headPaddingTop=headView.getPaddingTop();
		headPaddingBottom=headView.getPaddingBottom();
		Log.i("suntest","paddingTop = "+headPaddingTop);
		this.addHeaderView(headView);
		this.addFooterView(footView);
		this.setOnScrollListener(this);
		isRecorded=false;
		// Pushes the header up by its own height so it takes no visible space until pulled.
		headView.setPadding(headView.getPaddingLeft(),-headViewHeight,headView.getPaddingRight(),headView.getPaddingBottom());
	}
	private void measureView(View view)
	{
		ViewGroup.LayoutParams layoutParams =view.getLayoutParams();
		int widthSpec;
		if(layoutParams ==null)
		{
			// MATCH_PARENT and WRAP_CONTENT are a fallback for views inflated
			// with a null parent.
			layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width=layoutParams.width;
		// Width is measured against an empty, unspecified parent spec, so only the layout's own
		// width setting applies.
		widthSpec=ViewGroup.getChildMeasureSpec(0,0,width);
		int heightSpec;
		int height=layoutParams.height;
		// A fixed positive height is measured exactly; otherwise the view is left unconstrained
		// and reports its natural height.
		if(height>0)
			heightSpec = View.MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
		else
			heightSpec =MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec,heightSpec);
	}
	private void logState()
	{
		// Only named states are logged; the footer reload state falls to default and prints
		// nothing.
		switch (state)
		{
		case PULL_To_REFRESH:
			Log.w("suntest","mState = PULL_To_REFRESH");break;
		case RELEASE_To_REFRESH:
			Log.w("suntest","mState = RELEASE_To_REFRESH");break;
		case DONE:
			Log.w("suntest","mState = DONE");break;
		case Head_LOADING:
			Log.w("suntest","mState = Head_LOADING");break;
		case PRE_PULL_To_REFRESH:
			Log.w("suntest","mState = PRE_PULL_To_REFRESH");break;
		default:
			break;
		}
	}
	/**
	 * Enters the same loading state as releasing a pull, without any touch. The state, text and
	 * padding always change, but the footer is removed and the listener is called only when a
	 * listener is set.
	 */
	public void showLoading()
	{
		state=Head_LOADING;
		detailTextView.setText(R.string.loading);
		headView.setPadding(0,headPaddingTop,0,headPaddingBottom);
		if(refleshListener!=null)
		{
			if(this.getFooterViewsCount()>0)
				this.removeFooterView(footView);
			refleshListener.onReflesh();
		}
	}
	/**
	 * Returns to DONE after a load: the footer shows its reload text again and the header goes
	 * back to its hidden negative padding.
	 */
	public void resetFootView()
	{
		state=DONE;
		footProgressBar.setVisibility(View.GONE);
		footReloadView.setVisibility(View.VISIBLE);
		headView.setPadding(headView.getPaddingLeft(),-headViewHeight,headView.getPaddingRight(),headView.getPaddingBottom());
	}


	public void showFootView()
	{
		Log.d("suntest","getFooterViewsCount() = "+getFooterViewsCount());
		if(this.getFooterViewsCount()==0)
			this.addFooterView(footView);
	}
	public void hideFootView()
	{
		Log.d("suntest","removeFooterView getFooterViewsCount() = "+getFooterViewsCount());
		if(this.getFooterViewsCount()>0)
			this.removeFooterView(footView);
	}

	public boolean dispatchTouchEvent(MotionEvent event)
	{
		return super.dispatchTouchEvent(event);
	}

	public int getFootPosY()
	{
		// Height of the list minus the footer height, which is the y where a footer at the bottom
		// would begin.
		return this.getHeight()-footViewHeight;
	}
	public int getState()
	{
		return state;
	}
	public void onClick(View view)
	{
		if(view==footReloadView)
		{
			// Footer loading state. If no footer listener is set, the spinner still shows but no
			// load starts.
			state=(1<<14)+5;
			footReloadView.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.VISIBLE);
			if(footLoadListener!=null)
			{
				footLoadListener.onFootLoad();
			}
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return super.onInterceptTouchEvent(event);
	}
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Stored for onTouchEvent, which arms a pull only while position 0, the header, is the
		// first visible row.
		this.firstVisibleItem=firstVisibleItem;
		// 惯性滑动到顶部时跳过头部视图
		if((this.scrollState==SCROLL_FLING)&&(firstVisibleItem==0)&&(this.getHeaderViewsCount()!=0))
		{
			setSelection(1);
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		this.scrollState=scrollState;
	}
	/**
	 * With no header view the gesture goes straight to ListView. Otherwise the pull state is
	 * tracked first, and the result of super is always returned so normal scrolling continues.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		if(this.getHeaderViewsCount()==0)
		{

		}
		else
		{
			
			float y = event.getY();
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Because isRecorded was cleared just above, arming here depends only on the state
				// and on the header being first visible.
				isRecorded=false;
				if(state!=Head_LOADING)
				{
					if((firstVisibleItem==0)&&(!(isRecorded)))
					{
						downY=event.getY();
						// downY is recorded only once per
						// gesture while the list is at the top.
						state=PRE_PULL_To_REFRESH;
						isRecorded=true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				logState();
				Log.i("suntest","000ACTION_UP");
				if(state!=Head_LOADING)
				{
					// Releasing past the threshold starts loading, with the header shown at its
					// own padding.
					if(state==RELEASE_To_REFRESH)
					{
						state=Head_LOADING;
						detailTextView.setText(R.string.loading);
						headView.setPadding(0,headPaddingTop,0,headPaddingBottom);
						if(refleshListener!=null)
						{
							if(this.getFooterViewsCount()>0)
								this.removeFooterView(footView);
							refleshListener.onReflesh();
						}
					}
					// A release short of the threshold scrolls the header out of view by selecting
					// row 1 and ends the pull.
					if(state==PULL_To_REFRESH)
					{
						Log.i("suntest","PULL_To_REFRESH ACTION_UP");
						this.setSelection(1);
						state=DONE;
					}
				}
				isRecorded=false;
				break;

			case MotionEvent.ACTION_MOVE:
				if(state!=Head_LOADING)
				{
					// Also arms a pull when the list reaches the top partway through a gesture,
					// taking downY from this move.
					if((firstVisibleItem==0)&&(!(isRecorded)))
					{
						downY =event.getY();
						state=PRE_PULL_To_REFRESH;
						Log.i("suntest","mState = PULL_To_REFRESH  move");
						isRecorded=true;
					}
					// Among the other states only RELEASE_To_REFRESH is handled, so moves in DONE
					// or while the footer loads change nothing here.
					if((this.state!=PRE_PULL_To_REFRESH)&&(this.state!=PULL_To_REFRESH))
					{
						if(state==RELEASE_To_REFRESH)
						{
							// Keeps the header pinned in view while the finger stays past the
							// threshold.
							setSelection(0);
							if(y-downY>=this.headViewHeight)
							{
								// Padding grows at half the finger's extra travel. With downY 100,
								// y 200, height 60 and top padding 10, it is (200+10-100-60)/2 =
								// 25.
								int padding = (int)(y+headPaddingTop-downY-headViewHeight)/2;
								headView.setPadding(0,padding,0,headPaddingBottom);
								break;
							}
							if(y-downY<headViewHeight&&y-downY>=0.0f)
							{
								detailTextView.setText(R.string.dropdown);
								state=PULL_To_REFRESH;
							}
							else
							{
								// The finger moved above its starting point, so the pull falls
								// back to the armed state.
								state=PRE_PULL_To_REFRESH;
								detailTextView.setText(R.string.dropdown);
							}
						}
					}
					else
					{
						// Moving at least the header height below downY enters the release state
						// and starts stretching the header.
						if(y-this.downY >=this.headViewHeight)
						{
							state=RELEASE_To_REFRESH;
							int padding = (int)(y+headPaddingTop-downY-headViewHeight)/2;
							headView.setPadding(0,padding,0,headPaddingBottom);
							detailTextView.setText(R.string.handout);
						}
						else
						{
							if(y-downY<headViewHeight&&y-downY>=0.0f)
							{
								detailTextView.setText(R.string.dropdown);
								state=PULL_To_REFRESH;
								break;
							}
							else
							{
								state=PRE_PULL_To_REFRESH;
								detailTextView.setText(R.string.dropdown);
							}
						}
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	public void setFootOnLoadListener(OnFootLoadListener listener)
	{
		footLoadListener=listener;
	}
	public void setOnRefleshListener(OnRefleshListener listener)
	{
		refleshListener=listener;
	}
}
