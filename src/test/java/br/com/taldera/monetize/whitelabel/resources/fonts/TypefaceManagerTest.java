/*
 * Checks that a TypefaceTextView built with an android:fontFamily attribute takes its typeface
 * from TypefaceManager once a style extractor is registered. The test expects the asset typeface
 * for a known style name and a different typeface for an unknown one.
 */
package br.com.taldera.monetize.whitelabel.resources.fonts;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.taldera.monetize.whitelabel.resources.fonts.extractor.TimSansTextFamilyExtractor;
import br.com.taldera.monetize.whitelabel.resources.widget.TypefaceTextView;

@RunWith(RobolectricTestRunner.class)
public class TypefaceManagerTest {

    @Test
    public void viewGetsTheAssetFontOfTheRegisteredStyleItNames() {
        Context context = RuntimeEnvironment.getApplication();
        TypefaceManager.addTextStyleExtractor(TimSansTextFamilyExtractor.getInstance());

        // assertSame relies on the manager handing out one cached Typeface instance per asset
        // file. The style name "timsans_bold" is expected to resolve to that same file through the
        // registered extractor.
        Typeface bold = TypefaceManager.getTypeface(context, "TIMSans-Bold.ttf");
        assertSame(bold, view(context, "timsans_bold").getTypeface());
        assertNotSame(bold, view(context, "unknown_style").getTypeface());
    }

    /**
     * Builds the view from an attribute set holding only fontFamily, as layout inflation would
     * pass it.
     */
    private static TypefaceTextView view(Context context, String fontFamily) {
        return new TypefaceTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.fontFamily, fontFamily).build());
    }
}
