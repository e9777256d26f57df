package br.com.taldera.monetize.whitelabel.core.notification;

import android.content.Context;

import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.FreemiumService;

/**
 * Implementacao da interacao do usuario com a {@link ZNotification} para OPEN_FORBIDDEN_CONTENT
 *
 */
public class MWLZNotificationBehaviorOpenForbiddenContent extends MWLZNotificationBehaviorOpenContent {

    public MWLZNotificationBehaviorOpenForbiddenContent(Context context) {
        super(context);
    }

    /**
     * Abre o conteudo para visualizacao.
     *
     * @param content
     */
    @Override
    protected void openContent(Content content) {
        // With no accesses left and the content not yet viewed, the content is added to the
        // freemium list first. It is opened in both cases.
        if (!isContentAllowed(content)) {
            // sem acessos restantes e conteudo ainda nao visualizado
            addContentToFreemiumList(content);
        }
        super.openContent(content);
    }

    /**
     * Access is allowed while total accesses are below the maximum, or when the content was
     * already viewed. For example, 2 of 3 passes; at 3 of 3 only viewed content passes.
     */
    private boolean isContentAllowed(Content content) {
        AccountInfo ac = AccountService.load();
        return (ac.getTotalAccess() < ac.getMaxAccess() || content.isViewed());
    }

    /**
     * Adiciona o content na listagem de freemium (mesmo sem liberacoes)
     *
     * @param content
     */
    private void addContentToFreemiumList(Content content) {
        FreemiumService.saveOrUpdate(content.getExternalId());
    }
}
