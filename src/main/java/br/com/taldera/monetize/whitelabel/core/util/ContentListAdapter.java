/*
 * Binds a list of Content items to row views, choosing a row layout per item through the shared
 * CustomLayoutInflater. A row is inflated again only when there is no recycled view or when the
 * recycled row was built for a different template type, service alias or "today" flag. Otherwise
 * the cached ViewHolder is reused. Each row then gets its tag label, title, thumbnail and lock
 * icon filled in. The lock depends on one account check made once in the full constructor:
 * limitReached is true when the user is not subscribed and has used up their allowed accesses.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.resources.layout.inflater.CustomLayoutInflater;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ContentListAdapter extends ArrayAdapter<Content> {

    Context context;
    LayoutInflater inflater;
    String accessKey;
    String todayContent;
    int screen;
    List<Content> items;
    /**
     * Computed once by prepareUserInfo; it is not refreshed when the account changes while the
     * adapter lives.
     */
    boolean limitReached = false;

    /**
     * This short constructor skips prepareUserInfo and leaves accessKey, todayContent and items
     * null, so no row ever shows the lock.
     */
    public ContentListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ContentListAdapter(Context context, int resource, List<Content> items, String accessKey, String todayContent, int screen) {
        super(context, resource, items);
        this.context = context;
        this.accessKey = accessKey;
        this.todayContent = todayContent;
        this.screen = screen;
        this.items = items;
        inflater = LayoutInflater.from(context);
        prepareUserInfo();
    }
    
    /**
     * The inflater is a shared singleton, so all four setters must run before inflate(); otherwise
     * the layout would be chosen from values left by an earlier call.
     */
    private View inflateLayoutForContent(Content content) {
    	boolean isTodayContent = isTodayContent(content);
    	CustomLayoutInflater.getInstance().setInflater(inflater);
    	CustomLayoutInflater.getInstance().setTodayContent(isTodayContent);
    	CustomLayoutInflater.getInstance().setTemplateTypeId(content.getTemplateTypeId());
    	CustomLayoutInflater.getInstance().setServiceAlias(content.getServiceAlias());
    	return CustomLayoutInflater.getInstance().inflate();
    }

	/**
	 * A null todayContent means no item is marked as today's content.
	 */
	private boolean isTodayContent(Content content) {
		return todayContent != null && todayContent.equals(content.getExternalId());
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	Content content = getItem(position);
		boolean isTodayContent = isTodayContent(content);
    	
    	// The null check comes first, so the three tag comparisons only run on an existing view,
    	// and they cast its tag to ViewHolder. The same layout-selecting attributes passed to the
    	// inflater decide whether a recycled row can be reused.
    	if(convertView == null || isTodayContentDifferent(isTodayContent, convertView) || isTemplateTypeIdDifferent(content, convertView) || isServiceAliasDifferent(content, convertView)) {
			convertView = inflateLayoutForContent(content);
			
            holder = new ViewHolder();
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.lock = (ImageView) convertView.findViewById(R.id.lock);
            // The template type and alias are stored so that later calls to getView can detect a
            // layout mismatch on this recycled view.
            holder.typeId = content.getTemplateTypeId();
            holder.serviceAlias = content.getServiceAlias();
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
    	
    	// The today flag is refreshed on every bind, including on reuse, because
    	// isTodayContentDifferent reads it the next time this view is recycled.
    	setViewHolderTodayContent(holder, isTodayContent);
    	setViewHolderTag(holder, content);
    	setViewHolderTitle(holder, content);
    	setViewHolderThumbnail(holder, content);
    	setViewHolderLock(holder, content);
    	
        return convertView;
    }

	private boolean isTodayContentDifferent(boolean isTodayContent, View convertView) {
		return isTodayContent != ((ViewHolder) convertView.getTag()).isTodayContent;
	}

	private boolean isTemplateTypeIdDifferent(Content content, View convertView) {
		return content.getTemplateTypeId() != ((ViewHolder) convertView.getTag()).typeId;
	}
	
	private boolean isServiceAliasDifferent(Content content, View convertView) {
		// This is a null-safe equality check: when both aliases are null the rows match, and when
		// only one is null they differ.
		return content.getServiceAlias() == null ? ((ViewHolder) convertView.getTag()).serviceAlias != null : !content.getServiceAlias().equals(((ViewHolder) convertView.getTag()).serviceAlias);
	}

	private void setViewHolderTodayContent(ViewHolder holder, boolean isTodayContent) {
		holder.isTodayContent = isTodayContent;
	}

	/**
	 * The label is chosen in priority order: a String tag set on the TextView by the layout, then
	 * the book label, then the video label, then the item's own tags, then empty. An empty result
	 * hides the view.
	 */
	private void setViewHolderTag(ViewHolder holder, Content content) {
		if(holder.tag != null) {
        	if(!TextUtils.isEmpty(getViewTag(holder.tag))) {
				holder.tag.setText(getViewTag(holder.tag));
			} else if (ResourceConstants.TAG_BOOK != null && content.getTemplateTypeId() == CoreConstants.TEMPLATE_TYPE_ID_BOOK) {
				holder.tag.setText(ResourceConstants.TAG_BOOK);
			} else if(ResourceConstants.TAG_VIDEO != null && content.getTemplateTypeId() == CoreConstants.TEMPLATE_TYPE_ID_VIDEO) {
				holder.tag.setText(ResourceConstants.TAG_VIDEO);
			} else if(content.getTags() != null && !content.getTags().isEmpty()) {
				// MAX_LINES_CARD_TITLE (2) is used here as the tag count, so at most two tags are
				// shown.
				holder.tag.setText(getFormattedTags(content.getTags(), CoreConstants.MAX_LINES_CARD_TITLE));
			} else {
				holder.tag.setText(CoreConstants.EMPTY_STRING);
			}
        	holder.tag.setVisibility(TextUtils.isEmpty(holder.tag.getText())?View.GONE:View.VISIBLE);
        }
	}

	private void setViewHolderTitle(ViewHolder holder, Content content) {
		if(holder.title != null) {
			if(!TextUtils.isEmpty(getViewTag(holder.title))) {
				holder.title.setText(getViewTag(holder.title));
			} else {
				holder.title.setText(content.getTitle());
			}
        	holder.title.setVisibility(TextUtils.isEmpty(holder.title.getText())?View.GONE:View.VISIBLE);
        }
	}

	/**
	 * A drawable name stored as the ImageView's String tag wins over the remote icon. If that name
	 * cannot be resolved, the exception is logged and the thumbnail is hidden instead of crashing
	 * the list.
	 */
	private void setViewHolderThumbnail(ViewHolder holder, Content content) {
		if(!TextUtils.isEmpty(getViewTag(holder.thumbnail))) {
			try {
				holder.thumbnail.setImageResource(Util.getDrawableIdByString(getViewTag(holder.thumbnail)));
				holder.thumbnail.setVisibility(View.VISIBLE);
			} catch(Exception e) {
        		Log.e("ContentListAdapter", "Error on setViewHolderThumbnail", e);
        		holder.thumbnail.setVisibility(View.GONE);
        	}
		} else if(!TextUtils.isEmpty(content.getIconUrl())) {
        	// The key is joined with "&", so the icon URL is expected to already carry a query
        	// string. For example, ".../icon?id=7" becomes ".../icon?id=7&access_key=K".
        	String iconUrl = content.getIconUrl() + "&access_key=" + accessKey;
        	holder.thumbnail.setVisibility(View.VISIBLE);
            Picasso.with(context)
              .load(iconUrl)
              .into(holder.thumbnail);
        } else {
        	holder.thumbnail.setVisibility(View.GONE);
        }
	}

	private void setViewHolderLock(ViewHolder holder, Content content) {
		holder.lock.setVisibility((isContentLocked(content))?View.VISIBLE:View.GONE);
	}

	private String getViewTag(View view) {
		return (view != null && view.getTag() instanceof String)?(String)view.getTag():null;
	}
	
	/**
	 * An item already viewed stays unlocked even after the limit is reached.
	 */
	private boolean isContentLocked(Content content) {
		return limitReached && !content.isViewed();
	}
	
	private void prepareUserInfo(){
		AccountInfo accountInfo = AccountService.load();
		// For example, totalAccess 5 and maxAccess 5 for a non-subscriber sets the limit;
		// totalAccess 4 does not.
		if(!AccountService.isUserSubscribed(accountInfo) 
				&& accountInfo.getTotalAccess() >= accountInfo.getMaxAccess()){
			limitReached = true;
		}
	}

    /**
     * With the list ["a","b","c"] and a limit of 2, min is 2, so the result is "a, b". There is no
     * separator after the last item that is included, and an empty list gives "".
     */
    private String getFormattedTags(List<String> tagList, int tagLimit) {
		String result = CoreConstants.EMPTY_STRING;
		if(tagList.size() > 0) {

			int min = Math.min(tagList.size(), tagLimit);
			for(int i = 0; i < min; i++) {

				if(i == min - 1) {
					result += tagList.get(i);
				} else {
					result += tagList.get(i) + ", ";
				}
			}
		}
		return result;
	}

    /**
     * Caches the row's child views together with the three attributes that getView compares to
     * decide whether the row can be reused.
     */
    static class ViewHolder {
        Context context;
        TextView tag;
        TextView title;
        ImageView thumbnail;
        ImageView lock;
        boolean isTodayContent;
		/**
		 * Starts at 0, so a holder created outside getView counts as a different template from any
		 * real template id.
		 */
		Integer typeId = 0;
		String serviceAlias;
    }
}
