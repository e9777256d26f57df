/*
 * Shows one configurable list screen of content items, chosen by a screen index that
 * ResourceConstants.SCREEN_CONTENT_MAP maps to a loader: stored contents, favorites, tags, a
 * template type, a service alias or a search. On each resume, load runs the matching loader, which
 * fills the shared contents field from ContentService and passes it through the optional static
 * sorter. buildContentList then moves today's content to the front and binds the list. Taps go
 * through an access check that counts free opens for unsubscribed accounts and offers a signup
 * dialog once the limit is reached. The static setters configure every instance and must be called
 * before the screens are built.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.MainActivity;
import br.com.taldera.monetize.whitelabel.core.activity.ViewContentActivity;
import br.com.taldera.monetize.whitelabel.core.activity.ViewImageListActivity;
import br.com.taldera.monetize.whitelabel.core.interfaces.ContentSorter;
import br.com.taldera.monetize.whitelabel.core.rest.HttpContent;
import br.com.taldera.monetize.whitelabel.core.util.ContentListAdapter;
import br.com.taldera.monetize.whitelabel.core.util.CoreConstants;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.resources.components.ProgressWheel;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.Freemium;
import br.com.taldera.monetize.whitelabel.sdk.models.Tag;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.services.FavoriteService;
import br.com.taldera.monetize.whitelabel.sdk.services.FreemiumService;
import br.com.taldera.monetize.whitelabel.sdk.services.TagService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ItemMixFragment extends Fragment {

	/**
	 * Shared by all instances; maps a screen index to a layout that replaces the default empty
	 * message on that screen.
	 */
	private static SparseIntArray layoutIdToNoContentCustomMessageMap;
	/**
	 * Used by sort(); when null, lists keep the order the service returned.
	 */
	private static ContentSorter contentSorter;
	private static Drawable contentListDividerDrawable;
	/**
	 * A null height is treated as 0 when the list is built.
	 */
	private static Integer contentListDividerHeight;

	SharedPreferences prefs;
	AlertDialog dialog;
	
	RelativeLayout view;
	ListView list;
	ProgressWheel pw;
	TextView tagName;
	TextView message;

	View customMessage;
	
	/**
	 * The click listener reads rows by position from this field, so it must keep the same order as
	 * the list bound to the adapter; every find method replaces it.
	 */
	List<Content> contents = new ArrayList<>();

	/**
	 * Index into the ResourceConstants screen tables; forced to 5 when a search query is passed.
	 */
	int screen;
	String query = null;

	Integer todayContent = null;

	/**
	 * The cast requires each tag row view to be a TextView.
	 */
	AdapterView.OnItemClickListener tagClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView text = (TextView) view;
			// Joins the configured template type ids into a comma-separated filter, e.g. {3, 7}
			// gives "3, 7".
			String tagFilter = implode(ResourceConstants.TEMPLATE_TAG_FILTER);
			findContentsByTag(text.getText().toString().toLowerCase(), tagFilter);
			// Must run after findContentsByTag, because buildContentList binds whatever contents
			// holds at that moment.
			buildTagContentList(text.getText().toString().toLowerCase());
			CoreUtil.registerScreen(getActivity(), "tags/%tag%".replace("%tag%", text.getText().toString()));
		}

	};

	/**
	 * Tapping the tag header above a filtered list goes back to the full tag list.
	 */
	View.OnClickListener backTagClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			buildTagsList();
		}

	};

	AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only position is read, which lets buildContentList call this with a null parent and
			// view and an id of -1.
			Content content = contents.get(position);
			AccountInfo account = AccountService.load();

			// The analytics table is indexed by screen, so it needs an entry at 5 for search
			// screens.
			CoreUtil.registerScreen(getActivity(), ResourceConstants.ANALYTICS_HOME_TABS_VIEW[screen].replace(
					"%content_id%", content.getExternalId()));

			// Subscribed accounts open content without being counted against the limit.
			if (AccountService.isUserSubscribed(account)) {
				openActivity(content);
				return;
			}
			
			// At the limit, only content already viewed or already holding a Freemium record
			// opens; e.g. with max 5 and total 5, a new unviewed item with no record shows the
			// signup dialog.
			if (account.getTotalAccess() >= account.getMaxAccess() && ! content.isViewed()) {
				if (isAccessible(content.getExternalId())) {
					openActivity(content);
					return;
				}
				signupDialog();
				return ;
			}
			
			// Under the limit, the open is counted before the content is shown.
			updateTotalClick(account, content);
			openActivity(content);
		}
		
		// Both buttons set MainActivity.listIndex to 3 before switching screens: the negative one
		// shows the know-more screen at index 0, the positive one the link screen at index 3.
		public void signupDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.list_limit_text).setTitle(R.string.list_limit_title);

			builder.setNegativeButton(R.string.list_limit_btn_negative, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					MainActivity.listIndex = 3;
					CoreUtil.displayScreen((ActionBarActivity) getActivity(), 0, GenericScreen.SCREEN_TYPE_KNOW_MORE);
					CoreUtil.registerEvent(getActivity(), ResourceConstants.ANALYTICS_HOME_TABS[screen], "subscription",
							"about", "click");
				}
			});

			builder.setPositiveButton(R.string.list_limit_btn_positive, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					MainActivity.listIndex = 3;
					CoreUtil.displayScreen((ActionBarActivity) getActivity(), 3, GenericScreen.SCREEN_TYPE_LINK);
					CoreUtil.registerEvent(getActivity(), ResourceConstants.ANALYTICS_HOME_TABS[screen], "subscription",
							"started", "click");
				}
			});
			
			dialog = builder.create();
			dialog.show();
		}
		
		// A Freemium record for the id means this content has already been counted, so it stays
		// open after the limit is reached.
		private boolean isAccessible(String externalId) {
			Freemium freemium = FreemiumService.findByExternalId(externalId);
			return freemium != null;
		}

		private void openActivity(Content content) {
			Intent intent;
			// Book templates open the image list viewer and every other type opens the content
			// viewer; both receive the id as the "external_id" extra.
			if (content.getTemplateTypeId() == CoreConstants.TEMPLATE_TYPE_ID_BOOK) {
				intent = new Intent(getActivity(), ViewImageListActivity.class);
			} else {
				intent = new Intent(getActivity(), ViewContentActivity.class);
			}
			intent.putExtra("external_id", content.getExternalId());
			getActivity().startActivity(intent);
		}
		
		// Counts only unviewed, uncounted content while under the limit, and saves a Freemium
		// record so isAccessible finds it and reopening never uses another access.
		private void updateTotalClick(AccountInfo account, Content content) {
			if (content.isViewed() || account.getTotalAccess() >= account.getMaxAccess() || isAccessible(content.getExternalId()))
				return ;
			
			AccountService.registerContentClick(account);
			FreemiumService.saveOrUpdate(content.getExternalId());
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Arguments must be set, as newInstance does; a missing "message" leaves the text null.
		String messageText = getArguments().getString("message");
		screen = getArguments().getInt("screen");
		if (getArguments().containsKey("query")) {
			query = getArguments().getString("query");
			screen = 5;
		}

		prefs = getActivity().getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);

		view = (RelativeLayout) inflater.inflate(R.layout.fragment_generic_item_mix, container, false);

		list = (ListView) view.findViewById(R.id.lb_mix_list);
		message = (TextView) view.findViewById(R.id.message);
		message.setText(messageText);

		// Needs screen and message to be set first, because the custom view is placed right after
		// the message inside the root layout.
		inflateCustomMessageLayoutIfNeeded();

		tagName = (TextView) view.findViewById(R.id.tagName);
		tagName.setOnClickListener(backTagClick);
		pw = (ProgressWheel) view.findViewById(R.id.pw_spinner);
		// The spinner keeps running until a loader or a network callback stops it.
		pw.spin();

		return view;
	}

	private void inflateCustomMessageLayoutIfNeeded() {

		// SparseIntArray returns 0 for a missing key, so 0 means the screen has no custom layout.
		if (layoutIdToNoContentCustomMessageMap  != null && layoutIdToNoContentCustomMessageMap.get(screen) != 0) {
			customMessage = getActivity().getLayoutInflater().inflate(layoutIdToNoContentCustomMessageMap.get(screen), view, false);
			view.addView(customMessage, view.indexOfChild(message) + 1);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void screen() {
		load(screen);
	}

	/**
	 * SCREEN_CONTENT_MAP needs an entry for the screen; a type not listed here leaves the spinner
	 * running and the list empty.
	 */
	public void load(int screen) {

		String loadType = ResourceConstants.SCREEN_CONTENT_MAP.get(screen);

		if (loadType.equals("contents")) {
			loadContents();
		} else if (loadType.equals("favorites")) {
			loadFavorites();
		} else if (loadType.equals("tags")) {
			buildTagsList();
		} else if (loadType.equals("content_type")) {
			int contentType = ResourceConstants.SCREEN_CONTENT_TYPE.get(screen);
			loadSpecialContentType(contentType, screen);
		} else if (loadType.equals("trails")) {
			String serviceAlias = ResourceConstants.SCREEN_SERVICE_ALIAS.get(screen);
			loadContentByServiceAlias(serviceAlias);
		} else if (loadType.equals("search")) {
			searchContents();
		}

	}

	@Override
	public void onResume() {
		// Reloading on every resume picks up changes made while another activity was in front,
		// such as favorites toggled in a viewer.
		screen();

		super.onResume();
	}

	private void displayNoContentsMessage() {
		setMessageVisibility(true, getString(R.string.content_list_no_contents));
		pw.stopSpinning();
		pw.setVisibility(View.GONE);
	}

	/**
	 * Reads only locally stored contents; loadContents treats false as the signal to fetch from
	 * the server.
	 */
	private boolean checkContents() {
		contents = sort(ContentService.findSortedContent());
		return contents.size() > 0;
	}

	private boolean findContents() {
		contents = sort(ContentService.findByTitleAndBody(query));
		return !contents.isEmpty();
	}

	private boolean findContentsByTag(String tagName, String filter) {
		contents = sort(ContentService.findByTagName(tagName, filter));
		return !contents.isEmpty();
	}

	private boolean findFavorites() {
		contents = sort(ContentService.findFavoritedContent());
		Log.d("Error", "findFavorites");
		Log.d("Error", contents.toString());
		return !contents.isEmpty();
	}

	private boolean findSpecialContentType(int type) {
		contents = sort(ContentService.findByTemplateTypeId(type));
		return !contents.isEmpty();
	}

	private boolean findContentByServiceAlias(String serviceAlias) {
		contents = sort(ContentService.findByServiceAlias(serviceAlias));
		return !contents.isEmpty();
	}

	private List<Content> sort(List<Content> contentList) {
		return contentSorter != null ? contentSorter.sort(contentList) : contentList;
	}

	public void buildDefaultContentList() {
		// Build layout
		tagName.setVisibility(View.GONE);
		// Build list
		buildContentList();
	}

	private void buildTagContentList(String text) {
		// Build layout
		tagName.setVisibility(View.VISIBLE);
		tagName.setText(Util.capitalize(text));
		tagName.setTextColor(getResources().getColor(R.color.lb_tag_text));

		// 0 dp converts to zero padding, so the root loses any padding set earlier.
		int padding = CoreUtil.dp(0, getResources());
		view.setPadding(padding, 0, padding, 0);
		view.requestLayout();

		// Build list
		buildContentList();
	}
	
	/**
	 * Builds in order: load the account's access key, find today's content and move it to the
	 * front, bind the adapter, then handle a pending open request.
	 */
	private void buildContentList() {
		
		AccountInfo ac = AccountService.load();
		String accessKey = ac.getAccessKey();
		
		Content today  = getTodayContent();
		sortTodayContent(today);
		
		final ContentListAdapter adapter = new ContentListAdapter(getActivity(), R.layout.content_list_item, contents,
				accessKey, today != null ? today.getExternalId() : null, screen);
		list.setAdapter(adapter);
		list.setOnItemClickListener(click);
		
		// Long press to remove is wired only on the favorites screen and only when
		// FAVORITES_LONG_CLICK is on.
		if (isListeningOnLongClick(screen)) {
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The final adapter is captured, so the dialog removes the row from the same
					// adapter that is shown.
					buildRemoveFavoriteDialog(position, adapter, view);
					return true;
				}

			});
		}

		list.setDivider(contentListDividerDrawable);
		// Spinner stops here because every path that shows contents ends in this method.
		list.setDividerHeight(contentListDividerHeight != null ? contentListDividerHeight : 0);

		pw.stopSpinning();
		pw.setVisibility(View.GONE);
		
		// A content id passed in the arguments is opened once: it is cleared before the simulated
		// click, so the rebuild on the next resume does not open it again, and the click applies
		// the usual access rules.
		Content contentToOpen = getContentToOpen();
		if (contentToOpen != null) {
			clearContentToOpen();
			for (int i = 0; i < contents.size(); i++) {
				if (contents.get(i).getExternalId().equals(contentToOpen.getExternalId())) {
					click.onItemClick(null, null, i, -1);
					return;
				}
			}
		}
	}
	
	private Content getContentToOpen() {
		// Null when there are no arguments or the id is empty; the lookup itself can also return
		// null.
		return getArguments() != null && !TextUtils.isEmpty(getArguments().getString(GenericScreen.HOME_OPEN_CONTENT_WITH_EXTERNAL_ID)) ? ContentService
				.findByExternalId(getArguments().getString(GenericScreen.HOME_OPEN_CONTENT_WITH_EXTERNAL_ID)) : null;
	}
	
	private void clearContentToOpen() {
		getArguments().remove(GenericScreen.HOME_OPEN_CONTENT_WITH_EXTERNAL_ID);
	}
	
	/**
	 * Moves today's content to the front only if an item with its id is in the list; e.g. [A, B,
	 * T] with today T becomes [T, A, B], while a list without T is left unchanged. The front item
	 * is the instance returned by the service, not the list's own.
	 */
	private void sortTodayContent(Content today) {
		
		if (today == null || contents.size() <= 0) return ;
		
		List<Content> sortedContentList = new ArrayList<>();
		boolean hasTodayContent = false;
		sortedContentList.add(today);
		
		for (Content x : contents) {
			if (x.getId().equals(today.getId())) {
				hasTodayContent = true;
				break;
			}
		}
		
		if (hasTodayContent) {
			for (Content x : contents) {
				if (!x.getId().equals(today.getId()))
					sortedContentList.add(x);
			}
			
			contents = sortedContentList;
		}
	}

	/**
	 * Placeholder listener so the builder creates both buttons; the real handlers are attached in
	 * onShow, which replaces the builder's automatic dismiss with explicit dismiss calls.
	 */
	public class EmptyOnClick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	}

	/**
	 * Confirms removal of a favorite, then fades the row out, removes it from the adapter and
	 * reloads the favorites.
	 */
	private void buildRemoveFavoriteDialog(final int position, final ArrayAdapter<Content> adapter, final View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setPositiveButton(Util.getResourceIdByString("remove_favorite_yes"), new EmptyOnClick())
				.setNegativeButton(Util.getResourceIdByString("remove_favorite_no"), new EmptyOnClick())
				.setMessage(Util.getResourceIdByString("remove_favorite_text"))
				.setTitle(Util.getResourceIdByString("remove_favorite_title"));

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// Dialog buttons exist only once the dialog is shown, which is why the handlers
				// are attached in an OnShowListener.
				Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Null when position is past the end of contents, for example after the
						// list was reloaded shorter.
						final Content content = getContent(position);

						if (content == null) {
							return;
						}

						Log.v(Config.TAG.getValue(), "Removing favorite: " + content.getExternalId());

						// A true result counts as a failure: the dialog stays open and nothing is
						// changed.
						boolean error = FavoriteService.handleFavorite(content.getExternalId());

						if (error) {
							return;
						}

						Log.v(Config.TAG.getValue(), "Removed favorite: " + content.getExternalId());
						// The flag is cleared on the object and then saved, so the favorites query
						// no longer returns it.
						content.setFavorite(false);

						updateContent(content);

						// Setup the fade out animation
						Animation fadeOut = new FadeOutAnimation(1.0f, 0.0f);
						// The adapter removal waits for the fade to end, so the tapped row
						// finishes its animation before the rows below shift up.
						fadeOut.setAnimationListener(new FadeOutAnimationListener() {

							public void onAnimationEnd(Animation animation) {

								adapter.remove(adapter.getItem(position));
								adapter.notifyDataSetChanged();

								// Inform the user
								Toast.makeText(getActivity().getApplicationContext(), R.string.favorite_removed,
										Toast.LENGTH_SHORT).show();

								// Reloads contents from storage so click positions match the
								// shortened adapter, and shows the no-favorites text when none
								// remain.
								setMessageVisibility(!findFavorites(), getString(R.string.favorite_no_favorite));
								// Applies the same today-first order as buildContentList to the
								// reloaded contents.
								sortTodayContent(getTodayContent());
							}

						});

						// Apply the fade out animation
						view.startAnimation(fadeOut);
						// The dialog closes at once while the fade runs on the row.
						dialog.dismiss();
					}
				});

				Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
				negativeButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		dialog.show();
	}

	private void updateContent(Content content) {
		ContentService.saveOrUpdate(content);
	}

	public Content getContent(int i) {
		return contents != null && contents.size() > i ? contents.get(i) : null;
	}

	/**
	 * Requires both the global switch and a favorites screen.
	 */
	public boolean isListeningOnLongClick(int screen) {
		boolean config = ResourceConstants.FAVORITES_LONG_CLICK;
		return config && isViewingFavorite(screen);
	}

	public boolean isViewingFavorite(int screen) {
		String viewing = ResourceConstants.SCREEN_CONTENT_MAP.get(screen);
		// Null-safe, unlike load, so an unmapped screen simply reports false.
		return viewing != null && viewing.equals("favorites");
	}

	private Content getTodayContent() {
		// Filters by the configured template type and service alias; can return null, which leaves
		// the order unchanged.
		return ContentService.findTodayContent(ResourceConstants.TODAY_CONTENT_FILTER_TEMPLATE_TYPE_ID, ResourceConstants.TODAY_CONTENT_FILTER_SERVICE_ALIAS);
	}

	/**
	 * Switches the list to tag mode: it resets padding, hides the tag header, uses a fixed 2 px
	 * divider and routes taps to tagClick so the next tap filters by that tag.
	 */
	public void buildTagsList() {
		view.setPadding(0, 0, 0, 0);
		view.requestLayout();

		tagName.setVisibility(View.GONE);

		ArrayList<String> tags = new ArrayList<String>();
		List<Tag> tagList = TagService.findByTemplateTypeIdAndServiceAlias(ResourceConstants.TEMPLATE_TAG_FILTER,
				ResourceConstants.SERVICE_ALIAS_TAG_FILTER);
		for (Tag tag : tagList) {
			tags.add(tag.getTagName());
		}

		Util.capitalize(tags);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.tag_list_item,
				R.id.tag_list_title, tags);

		list.setAdapter(adapter);
		list.setDivider(new ColorDrawable(getResources().getColor(R.color.lb_tag_divider)));
		list.setDividerHeight(2);
		list.setOnItemClickListener(tagClick);

		pw.stopSpinning();
		pw.setVisibility(View.GONE);
	}

	public void loadContents() {

		// An empty local store starts a server request whose result arrives in
		// OnContentListCompleted; otherwise the stored list is shown at once.
		if (!checkContents()) {

			OnContentListCompleted listener = new OnContentListCompleted();
			HttpContent httpContent = new HttpContent(listener);

			GET<List<Content>> method = httpContent.reqGet(0, 0, 0);
			httpContent.execute(AsyncRequest.req(method));

		} else {
			buildDefaultContentList();

			if (contents.size() < 1) {
				displayNoContentsMessage();
			}

		}

		// Hides the message in both branches, including while the request is pending; the callback
		// shows it again when the result is empty or fails.
		setMessageVisibility(false);
	}

	/**
	 * The list is built even when empty, so an older list from a previous build is replaced.
	 */
	@SuppressLint("SimpleDateFormat")
	public void loadFavorites() {
		pw.stopSpinning();
		pw.setVisibility(View.GONE);
		setMessageVisibility(!findFavorites(), getString(R.string.favorite_no_favorite));
		buildDefaultContentList();
	}

	public void searchContents() {
		pw.stopSpinning();
		pw.setVisibility(View.GONE);
		// The not-found text ends with the query, e.g. the prefix followed by " cats".
		setMessageVisibility(!findContents(), getString(R.string.search_not_found) + " " + query);
		buildDefaultContentList();
	}

	public void loadSpecialContentType(int contentType, int screen) {
		pw.stopSpinning();
		pw.setVisibility(View.GONE);
		setMessageVisibility(!findSpecialContentType(contentType), getContentDescription(screen));
		buildDefaultContentList();
	}

	/**
	 * Picks an empty-list text for the screen's template type by resource name; the generic text
	 * is used when the screen has no type, the type is neither video nor book, or the name lookup
	 * returns an id of 0 or below.
	 */
	public String getContentDescription(int screen) {

		Integer type = ResourceConstants.SCREEN_CONTENT_TYPE.get(screen);

		if (type != null) {

			int id = 0;

			switch (type) {
				case CoreConstants.TEMPLATE_TYPE_ID_VIDEO:
					id = Util.getResourceIdByString("special_content_type_no_video_content");
					if (id > 0) {
						return getActivity().getApplicationContext().getString(id);
					}
					break;
				case CoreConstants.TEMPLATE_TYPE_ID_BOOK:
					id = Util.getResourceIdByString("special_content_type_no_book_content");
					if (id > 0) {
						return getActivity().getApplicationContext().getString(id);
					}
					break;
				default:
					break;
			}

		}

		return getString(R.string.special_content_type_no_content);
	}

	public void loadContentByServiceAlias(String serviceAlias) {
		pw.stopSpinning();
		pw.setVisibility(View.GONE);
		setMessageVisibility(!findContentByServiceAlias(serviceAlias),
				getString(R.string.special_content_type_no_content));
		buildDefaultContentList();
	}

	/**
	 * Abstract so the one use only has to supply onAnimationEnd.
	 */
	abstract private class FadeOutAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * A 400 ms fade that starts immediately and speeds up toward the end.
	 */
	private class FadeOutAnimation extends AlphaAnimation {

		public FadeOutAnimation(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public FadeOutAnimation(float fromAlpha, float toAlpha) {
			super(fromAlpha, toAlpha);

			setInterpolator(new AccelerateInterpolator());
			setStartOffset(0);
			setDuration(400);
		}
	}

	/**
	 * Sets only "screen"; callers that need a message, query or content to open must add those
	 * keys to the arguments themselves.
	 */
	public static final ItemMixFragment newInstance(int screenIndex){
		ItemMixFragment fragment = new ItemMixFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("screen", screenIndex);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Saves the fetched contents, then rereads them through checkContents so the list shows
	 * stored, sorted data rather than the raw response.
	 */
	private class OnContentListCompleted extends OnHttpTaskCompleted<List<Content>> {

		public void onSuccess(Response<List<Content>> response) {
			if (response.isNotEmpty()) {

				setMessageVisibility(false);
				contents = response.getBody();
				Util.fullLog(contents.toString());

				ContentService.saveOrUpdate(contents);

				// Replaces the response list with the stored copy run through the sorter.
				checkContents();
				buildDefaultContentList();
				
				if (contents.isEmpty()) {
					displayNoContentsMessage();
				}

			} else {
				displayNoContentsMessage();
			}
		}

		/**
		 * A failed request stops the spinner and shows the no-contents text.
		 */
		public void onError(Response<List<Content>> response) {
			displayNoContentsMessage();
		}

	}

    public static void setLayoutIdToNoContentCustomMessageMap(SparseIntArray layoutIdToNoContentCustomMessageMap) {
        ItemMixFragment.layoutIdToNoContentCustomMessageMap = layoutIdToNoContentCustomMessageMap;
    }
	
	private void setMessageVisibility(final boolean visible) {
		setMessageVisibility(visible, null);
	}
	
	/**
	 * With a custom layout the default message is always hidden and text is ignored; otherwise a
	 * null text keeps the previous message.
	 */
	private void setMessageVisibility(final boolean visible, final String text) {
		if (customMessage != null) {
			message.setVisibility(View.GONE);
			customMessage.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			if (text != null)
				message.setText(text);
			
			message.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Returns an empty string for an empty array; a single item gives just that item, with no
	 * separator.
	 */
	public String implode(final Integer[] items) {
		String result = "";
		for (int i = 0; i < items.length; i++) {
			if (i == items.length -1)
				result += items[i];
			else
				result += items[i] + ", ";
		}
		
		return result;
	}

	/**
	 * Read each time buildContentList runs, so a change applies to the next list that is built.
	 */
	public static void setContentListDividerDrawable(Drawable contentListDividerDrawable) {
		ItemMixFragment.contentListDividerDrawable = contentListDividerDrawable;
	}
	
	public static void setContentListDividerHeight(Integer contentListDividerHeight) {
		ItemMixFragment.contentListDividerHeight = contentListDividerHeight;
	}
	
	/**
	 * Applies to every later find, across all instances.
	 */
	public static void setContentSorter(ContentSorter contentSorter) {
		ItemMixFragment.contentSorter = contentSorter;
	}
	
}
