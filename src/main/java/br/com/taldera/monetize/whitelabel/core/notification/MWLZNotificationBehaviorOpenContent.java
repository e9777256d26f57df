/*
 * Opens the content linked to a clicked OPEN_CONTENT notification. It looks the content up by the
 * notification's content external id and, when found, starts MainActivity on the home screen with
 * that id in the extras. openContent is protected so a subclass can act before the launch, as the
 * forbidden-content subclass does to add the content to its freemium list.
 */
package br.com.taldera.monetize.whitelabel.core.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.taldera.monetize.whitelabel.core.activity.MainActivity;
import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Logger;

import com.taldera.monetize.znotification.model.ZNotification;

/**
 * Implementacao da interacao do usuario com a {@link ZNotification} para OPEN_CONTENT
 *
 */
public class MWLZNotificationBehaviorOpenContent extends MWLZNotificationBehavior {

    public MWLZNotificationBehaviorOpenContent(Context context) {
        super(context);
    }

    /**
     * Trata o evento de uma {@link ZNotification} e abre o conteudo associado.
     *
     * @param znotification
     */
    @Override
    protected void onClicked(ZNotification znotification) {
        // A null or empty id ends here without querying ContentService; the base class has already
        // registered the click before calling onClicked.
        if (TextUtils.isEmpty(znotification.getContentExternalId())) {
            Logger.v("onClicked(ZNotification) - contentExternalId: null or empty");
        } else {
            Content content = ContentService.findByExternalId(znotification.getContentExternalId());
            // Content not found locally is only logged, and no screen opens.
            if (content == null) {
                Logger.v("onClicked(ZNotification) - content: null");
            } else {
                openContent(content);
            }
        }
    }

    /**
     * Abre o conteudo para visualizacao.
     *
     * @param content
     */
    protected void openContent(Content content) {
        Bundle bundle = new Bundle();
        bundle.putInt(GenericScreen.LIST_SCREEN_TYPE, GenericScreen.SCREEN_TYPE_HOME);
        // Only the external id is passed, not the Content object itself.
        bundle.putString(GenericScreen.HOME_OPEN_CONTENT_WITH_EXTERNAL_ID, content.getExternalId());
        Intent intent = new Intent(getContext(), MainActivity.class);
        // NEW_TASK is needed because the context may not be an Activity; CLEAR_TOP brings an
        // existing MainActivity forward and removes the activities above it instead of stacking a
        // new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }
}
