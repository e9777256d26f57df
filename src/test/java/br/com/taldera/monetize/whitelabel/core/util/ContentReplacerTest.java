/*
 * Checks that ContentReplacer.getFormattedHTML turns the HTML element of a stored quiz into a
 * finished page. The test saves an account carrying CSS, saves the content list and stores an
 * answer through the services. It then builds the page with a map of placeholder values and
 * asserts on substrings of the result. The services keep their state between calls, so the saves
 * must come before the lookup and the answer insert.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.services.QuestionService;
import br.com.taldera.monetize.whitelabel.sdk.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentReplacerTest {

    /**
     * The page template has an image whose src and onclick hold hash-delimited placeholders, plus
     * a question div and an audio resource div. Their data- attributes point at elements of the
     * content by id and by file name. In a text block a line ending in a backslash joins the next
     * with no newline, so the page is a single line.
     */
    private static final String HTML = """
            <html><head><script></script></head><body>\
            <img id="favorite" src="#no_favorite_img_src#" onclick="favorite('#external_id#')"/><h1>Quiz</h1>\
            <div class="question" data-type="question" data-question-id="q-1"></div>\
            <div class="resource" data-type="resource" data-resource-type="audio" data-resource-file="c-audio.wav"><audio controls></audio></div>\
            </body></html>""";

    /**
     * JSONObject.quote escapes the quotes inside HTML so it can sit as a JSON string value. The
     * server data marks a-1 as checked for q-1. The audio element's file_id matches the resource
     * div's data-resource-file.
     */
    private static final String CONTENT = "[{\"external_id\":\"c-quiz\",\"title\":\"Quiz\",\"elements\":["
            + "{\"id\":\"e-html\",\"type\":\"html\",\"data\":{\"value\":" + JSONObject.quote(HTML) + "}},"
            + "{\"id\":\"q-1\",\"type\":\"question\",\"data\":{\"value\":\"Quantos copos?\",\"answers\":["
            + "{\"id\":\"a-1\",\"value\":\"2 copos\",\"checked\":true},{\"id\":\"a-2\",\"value\":\"8 copos\",\"checked\":false}]}},"
            + "{\"id\":\"e-audio\",\"type\":\"audio\",\"data\":{\"value\":\"Respiração R$ 1\",\"file_id\":[\"c-audio.wav\"]}}]}]";

    @Test
    public void formatsTheHtmlWithTheAccountCssTheFavouriteScriptTheQuestionAndTheAudioPlayer() {
        Context context = RuntimeEnvironment.getApplication();
        AccountService.save(JsonUtil.read("{\"access_key\":\"k-1\",\"css\":\"<style>h1{color:red}</style>\"}", AccountInfo.class));
        ContentService.saveOrUpdate(JsonUtil.readList(CONTENT, Content.class));
        Content content = ContentService.findByExternalId("c-quiz");
        // Records a-2 as the user's answer to q-1, which the later assertions expect to win over
        // the server's checked flag.
        QuestionService.insert(content, "q-1", "a-2");
        // The keys include the hash signs, so they match the placeholders in the template
        // literally.
        Map<String, String> options = new HashMap<String, String>();
        options.put("#access_key#", "k-1");
        options.put("#external_id#", "c-quiz");

        String html = ContentReplacer.getFormattedHTML(content, options, context);
        assertTrue(html.contains("<style>h1{color:red}</style></head>"));
        assertTrue(html.contains("function favorite(externalId)"));
        assertTrue(html.contains("'file:///android_res/drawable/ic_fav_on.png'"));
        assertTrue(html.contains("src=\"file:///android_res/drawable/ic_fav_off.png\" onclick=\"favorite('c-quiz')\""));
        // Every placeholder and data attribute has to be consumed, so any '#' left in the page
        // fails the test.
        assertFalse(html.contains("data-question-id") || html.contains("data-resource-type") || html.contains("#"));
        // the stored choice (a-2) is checked, not the one the server marked
        assertTrue(html.contains("Quantos copos?"));
        assertTrue(html.contains("value=\"a-1\" onclick=\"AndroidQuestion.handleResponse('c-quiz','q-1','a-1');\">2 copos"));
        assertTrue(html.contains("value=\"a-2\" checked onclick=\"AndroidQuestion.handleResponse('c-quiz','q-1','a-2');\">8 copos"));
        // The audio src is expected to be built from the localhost:8089 host, the file name from
        // file_id and the access key from the options map.
        assertTrue(html.contains("Respiração R$ 1</p><audio controls preload=\"none\" "
                + "src=\"http://localhost:8089/files/c-audio.wav?access_key=k-1\" onplay=\"Android.audioStarted();\""));
    }
}
