/*
 * Estimates what fraction of a view is hidden, from 0 (fully shown) to 1, rounded to two decimals.
 * After rejecting a null, non-VISIBLE or off-screen view, it measures how far the view extends
 * past its parent. It then climbs the ancestors, raising the result to the largest share covered
 * by any overlapping later sibling. A hidden ancestor or any exception gives 1.
 */
package com.taobao.munion.base.anticheat;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.math.BigDecimal;

/**
 * 计算 View 在屏幕上被遮挡的比例
 */
public class ViewVisibility {
	 /**
		 * 获取遮挡比例
		 * 0 ~ 1 百分比
		 * 0 - 完全可见
		 * 1 - 完全不可见 (或无法计算)
		 */
		public static float getVisibleRatio(View view) {
			// 1. 先判断自己可见度
			int viewVisibility = 0;
			if (view == null) {
				viewVisibility = View.GONE;
			} else {
				viewVisibility = view.getVisibility();
			}
			if (viewVisibility != View.VISIBLE) {
				return 1f;
			}
			float ratio = 1f;
			try {
				// 获取控件在屏幕可见的矩形区域
				Rect viewRect = new Rect();
				// viewRect is in screen coordinates and is not updated while climbing, so each
				// sibling is compared with the original view.
				boolean isVisible = view.getGlobalVisibleRect(viewRect);
				if (!isVisible) {
					return 1f;
				}
				// 2. 再判断父控件可见度
				ViewParent parent = view.getParent();
				ViewGroup parentGroup = null;
				if (parent instanceof ViewGroup) {
					parentGroup = (ViewGroup) parent;
					// In parent-local coordinates: a 100x100 view lying half past the parent's
					// right edge gives 0.5.
					ratio = visibilityRatio(true, rectArea(view.getLeft(), view.getTop(), view.getRight(), view.getBottom())
							, overlapArea(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()
									, 0, 0, parentGroup.getWidth(), parentGroup.getHeight()));
				}

				View childView = null;
				while (view.getParent() instanceof ViewGroup) {
					// 父控件
					parentGroup = (ViewGroup) view.getParent();

					if (parentGroup == null || parentGroup.getVisibility() != View.VISIBLE) {
						return 1f;
					}

					// 3. 最后判断兄弟控件可见度
					int index = indexOfChild(view, parentGroup);
					// Only children after the view in the parent's order are checked, as those are
					// drawn above it.
					for(int i=index+1;i < parentGroup.getChildCount(); i++) {
						childView = parentGroup.getChildAt(i);
						if (childView.getVisibility() != View.VISIBLE) {
							continue;
						}

						Rect vRect = new Rect();
						childView.getGlobalVisibleRect(vRect);
						if (Rect.intersects(viewRect, vRect) || isViewCollapsed(childView, vRect)) {//判断自己和兄弟控件是否有交集
							ratio = Math.max(ratio, visibilityRatio(false, rectArea(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom)
									, overlapArea(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom, vRect.left, vRect.top, vRect.right, vRect.bottom)));
						}
					}
					// If no coverage was found, this level is re-measured using the measured size.
					if (ratio == 0) {
						ratio = visibilityRatio(true, area(view.getMeasuredHeight(),view.getMeasuredWidth())
								, overlapArea(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()
										, 0, 0, parentGroup.getWidth(), parentGroup.getHeight()));
					}
					view = parentGroup;
				}
			} catch (Exception e) {
				return 1f;
			}
			return ratio;
		}

	    /**
	     * Matches by identity; if the child is absent, the child count comes back and no siblings
	     * are checked.
	     */
	    private static int indexOfChild(View child, ViewGroup parent){
	    	int i=0;
	        for(;i<parent.getChildCount();i++){
	            View temp = parent.getChildAt(i);
	            if (temp == child) 
	                return i;
	        }
	        return i;
	    }

	    /**
		 * 当 isVisibility 为 true时, 计算 v1 中不与 v2 交叉的剩余面积比例, 而当 isVisibility 为 false时，计算交叉面积比例
		 * @param isVisibility 是否求剩余面积
		 * @param area1 v1 面积
		 * @param overlapArea v1, v2交叉的面积
		 * @return 面积比例, 保留两位小数
		 */
		private static float visibilityRatio(boolean isVisibility, int area1, int overlapArea) {
			// Clamping keeps results in 0..1. With area1 100 and overlap 25, the result is 0.25
			// when false and 0.75 when true. When area1 is 0 the result is NaN, which BigDecimal
			// rejects, ending in 1 upstream.
			if (overlapArea > area1) {
				overlapArea = area1;
			}
			float ratio = 1f;
			if (isVisibility) {
				ratio = (area1 - overlapArea) / (float)area1;
			} else {
				ratio = overlapArea / (float)area1;
			}
			BigDecimal bd = new BigDecimal(ratio);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			return bd.floatValue();
		}

		/**
		 * Each side is clamped at 0, so disjoint rectangles give 0; (0,0,10,10) and (5,5,20,20)
		 * give 5*5=25.
		 */
		private static int overlapArea(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) {
			return Math.max(0, Math.min(r1, r2) - Math.max(l1, l2)) * Math.max(0, Math.min(b1, b2) - Math.max(t1, t2));
		}
		private static int rectArea(int l1, int t1, int r1, int b1) {
			return Math.abs(r1 - l1) * Math.abs(b1 - t1);
		}
		private static int area(int h, int w) {
			return h * w;
		}
		
		private static boolean isViewCollapsed(View view, Rect viewRect) {
			if (view.getVisibility() == View.VISIBLE && viewRect.top == 0 && viewRect.bottom == 0 && viewRect.right == 0 && viewRect.left == 0) {//view可见但可见区域为空
				return true;
			}
			return false;
		}
}
