/*
 * Supplies a ViewPager with three guide pages that are built once in the constructor and kept in a
 * list. Each page's view is reused: it is added to the container when shown and removed when
 * destroyed, and the view itself serves as the page key.
 */
package com.selmeria.foogyc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.GuideItemView;

import java.util.ArrayList;

/**
 * 向导适配器
 */
public class GuidePagerAdapter extends PagerAdapter {
    private Context context;

    /**
     * Filled once by the constructor. Only the last page passes View.VISIBLE as the third
     * GuideItemView argument; the first two pass View.GONE.
     */
    public ArrayList<GuideItemView> pages = new ArrayList<GuideItemView>();

    public GuidePagerAdapter(Context context) {
        this.context = context;

        //数据赋值
        pages.add(new GuideItemView(context, R.drawable.app_guide0, View.GONE));
        pages.add(new GuideItemView(context, R.drawable.app_guide1, View.GONE));
        pages.add(new GuideItemView(context, R.drawable.app_guide2, View.VISIBLE));
    }
	
    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same prebuilt view is added each time, so it must have been removed by destroyItem
        // before its page is instantiated again.
        container.addView(pages.get(position).getView());

        return pages.get(position).getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in pages, so a later instantiateItem can add it back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view is the key returned by instantiateItem, so an identity comparison is enough.
        return view == object;
    }
}
