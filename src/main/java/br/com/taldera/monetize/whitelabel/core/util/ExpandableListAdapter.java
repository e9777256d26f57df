/*
 * Adapts three structures to an ExpandableListView. Group i shows questions.get(i), and its
 * children are the list that answers maps that question string to. actions.get(i) is shown under
 * every child of group i. Rows use the platform's simple layouts and are reused through
 * convertView. The caller must make actions at least as long as questions, and must give every
 * question a key in answers.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ list: a question per group, its answer as the child, with the question's action below it when there is one.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> questions;
	/**
	 * Keyed by question text, so two equal question strings share one answer list.
	 */
	private HashMap<String, List<String>> answers;
	private List<String> actions;

	public ExpandableListAdapter(Context context, List<String> questions, HashMap<String, List<String>> answers, List<String> actions) {
		this.context = context;
		this.questions = questions;
		this.answers = answers;
		this.actions = actions;
	}

	@Override
	public int getGroupCount() {
		return questions.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return answers.get(questions.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return questions.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return answers.get(questions.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getChild(groupPosition, childPosition));
		TextView action = (TextView) convertView.findViewById(android.R.id.text2);
		action.setText(actions.get(groupPosition));
		// The action line is hidden when the group's action is null or empty. It is set visible
		// again otherwise, because a reused row may have hidden it for an earlier group.
		action.setVisibility(TextUtils.isEmpty(actions.get(groupPosition)) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are display-only, so tapping an answer does nothing.
		return false;
	}
}
