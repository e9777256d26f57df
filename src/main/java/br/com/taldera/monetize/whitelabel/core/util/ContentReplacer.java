/*
 * Builds the HTML page for a Content item by taking its first html element and passing it through
 * a fixed chain of string rewrites. The chain injects account CSS and the favorite script, adds
 * media event hooks that call into Android, fills the icon placeholders, and optionally expands
 * custom question and audio-player blocks. Caller-supplied placeholder replacements then run over
 * the result. On devices from API 15 onward, it finally rewrites each video tag so the URL in its
 * playVideo onclick becomes a source child. Every step takes and returns the whole document as one
 * string.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.component.audioplayer.ElementAudio;
import br.com.taldera.monetize.whitelabel.core.component.question.ElementQuestion;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Element;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ContentReplacer {

	public static final String TAG = "TAG." + ContentReplacer.class.getSimpleName();
	
	public static String getFormattedHTML(Content content, Map<String, String> options, Context context) {
		Resources resources = context.getResources();

		AccountInfo accountInfo = AccountService.load();
		
		// Content with no html element yields "", and the later steps then work on an empty
		// string.
		String formattedContent = getElementHtml(content);
		formattedContent = replaceCSS(formattedContent, accountInfo);
		formattedContent = replaceFavJS(formattedContent, resources);
		formattedContent = replaceVideoInterception(formattedContent);
		formattedContent = replaceAudioInterception(formattedContent);
		
		formattedContent = replaceFavIcon(formattedContent, content.isFavorite());
		formattedContent = replaceHolderVideoIcon(formattedContent);
		
		if (ResourceConstants.CUSTOM_QUESTION) {
			formattedContent = replaceQuestion(formattedContent, content, resources);
		}
		
		if (ResourceConstants.CUSTOM_AUDIO_PLAYER) {
			formattedContent = replacePlayer(formattedContent, content, resources);
		}
		
		// Options are plain literal replacements applied to every occurrence, and they run after
		// the built-in placeholders have already been filled.
		for(Map.Entry<String, String> option : options.entrySet()) {
			formattedContent = formattedContent.replace(option.getKey(), option.getValue());
		}

		// This runs last, so the video sections it rewrites already carry the onplay, onpause and
		// onended attributes added above.
		if(isHtml5VideoSupported()) {
			formattedContent = formatHtml5VideoTag(formattedContent);
		}

		return formattedContent;
	}
	
	private static boolean isHtml5VideoSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	/**
	 * For example, a section of the form <video onclick="playVideo('u.mp4')" ...></video> loses
	 * its onclick, and <source src="u.mp4" type="video/mp4" /> is placed before its closing tag.
	 */
	private static String formatHtml5VideoTag(String data) {

		if (data != null && !data.equals(CoreConstants.EMPTY_STRING)) {
			List<String> sections = getSections(data);
			for (String section : sections ) {
				String url = getUrl(section);
				String clean = removeUnused(section);
				String body = sourceTag(clean, url);
				data = data.replace(section, body);
			}
		}
		return data;
	}

	/**
	 * The source tag is inserted before the first </video>, and nothing after that closing tag is
	 * kept. An empty url returns the section unchanged, and an empty section returns "".
	 */
	private static String sourceTag(String video, String url) {
		String body = new String();
		if (video != null && !video.equals(CoreConstants.EMPTY_STRING)) {
			body = video;
			if(url != null && !url.equals(CoreConstants.EMPTY_STRING) ) {
				String source = "<source src=\"" + url + "\" type=\"video/mp4\" />";
				String endTag = "</video>";
				int index = video.indexOf(endTag);
				body = video.substring(0, index) + source + endTag;
			}
		}
		return body;
	}

	private static String removeUnused(String section) {
		String mSection = new String();
		if (section != null && !section.equals(CoreConstants.EMPTY_STRING)) {
			// Only the first onclick attribute in the section is removed.
			Pattern p = Pattern.compile("onclick=\"(.+?)\"");
			Matcher m = p.matcher(section);
			if (m.find()) {
				mSection = section.replace(m.group(), "");
			} else {
				mSection = section;
			}
		}
		return mSection;
	}

	private static String getUrl(String section) {
		String url = new String();
		if (section != null && !section.equals(CoreConstants.EMPTY_STRING)) {
			// Returns the argument of the first playVideo('...') call, or "" when there is none.
			Pattern p = Pattern.compile("playVideo\\('(.+?)'\\)");
			Matcher m = p.matcher(section);
			if (m.find()) {
				url =  m.group(1);
			}
		}
		return url;
	}

	private static List<String> getSections(String data){
		List<String> sections = new ArrayList<String>();
		if (data != null && !data.equals(CoreConstants.EMPTY_STRING)) {
			// Without DOTALL, "." does not cross line breaks, so only a video element written on a
			// single line is collected.
			Pattern p = Pattern.compile("<video(.+?)</video>");
			Matcher m = p.matcher(data);
			while (m.find()) {
				sections.add(m.group());
			}
		}
		return sections;
	}

	private static String getElementHtml(Content content) {
		List<Element> item = content.getElementsByType(CoreConstants.ELEMENT_TYPE_HTML);
		return !item.isEmpty() ? item.get(0).getData().getValue() : "";
	}
	
	private static String replaceHolderVideoIcon(String formattedContent) {
		String videoPoster = "file:///android_res/drawable/video_poster.png";
		
		return formattedContent.replace("#video_poster#", videoPoster);
	}

	private static String replaceFavIcon(String formattedContent, Boolean isFavorite) {
		String favIconOne = "file:///android_res/drawable/ic_fav_off.png";
		String favIconTwo = "file:///android_res/drawable/ic_fav_on.png";
		
		// Swapping the two paths keeps the markup fixed while the visible favorite state follows
		// the flag.
		if(isFavorite) {
			favIconOne = "file:///android_res/drawable/ic_fav_on.png";
			favIconTwo = "file:///android_res/drawable/ic_fav_off.png";
		}
		
		return formattedContent.replace("#no_favorite_img_src#", favIconOne).replace("#favorite_img_src#", favIconTwo);
	}
	
	private static String replaceAudioInterception(String formattedContent) {
		// This rewrites every <audio occurrence so that playback events call the page's Android
		// bridge.
		return formattedContent.replace("<audio", "<audio onplay=\"Android.audioStarted();\" onpause=\"Android.audioPaused();\" onended=\"Android.audioCompleted();\" ");
	}

	private static String replaceVideoInterception(String formattedContent) {
		return formattedContent.replace("<video", "<video onplay=\"Android.videoStarted();\" onpause=\"Android.videoPaused();\" onended=\"Android.videoCompleted();\" ");
	}
	
	private static Matcher getAudioPlayerMatcher(String formattedContent) {
		// The four groups are class, data-type, data-resource-type and data-resource-file, and the
		// attributes must appear in that exact order with single whitespace between them.
		return Pattern.compile("<div\\sclass=\"(.*?)\"\\sdata-type=\"(.*?)\"\\sdata-resource-type=\"(.*?)\"\\sdata-resource-file=\"(.*?)\">").matcher(formattedContent);
	}
	
	private static String replaceCSS(String formattedContent, AccountInfo accountInfo) {
		// The CSS is inserted before every </head>; a document without one gets no CSS.
		return formattedContent.replace("</head>", accountInfo.getCss() + "</head>"); 
	}
	
	private static String replaceFavJS(String formattedContent, Resources resource) {
		// The favorite script is appended inside every script block, because replace covers every
		// </script>.
		return formattedContent.replace("</script>", prepareFavoriteJs(resource) + "</script>"); 
	}
	
	private static String replacePlayer(String formattedContent, Content content, Resources resources) {
		String s = formattedContent.replace("</script>", getCustomPlayerScript(resources) + "</script>");
		// The matcher keeps scanning the string as it was before the loop, so reassigning s inside
		// the loop does not disturb the search.
		Matcher matcher = getAudioPlayerMatcher(s);
    	
    	while(matcher.find()){
    		String className = matcher.group(1);
    		String dataType = matcher.group(2);
    		String dataResourceType = matcher.group(3);
    		String dataResourceFile = matcher.group(4);
    		
    		if(className != null && dataType != null && dataResourceType != null) { 
    			if(className.equals("resource") && dataType.equals("resource") && dataResourceType.equals("audio")) {
    				String audioHTML = ElementAudio.getContent(content.getElementsByType(CoreConstants.ELEMENT_TYPE_AUDIO), resources, dataResourceFile);
    				
    				if(audioHTML != null) {
    					// Each matching div and its content are replaced by the generated player
    					// markup; only the file name is quoted as a literal.
    					s = s.replaceAll("<div\\sclass=\"" + className + "\"\\sdata-type=\"" + dataType + "\"\\sdata-resource-type=\"" + dataResourceType + "\"\\sdata-resource-file=\"" + Pattern.quote(dataResourceFile) + "\">(.*?)</div>", audioHTML);
    				}
    			}
    		}
    	}
		
		return s;
	}
	
	private static String replaceQuestion(String formattedContent, Content content, Resources resources) {
		// The question script is added before parsing, so it ends up inside the parsed document.
		Document doc = Jsoup.parse(formattedContent.replace("</script>", getCustomQuestionScript(resources) + "</script>"));
		Elements resourceElements = doc.select("div.question[data-type=question]");
		
		for(org.jsoup.nodes.Element element : resourceElements) {
    		String dataType = element.attr("data-type");
    		String dataQuestionId = element.attr("data-question-id");
    		
    		if(dataType != null && dataQuestionId != null) {
    			if(dataType.equals("question")) {
    				String questionHTML = ElementQuestion.getContent(content, resources, dataQuestionId);
    				// The generated HTML is inserted before the placeholder div, and the div is
    				// then removed, which swaps it in place.
    				element.before(questionHTML).remove();
    			}
    		}
    	}
		
		// Turning off pretty printing keeps Jsoup from reformatting the rest of the page.
		doc.outputSettings().prettyPrint(false);
		return doc.html();
	}
	
	private static String getCustomQuestionScript(Resources resources) {
		String customQuestionScript = "";
		int id = Util.getResourceIdByString("custom_question_script");

		// A non-positive id means the raw resource was not found, and the script stays empty.
		if(id > 0) {
			try (InputStream input = resources.openRawResource(id)) {
				customQuestionScript = Util.readInputStreamAsString(input);
			} catch (IOException e) {
				Log.e(TAG, "EXCEPTION", e);
				customQuestionScript = "";
			}
        }
		
		return customQuestionScript;
	}

	private static String getCustomPlayerScript(Resources resources) {
		String customAudioScript = "";
		int id = Util.getResourceIdByString("custom_audio_player_script");

		if(id > 0) {
			try (InputStream input = resources.openRawResource(id)) {
				customAudioScript = Util.readInputStreamAsString(input);
			} catch (IOException e) {
				Log.e(TAG, "EXCEPTION", e);
				customAudioScript = "";
			}
        }
		
		return customAudioScript;
	}

	private static String prepareFavoriteJs(Resources resources) {
		String result = "";
		// A read failure is logged and yields "", so the page still loads without the favorite
		// script.
		try (InputStream input = resources.openRawResource(R.raw.favorite)) {
			result = Util.readInputStreamAsString(input);
		} catch (IOException e) {
			Log.e(TAG, "EXCEPTION", e);
		}
		
		return result;
	}
}
