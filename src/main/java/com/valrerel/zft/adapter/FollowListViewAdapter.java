/*
 * Group and child counts come from the TreeNode list, and each group with a KV list has exactly
 * one child row. getChildView builds a new FollowListItemAdapter for that row's grid on every call
 * and attaches a click listener. The listener flips a KVDto's checked flag, updates the shared
 * static key collection, and refreshes only that grid.
 */
package com.valrerel.zft.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.activity.SearchFabricActivity;
import com.valrerel.zft.model.KVDto;
import com.valrerel.zft.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 款式关注/分类树：每组是一个分类名，组下只有一行，这一行是该分类全部 KV 的网格
 * （FollowListItemAdapter）。点一个格子切换它的选中状态，并把它的 key 放入或移出
 * SearchFabricActivity.gcategory。
 */
public class FollowListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * 一个分组：parent 是组名，childs 是组下的分类；childs 可能为 null（没取到该分类）。
	 */
	public static class TreeNode {
		public Object parent;
		public List<KVDto> childs;
	}

	private Activity context;
	private LayoutInflater inflater;
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	public FollowListViewAdapter(Activity a) {
		this.context = a;
		this.inflater = LayoutInflater.from(a);
	}

	/**
	 * Returns the live list rather than a copy, so edits made through it change what the adapter
	 * shows.
	 */
	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		// Replaces only the list reference; the caller must call notifyDataSetChanged for the view
		// to refresh.
		treeNodes = nodes;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	/**
	 * 有分类的组只有一行（网格），没有分类的组没有子行。
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs == null ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole KV list because the single child row holds all of them;
		// childPosition is ignored.
		return treeNodes.get(groupPosition).childs;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_follow_group, null);
		}
		TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);
		tv_group.setText(getGroup(groupPosition).toString());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_follow_child, null);
		}
		NoScrollGridView gv_child = (NoScrollGridView) convertView.findViewById(R.id.gv_child);
		// A new grid adapter is built on every bind, and the group position is passed in so click
		// handling can find the group again.
		final FollowListItemAdapter itemAdapter = new FollowListItemAdapter(context,
				treeNodes.get(groupPosition).childs, groupPosition);
		gv_child.setAdapter(itemAdapter);
		gv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// 网格的 getItem 返回所在组
				int group = (Integer) itemAdapter.getItem(position);
				// Looks the option up in the tree by group and cell position, which gives the same
				// KVDto object that the grid was given.
				KVDto kvDto = treeNodes.get(group).childs.get(position);
				kvDto.setChecked(!kvDto.isChecked());
				if (kvDto.isChecked()) {
					// gcategory is a static field, so keys added here outlive this adapter and are
					// shared by every instance.
					SearchFabricActivity.gcategory.add(kvDto.getKey());
				} else {
					SearchFabricActivity.gcategory.remove(kvDto.getKey());
				}
				// Refreshes only this grid so that the tapped cell redraws with its new checked
				// state.
				itemAdapter.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
