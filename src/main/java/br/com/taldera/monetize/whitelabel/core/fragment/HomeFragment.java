/*
 * Hosts the home screen: a ViewPager of ItemMixFragment pages with a sliding tab strip, opened at
 * the tab index passed in the arguments. Once the view exists, buildTabs wires the adapter, styles
 * the tab line and colours from string resources holding hex values, records analytics for each
 * selected tab, and then schedules the background requests. The adapter gives every page a copy of
 * this fragment's arguments and keeps a map from position to live page. Each request is scheduled
 * only once, tracked by flags in the shared preferences.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.receiver.AlarmReceiver;
import br.com.taldera.monetize.whitelabel.core.util.CoreConstants;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import com.example.android.common.view.SlidingTabLayout;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeFragment extends Fragment{
	
	/**
	 * Tab to open, read from the arguments, so the fragment must be created with arguments holding
	 * HOME_TAB_INDEX.
	 */
	private int index;
	/**
	 * The page count is fixed by the number of home titles, and the same positions index the
	 * analytics arrays.
	 */
	private int fragmentsNumber = ResourceConstants.HOME_TITLES.length;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		index = this.getArguments().getInt(GenericScreen.HOME_TAB_INDEX);
		return inflater.inflate(R.layout.fragment_generic_home, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// support-v4 r7's ViewPager builds its pages as soon as it gets an adapter, which fails inside the
		// fragment transaction that shows this screen: build the tabs once that transaction is done
		view.post(new Runnable() {
			@Override
			public void run() {
				// The posted run can come after the fragment is removed; without this check
				// getActivity would be null inside buildTabs.
				if (isAdded()) {
					buildTabs(view);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void buildTabs(View view) {
		
		FragmentManager fragManager = getActivity().getSupportFragmentManager();
		
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new SamplePagerAdapter(fragManager, getArguments()));

		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		// A resource id of 0 means no resource of that name exists, giving a line of 0 dips;
		// otherwise the string is parsed as a whole number of dips.
		int customTabLineThickness = Util.getResourceIdByString("custom_tabline_thickness");
		
		if(customTabLineThickness == 0){
			slidingTabLayout.setCustomBottonLineThicknessDips(0);
		}else{
			int customTabLineThicknessInt = Integer.valueOf(getActivity().getString(customTabLineThickness));
			slidingTabLayout.setCustomBottonLineThicknessDips(customTabLineThicknessInt);
		}
		
		int customTabLineBottomColor = Util.getResourceIdByString("custom_tabline_bottom_color");
		if(customTabLineBottomColor != 0) {
			// Colours are hex ARGB strings parsed as long and cast to int, because
			// Integer.parseInt rejects values above 7FFFFFFF; for example FF336699 parses to
			// 4281558681 and the cast gives -13408615, the same 32-bit colour.
			slidingTabLayout.setBottomBorderColor((int)Long.parseLong(getResources().getString(customTabLineBottomColor), 16));
		}
		
		slidingTabLayout.setViewPager(viewPager);
		
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position indexes both analytics arrays, so each must have at least as many
				// entries as HOME_TITLES.
				CoreUtil.registerScreen(getActivity(), ResourceConstants.ANALYTICS_HOME_TABS[position]);
				CoreUtil.registerEvent(getActivity(), ResourceConstants.ANALYTICS_HOME_TABS[position], "home_page", ResourceConstants.ANALYTICS_HOME_TABS_EVENT[position], "open");
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			
			@Override
			public int getIndicatorColor(int position) {
				// Both colours ignore position, so every tab shares one indicator colour and one
				// divider colour.
				return (int)Long.parseLong(getResources().getString(R.string.tab_indicator_color), 16);
			}
			@Override
			public int getDividerColor(int position) {
				return (int)Long.parseLong(getResources().getString(R.string.tab_divider_color), 16);
			}
		});
		
		viewPager.setCurrentItem(index);
		
		registerFirstTab();
		scheduleRequests();
		
	}
	
	class SamplePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Holds the pages currently created, keyed by position; getItem adds entries and
		 * destroyItem removes them, so getFragment returns null for a page that is not in memory.
		 */
		private Map<Integer, Fragment> mPageReferenceMap = new LinkedHashMap<Integer, Fragment>();
		private Bundle arguments;

		public SamplePagerAdapter(FragmentManager fm, Bundle arguments) {
			super(fm);
			this.arguments = arguments;
		}

		public ItemMixFragment getFragment(int key) {
            return (ItemMixFragment)mPageReferenceMap.get(key);
        }	
		
		@Override
		public CharSequence getPageTitle(int position) {
			return ResourceConstants.HOME_TITLES[position];
		}

		@Override
		public int getCount() {
			return fragmentsNumber;
		}

		@Override
		public Fragment getItem(int position) {
			
			ItemMixFragment f = ItemMixFragment.newInstance(position);
			if (f.getArguments() == null) {
				f.setArguments(new Bundle());
			}
			
			if (arguments != null) {
				// Each value must be Serializable for the cast; every key of this fragment's
				// arguments, including the tab index, is copied into the page's own arguments.
				for (String key : arguments.keySet()) {
					f.getArguments().putSerializable(key, (Serializable) arguments.get(key));
				}
			}
			
			mPageReferenceMap.put(position, f);
			return f;
		}
		
		@Override
	    public void destroyItem(View container, int position, Object object) {
	        mPageReferenceMap.remove(position);
	    }
		
	}
	
	// Schedules each background request once, remembering it in the preferences
	private void scheduleRequests(){
		// Each flag is committed as true before its alarm is scheduled, so later visits skip that
		// alarm, and clearing these preferences would schedule all four again.
		SharedPreferences mPrefs = getActivity().getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
		boolean scheduledCl = mPrefs.getBoolean(CoreConstants.SCHDLD_CONTENT_LIST, false);
		boolean scheduledInteraction = mPrefs.getBoolean(CoreConstants.SCHDLD_INTERACTION, false);
		boolean scheduledSignin = mPrefs.getBoolean(CoreConstants.SCHDLD_SIGNIN, false);
		boolean scheduledAnalytics = mPrefs.getBoolean(CoreConstants.SCHDLD_ANALYTICS, false);

		if (!scheduledCl) {
			mPrefs.edit().putBoolean(CoreConstants.SCHDLD_CONTENT_LIST, true).commit();
			AlarmReceiver.scheduleContentList(getActivity());
		}
		
		if (!scheduledInteraction) {
			mPrefs.edit().putBoolean(CoreConstants.SCHDLD_INTERACTION, true).commit();
			AlarmReceiver.scheduleInteractions(getActivity());
		}
		
		if (!scheduledSignin) {
			mPrefs.edit().putBoolean(CoreConstants.SCHDLD_SIGNIN, true).commit();
			AlarmReceiver.scheduleSignin(getActivity());
		}
		
		if (!scheduledAnalytics) {
			mPrefs.edit().putBoolean(CoreConstants.SCHDLD_ANALYTICS, true).commit();
			AlarmReceiver.scheduleAnalytics(getActivity());
		}
	}
	
	private void registerFirstTab(){
		// For a non-zero index, setCurrentItem changes the current page and onPageSelected records
		// it; index 0 is already current, so no selection event fires and the event is recorded
		// here instead.
		if(index==0){
			CoreUtil.registerEvent(getActivity(), ResourceConstants.ANALYTICS_HOME_TABS[index], "home_page", ResourceConstants.ANALYTICS_HOME_TABS_EVENT[index], "open");
		}
	}
}
