package br.com.taldera.monetize.whitelabel.resources.layout.inflater;

import android.view.LayoutInflater;
import android.view.View;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.util.CoreConstants;

/**
 * Chooses the content list row layout of one content: the today card, a card per template type
 * whose row differs (video, book), or the plain row. Every row holds thumbnail, lock, tag and title.
 */
public class CustomLayoutInflater {

	private static final CustomLayoutInflater instance = new CustomLayoutInflater();

	private LayoutInflater inflater;
	private boolean todayContent;
	private int templateTypeId;

	public static CustomLayoutInflater getInstance() {
		return instance;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setTodayContent(boolean todayContent) {
		this.todayContent = todayContent;
	}

	public void setTemplateTypeId(int templateTypeId) {
		this.templateTypeId = templateTypeId;
	}

	public void setServiceAlias(String serviceAlias) {
		// no row of this app differs by service alias
	}

	public View inflate() {
		return inflater.inflate(getLayoutId(), null);
	}

	private int getLayoutId() {
		if (todayContent) {
			return R.layout.content_list_item_today;
		}
		switch (templateTypeId) {
		case CoreConstants.TEMPLATE_TYPE_ID_VIDEO:
			return R.layout.content_list_item_video;
		case CoreConstants.TEMPLATE_TYPE_ID_BOOK:
			return R.layout.content_list_item_book;
		default:
			return R.layout.content_list_item;
		}
	}
}
