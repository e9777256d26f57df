package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.services.FavoriteService;

public class WebAppInterface {
    ActionBarActivity activity;

    public WebAppInterface(ActionBarActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void handleFavorite(final String externalId) {
        // FavoriteService.handleFavorite decides the direction: true means the item is now a
        // favorite. The content flag, analytics event and toast all follow that result.
        Content content = ContentService.findByExternalId(externalId);
        if (FavoriteService.handleFavorite(content.getExternalId())) {
            CoreUtil.registerEvent(activity, "contents", "content", "favorites",
                    "favorited");
            content.setFavorite(true);
            Toast.makeText(activity, R.string.favorite_included, Toast.LENGTH_SHORT).show();
        } else {
            CoreUtil.registerEvent(activity, "contents", "content", "favorites",
                    "unfavorited");
            content.setFavorite(false);
            Toast.makeText(activity, R.string.favorite_removed, Toast.LENGTH_SHORT).show();
        }
        // Saved after either branch so the stored flag matches the toggle.
        ContentService.saveOrUpdate(content);
    }

    @JavascriptInterface
    public void startVideo(String videoAddress) {
        // The MIME type is always video/mp4, whatever the address points to; any app registered
        // for it may open the stream.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoAddress), "video/mp4");
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void audioStarted() {
        // All media events share "contents"/"content"; only the media kind and the action vary.
        CoreUtil.registerEvent(activity, "contents", "content", "sound", "started");
    }

    @JavascriptInterface
    public void audioPaused() {
        CoreUtil.registerEvent(activity, "contents", "content", "sound", "paused");
    }

    @JavascriptInterface
    public void audioCompleted() {
        CoreUtil.registerEvent(activity, "contents", "content", "sound", "completed");
    }

    @JavascriptInterface
    public void videoStarted() {
        CoreUtil.registerEvent(activity, "contents", "content", "video", "started");
    }

    @JavascriptInterface
    public void videoPaused() {
        CoreUtil.registerEvent(activity, "contents", "content", "video", "paused");
    }

    @JavascriptInterface
    public void videoCompleted() {
        CoreUtil.registerEvent(activity, "contents", "content", "video", "completed");
    }

}
