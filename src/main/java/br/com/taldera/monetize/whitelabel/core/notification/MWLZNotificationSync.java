package br.com.taldera.monetize.whitelabel.core.notification;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;

import com.taldera.monetize.znotification.interfaces.IZNotificationSync;

import java.util.Map;

/**
 * Monta a url de sincronizacao das {@link com.taldera.monetize.znotification.model.ZNotification} do usuario
 * a partir do ultimo offset recebido, com o access_key do usuario.
 *
 */
public class MWLZNotificationSync implements IZNotificationSync {

    @Override
    public String getURL(Long lastUpdateOffset) {
        return new MWLZNotificationResourcesSync().getURL(ResourceConstants.API_HOST + "/notifications")
                + "&offset=" + lastUpdateOffset;
    }

    /**
     * Obtem o header para requisicao
     *
     * @return
     */
    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
