/*
 * Starts a DragGrid drag on a long press, using the down event captured when this listener was
 * built. It records the pressed position, measures the cell and the grid's row count, and derives
 * touch offsets. It then snapshots the cell as a bitmap, vibrates, passes the bitmap to startDrag
 * and hides the real cell. Returning true consumes the long click.
 */
package com.selmeria.foogyc.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class DragLongClickListener implements AdapterView.OnItemLongClickListener
{
  DragLongClickListener(DragGrid dragGrid, MotionEvent event)
  {
    this.grid = dragGrid;
    this.downEvent = event;
  }

  public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id)
  {
	  boolean dragStarted=false;
	  int downX=(int)downEvent.getX();   //按下时的X坐标
	  int downY=(int)downEvent.getY();   //按下时的Y坐标
	  grid.dragPosition=position;   //被拖动的改变后的position
	  grid.startPosition = position;  //被拖动的item的原始position
	  // The last position is the add-button slot, so pressing it returns false and starts no drag.
	  if(grid.dragPosition==grid.getCount()-1){
		  dragStarted=false;
	  }else{
	  
	  /**
	   * 计算item的宽高和行数
	   */
	  android.view.ViewGroup vg = (android.view.ViewGroup) grid.getChildAt(grid.startPosition-grid.getFirstVisiblePosition()); 
	  // The cell is found by its index among the visible children, which is startPosition minus
	  // the first visible position.
	  grid.itemHeight=vg.getHeight();   //item高度
	  grid.itemWidth=vg.getWidth();   //item宽度
	  grid.itemTotalCount = grid.getCount();
	  // Rows round up: 7 items in 3 columns give 2 rows with remainder 1, so rowCount becomes 3.
	  grid.rowCount = grid.itemTotalCount/grid.columnCount;    //总行数
	  grid.remainder = grid.itemTotalCount%grid.columnCount;  //总数除以列数的余数
	  if(grid.remainder!=0){
		  grid.rowCount = grid.rowCount+1;
	  }
	  if (grid.startPosition!= -1)
	    {
		  	/**
		  	 * 计算touch点在item中的相对位置
		  	 */
	      grid.dragPointX = grid.touchX - vg.getLeft();
	      grid.dragPointY = grid.touchY - vg.getTop();
	      /**
	       * DragGrid在屏幕上的位置：原始坐标减去控件内的坐标
	       */
	      grid.dragOffsetX = (int)(this.downEvent.getRawX() - downX);
	      grid.dragOffsetY = (int)(this.downEvent.getRawY() - downY);
	      grid.dragItemView = vg;
	      // Destroying the old cache first makes the snapshot show the cell as it is drawn now.
	      vg.destroyDrawingCache();
	      vg.setDrawingCacheEnabled(true);
	      Bitmap bm = Bitmap.createBitmap(vg.getDrawingCache());
	      grid.vibrator.vibrate(50L);
	      grid.startDrag(bm,(int)this.downEvent.getRawX(),(int)this.downEvent.getRawY());
		  grid.onDragStart();
	      
	      // Hidden so only the floating bitmap is seen while dragging.
	      vg.setVisibility(View.INVISIBLE);
	      grid.isMoving = false;
	      // Stops parent views from intercepting the move events that follow.
	      grid.requestDisallowInterceptTouchEvent(true);
	      dragStarted=true;
	    }
	  }
    return dragStarted;
  }

  final DragGrid grid;
  final MotionEvent downEvent;
}
