/*
 * Checks which row layout CustomLayoutInflater inflates: the today flag is tested first, then the
 * template type id. Every row must carry the four views its reader looks up.
 */
package br.com.taldera.monetize.whitelabel.resources.layout.inflater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.taldera.monetize.whitelabel.core.R;

@RunWith(RobolectricTestRunner.class)
public class CustomLayoutInflaterTest {

	/**
	 * The inflater is a shared singleton, so every setter is called on each use to keep values
	 * from an earlier call from leaking in.
	 */
	private static int rowLayoutOf(boolean today, int templateTypeId) {
		CustomLayoutInflater custom = CustomLayoutInflater.getInstance();
		custom.setInflater(LayoutInflater.from(RuntimeEnvironment.getApplication()));
		custom.setTodayContent(today);
		custom.setTemplateTypeId(templateTypeId);
		custom.setServiceAlias("boaforma");
		View row = custom.inflate();
		// what ContentListAdapter reads from every row
		assertTrue(row.findViewById(R.id.thumbnail) instanceof ImageView);
		assertTrue(row.findViewById(R.id.lock) instanceof ImageView);
		assertTrue(row.findViewById(R.id.tag) instanceof TextView);
		assertTrue(row.findViewById(R.id.title) instanceof TextView);
		// getSourceLayoutResId reports the layout resource the row was inflated from.
		return row.getSourceLayoutResId();
	}

	@Test
	public void choosesTodayCardThenRowPerTemplateType() {
		// The today flag wins even with type 105. Without it, 105 gives the video row, 109 the
		// book row and 107 the generic row.
		assertEquals(R.layout.content_list_item_today, rowLayoutOf(true, 105));
		assertEquals(R.layout.content_list_item_video, rowLayoutOf(false, 105));
		assertEquals(R.layout.content_list_item_book, rowLayoutOf(false, 109));
		assertEquals(R.layout.content_list_item, rowLayoutOf(false, 107));
	}
}
