package br.com.taldera.monetize.whitelabel.core.component.audioplayer;

import android.content.res.Resources;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Element;

import java.util.List;
import java.util.regex.Matcher;

/**
 * The player of an audio resource of a content: the title of the audio element whose file it is and an audio
 * control over the server's file, reporting play, pause and end to the Android interface. Null when no audio
 * element has the file.
 */
public class ElementAudio {

	public static String getContent(List<Element> audioElements, Resources resources, String dataResourceFile) {
		for (Element element : audioElements) {
			if (element.getData().getFileId().contains(dataResourceFile)) {
				String html = "<div class=\"audio-player\"><p class=\"audio-title\">" + element.getData().getValue() + "</p>"
						+ "<audio controls preload=\"none\" src=\"" + ResourceConstants.API_HOST + "/files/" + dataResourceFile
						+ "?access_key=#access_key#\" onplay=\"Android.audioStarted();\" onpause=\"Android.audioPaused();\""
						+ " onended=\"Android.audioCompleted();\"></audio></div>";
				// the caller puts it in with replaceAll
				return Matcher.quoteReplacement(html);
			}
		}
		return null;
	}
}
