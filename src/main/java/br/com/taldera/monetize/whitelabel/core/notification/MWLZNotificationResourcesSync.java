package br.com.taldera.monetize.whitelabel.core.notification;

import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;

import com.taldera.monetize.znotification.interfaces.IZNotificationResourcesSync;

import java.util.Map;

/**
 * Monta as urls para download dos recursos (assets) da {@link ZNotification}
 *
 */
public class MWLZNotificationResourcesSync implements IZNotificationResourcesSync {

    /**
     * The key is appended as a query string. For example, "x/a.png" becomes
     * "x/a.png?access_key=K".
     */
    @Override
    public String getURL(String url) {
        // somente adiciona o access_key do usuario
        return url + "?access_key=" + getAccessKey();
    }

    /**
     * Obtem o header para requisicao
     *
     * @return
     */
    @Override
    public Map<String, String> getHeaders() {
        // Returns null; the access key is sent only through the URL.
        return null;
    }

    /**
     * Obtem o access key de acesso ao aplicativo.
     * @return
     */
    protected String getAccessKey() {
        AccountInfo account = AccountService.load();
        // With no stored account the key is empty, yet the parameter is still appended.
        return (account != null) ? account.getAccessKey() : "";
    }
}
