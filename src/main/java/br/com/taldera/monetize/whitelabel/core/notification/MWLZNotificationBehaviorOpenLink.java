package br.com.taldera.monetize.whitelabel.core.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.taldera.monetize.whitelabel.core.activity.GenericScreenManager;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.sdk.utils.Logger;

import com.taldera.monetize.znotification.model.ZNotification;

/**
 * Implementacao da interacao do usuario com a {@link ZNotification} para OPEN_LINK
 *
 */
public class MWLZNotificationBehaviorOpenLink extends MWLZNotificationBehavior {

    public MWLZNotificationBehaviorOpenLink(Context context) {
        super(context);
    }

    /**
     * Trata o evento de uma {@link ZNotification} e inicia o link associado.
     *
     * @param znotification
     */
    @Override
    protected void onClicked(ZNotification znotification) {
        // A null or empty link is only logged, and nothing is opened.
        if (TextUtils.isEmpty(znotification.getLink())) {
            Logger.v("onClicked(ZNotification) - link: null or empty");
        } else {
            // abre o link na tela generica da app
            Bundle bundle = new Bundle();
            // GenericScreenManager is started in web view mode with the link passed under
            // WEBVIEW_LINK.
            bundle.putInt(GenericScreen.LIST_SCREEN_TYPE, GenericScreen.SCREEN_TYPE_WEBVIEW);
            bundle.putString(GenericScreen.WEBVIEW_LINK, znotification.getLink());

            Intent intent = new Intent(getContext(), GenericScreenManager.class);
            intent.putExtras(bundle);
            // NEW_TASK is required because the Context may not be an Activity. Unlike opening
            // content, no CLEAR_TOP is set here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
