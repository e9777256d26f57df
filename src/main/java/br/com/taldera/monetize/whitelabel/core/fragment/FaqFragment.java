/*
 * Shows a titled FAQ as an expandable list with one group per question, passing the answer and
 * action data to the adapter. onCreateView checks the required arguments, inflates the layout and
 * styles the title. onResume then rebuilds the question, answer and action lists from argument
 * arrays and hands them to ExpandableListAdapter. An expand listener keeps at most one group open
 * by collapsing the one expanded before.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.util.ExpandableListAdapter;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.sdk.utils.ViewCustomization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaqFragment extends Fragment {
	Context c;
    LinearLayout view;
    List<String> questions;
    List<String> actions;
    int listIndex;
    HashMap<String, List<String>> answers;
    ExpandableListView faqList;
    /**
     * Index of the group expanded last, or -1 before any group has been opened.
     */
    private int lastExpandedPosition = -1;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// FAQ_ACTIONS is not among the required keys here, but onResume reads it by index, so
		// callers must pass it as well.
		if(!getArguments().containsKey(GenericScreen.TITLE) || !getArguments().containsKey(GenericScreen.FAQ_QUESTIONS) || !getArguments().containsKey(GenericScreen.FAQ_ANSWERS)){
			throw new IllegalArgumentException("title, quesetions and answers are required for Generic Screen Faq");
		}
		// Bundle.getInt gives 0 when LIST_INDEX is absent.
		listIndex = getArguments().getInt(GenericScreen.LIST_INDEX);
		String title = getArguments().getString(GenericScreen.TITLE);
		
        view = (LinearLayout) inflater.inflate(
        		R.layout.fragment_generic_faq, container, false);
        
        TextView titleField = (TextView) view.findViewById(R.id.lbg_faq_title);
        titleField.setText(title);
        faqList = (ExpandableListView)view.findViewById(R.id.faqList);
        c = getActivity();
        // Applies the font named by the lb_ls_text_font string resource to the title.
        ViewCustomization.setTextTypeFace(titleField, (c.getString(R.string.lb_ls_text_font)));
        return view;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The arrays are parallel: entry i of answers and actions belongs to question i, so both
		// must be at least as long as the questions array.
		String[] q = getArguments().getStringArray(GenericScreen.FAQ_QUESTIONS);
        String[] a = getArguments().getStringArray(GenericScreen.FAQ_ANSWERS);
        String[] act = getArguments().getStringArray(GenericScreen.FAQ_ACTIONS);
        
        questions = new ArrayList<String>();
        actions = new ArrayList<String>();
        answers = new HashMap<String, List<String>>();
		
        for(int i=0; i<q.length; i++) {
        	questions.add(q[i]);
        	ArrayList<String> answer = new ArrayList<String>();
        	answer.add(a[i]);
        	// Answers are keyed by question text, so two identical questions share the later
        	// answer.
        	answers.put(q[i], answer);
        	actions.add(act[i]);
        }
        
        ExpandableListAdapter adapter = new ExpandableListAdapter(c, questions, answers, actions);
        faqList.setAdapter(adapter);
        // Keep only one group expanded at a time
        faqList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            
			@Override
            public void onGroupExpand(int groupPosition) {
                // e.g. with group 0 open, expanding group 2 collapses 0 and sets
                // lastExpandedPosition to 2; re-expanding the same group collapses nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    faqList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
