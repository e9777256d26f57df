package br.com.taldera.monetize.whitelabel.core.notification;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;

import com.taldera.monetize.znotification.interfaces.IZNotificationSync;

import java.util.Map;

/**
 * Monta a url de sincronizacao das {@link com.taldera.monetize.znotification.model.ZNotification} do usuario
 *
 */
public class MWLZNotificationSync implements IZNotificationSync {

    @Override
    public String getURL(Long lastUpdateOffset) {
        return ResourceConstants.API_HOST + "/notifications?offset=" + lastUpdateOffset + "&access_key=" + getAccessKey();
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * Obtem o access key de acesso ao aplicativo.
     * @return
     */
    protected String getAccessKey() {
        AccountInfo account = AccountService.load();
        return (account != null) ? account.getAccessKey() : "";
    }
}
