/*
 * Captures the content view's parent, index and layout params on first use, then swaps views into
 * that slot. showLayout replaces whatever occupies the slot, and restoreView puts the original
 * content back. The floating-layer pair adds and removes an overlay separately from the swap. The
 * slot is captured only once, so the content must already have a parent before the first swap.
 */
package com.valrerel.zft.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 切换布局：把内容视图在父布局中换成另一个视图（同样的布局参数和位置），
 * 浮层则盖在内容之上。内容是 android.R.id.content 时换的是它的第一个子视图（界面根布局），
 * 浮层直接加在它里面。
 */
public class VaryViewHelper implements IVaryViewHelper {

	/**
	 * The view given at construction; floating layers are attached to it or placed around it.
	 */
	private View view;
	private View contentView;
	private ViewGroup parentView;
	private int viewIndex;
	private ViewGroup.LayoutParams params;
	/**
	 * The view now occupying the slot, compared by identity to skip redundant swaps.
	 */
	private View currentView;

	private View floatingView;
	/**
	 * Non-null only while an overlay needed a wrapper because view is not a FrameLayout.
	 */
	private FrameLayout floatingWrapper;

	public VaryViewHelper(View view) {
		this.view = view;
	}

	private void init() {
		contentView = view;
		// For an activity's content frame, the swapped view is its first child, i.e. the inflated
		// screen root, not the frame itself.
		if (view.getId() == android.R.id.content && ((ViewGroup) view).getChildCount() > 0) {
			contentView = ((ViewGroup) view).getChildAt(0);
		}
		// Saved once, so every replacement gets the content's original params and index.
		params = contentView.getLayoutParams();
		parentView = (ViewGroup) contentView.getParent();
		viewIndex = parentView.indexOfChild(contentView);
		currentView = contentView;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public Context getContext() {
		return view.getContext();
	}

	@Override
	public View inflate(int layoutId) {
		return LayoutInflater.from(view.getContext()).inflate(layoutId, null, false);
	}

	@Override
	public void showLayout(int layoutId) {
		showLayout(inflate(layoutId));
	}

	@Override
	public void showLayout(View view) {
		// parentView doubles as the flag that the slot has been captured.
		if (parentView == null) {
			init();
		}
		// Showing the current view again does nothing.
		if (currentView == view) {
			return;
		}
		// A view can have only one parent, so it is detached before being inserted.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Removing and then adding at the same index keeps the siblings' order unchanged.
		parentView.removeViewAt(viewIndex);
		parentView.addView(view, viewIndex, params);
		currentView = view;
	}

	/**
	 * 内容是 FrameLayout 时浮层加在它里面；否则把内容放进一个 FrameLayout，浮层盖在上面。
	 */
	@Override
	public void showFloatinglLayer(View view) {
		// Only one overlay exists at a time; any earlier overlay is removed first.
		hideFloatinglLayer();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		ViewGroup.LayoutParams match = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A FrameLayout stacks its children, so the overlay added last draws on top of the
		// content.
		if (this.view instanceof FrameLayout) {
			((FrameLayout) this.view).addView(view, match);
		} else {
			ViewGroup parent = (ViewGroup) this.view.getParent();
			int index = parent.indexOfChild(this.view);
			ViewGroup.LayoutParams lp = this.view.getLayoutParams();
			floatingWrapper = new FrameLayout(getContext());
			// view is detached and wrapped, and the wrapper takes over view's index and layout
			// params.
			parent.removeViewAt(index);
			floatingWrapper.addView(this.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			floatingWrapper.addView(view, match);
			parent.addView(floatingWrapper, index, lp);
		}
		floatingView = view;
	}

	@Override
	public void hideFloatinglLayer() {
		if (floatingView == null) {
			return;
		}
		// No wrapper means the overlay was added directly into view as a FrameLayout.
		if (floatingWrapper == null) {
			((ViewGroup) this.view).removeView(floatingView);
		} else {
			ViewGroup parent = (ViewGroup) floatingWrapper.getParent();
			int index = parent.indexOfChild(floatingWrapper);
			ViewGroup.LayoutParams lp = floatingWrapper.getLayoutParams();
			// Emptying the wrapper detaches view, so it can go back into the original parent with
			// the saved index and params.
			floatingWrapper.removeAllViews();
			parent.removeViewAt(index);
			parent.addView(this.view, index, lp);
			floatingWrapper = null;
		}
		floatingView = null;
	}

	@Override
	public void restoreView() {
		if (parentView == null) {
			init();
		}
		// Reuses showLayout, so restoring while the content is already shown does nothing.
		showLayout(contentView);
	}
}
