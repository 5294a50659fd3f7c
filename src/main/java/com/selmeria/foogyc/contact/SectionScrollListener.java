/*
 * On each scroll it reads, through ContactFragment, the section of the first visible row and of
 * the row after it. When the first row changes it resets the pinned header and the side bar. It
 * pushes the header upward as the next section's first row reaches it. The last first-visible row
 * is kept in the fragment's lastFirstVisible to skip repeated updates.
 */
package com.selmeria.foogyc.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import ideal.foogy.unit.UserInfo;

//联系人列表滑动监听：悬停标题随分组推移，并同步更新索引条
class SectionScrollListener implements AbsListView.OnScrollListener
{
	final ContactFragment fragment;

    SectionScrollListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // -1 comes back past the end of the list. An empty list therefore does nothing, and the
        // last row uses its own section as the next one.
        int section = fragment.getSectionForPosition(firstVisibleItem);
        int nextSection = fragment.getSectionForPosition(firstVisibleItem + 1);
        ViewGroup.MarginLayoutParams params;
        View childView;

        if (section != -1) {
            if (nextSection == -1)
                nextSection = section;

            // 获取下一个区段首项的位置
            int position = fragment.getPositionForSection(nextSection);

            // 第一个可显示的项目记录不等于上一个项目记录，则更新标题与索引条样式
            if (firstVisibleItem != fragment.lastFirstVisible) {
                params = (ViewGroup.MarginLayoutParams) fragment.titleLayout.getLayoutParams();
                params.topMargin = 0;
                fragment.titleLayout.setLayoutParams(params);
                fragment.titleCatalog.setText(String.valueOf((char) section));
                // The side bar receives the section code minus 65 as its chosen index.
                fragment.sideBar.setSideBarChoose(section - 65);
                fragment.sideBar.invalidate();
            }

            // 下一个区段的首项紧接在第一个可视项之后
            if (position == (firstVisibleItem + 1)) {
                childView = view.getChildAt(0);
                if (childView != null) {
                    int titleHeight = fragment.titleLayout.getHeight();
                    int bottom = childView.getBottom();
                    params = (ViewGroup.MarginLayoutParams) fragment.titleLayout.getLayoutParams();
                    if (bottom < titleHeight) {
                        // The margin becomes the negative overlap. With a header 40 pixels high
                        // and the first row's bottom at 25, the header moves up by 15.
                        float pushedDistance = bottom - titleHeight;

                        params.topMargin = (int) pushedDistance;
                        fragment.titleLayout.setLayoutParams(params);

                        // 标题被顶出时，显示并根据当前数据设置字母内容
                        if (fragment.letterDialog != null) {
                            fragment.letterDialog.setText(String.valueOf((char) section));
                            fragment.letterDialog.setVisibility(android.view.View.VISIBLE);
                        }
                    } else {
                        // The margin is reset only when it was changed, avoiding a layout request
                        // on every scroll event.
                        if (params.topMargin != 0) {
                            params.topMargin = 0;
                            fragment.titleLayout.setLayoutParams(params);
                        }
                    }
                }
            } else {
                // 否则隐藏字母提示元素
                if (fragment.letterDialog != null) {
                    fragment.letterDialog.setVisibility(android.view.View.INVISIBLE);
                }
            }

            // Updated only when a section was found for the first visible row.
            fragment.lastFirstVisible = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 拖动列表时，隐藏字母提示元素
        if (fragment.letterDialog != null) {
            fragment.letterDialog.setVisibility(android.view.View.INVISIBLE);
        }
    }

}
