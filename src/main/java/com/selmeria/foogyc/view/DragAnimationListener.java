/*
 * When the shift animation whose toString equals grid.lastAnimationId ends, moves the dragged item
 * to the drop position. It then makes that position the new drag start and clears isMoving, which
 * onAnimationStart had set.
 */
package com.selmeria.foogyc.view;

import android.view.animation.Animation;

class DragAnimationListener
  implements Animation.AnimationListener
{
  DragAnimationListener(DragGrid dragGrid)
  {
    this.grid = dragGrid;
  }

  public void onAnimationEnd(Animation animation)
  {
	  if (animation.toString().equalsIgnoreCase(grid.lastAnimationId))
      {
        DragAdapter adapter = (DragAdapter)grid.getAdapter();
        adapter.moveItem(grid.dragPosition, grid.dropPosition);
        grid.dragPosition = grid.dropPosition;
        grid.startPosition = grid.dropPosition;
        grid.isMoving = false;
      }
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
    grid.isMoving= true;
  }

  final DragGrid grid;
}
