/*
 * Signs a recipient in by posting login, organization, device inventory and optional phone and
 * notification settings to recipients/signin, parsing the reply as AccountInfo. The three-argument
 * reqPost merges new credentials into the stored account, or into a fresh one, and hands it to the
 * AccountInfo overload, which builds the body. The device inventory is gathered with a
 * registration token kept in shared preferences, read through the inherited context. Requests send
 * API version 2, and a malformed URL gives null.
 */
package br.com.taldera.monetize.whitelabel.core.rest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.core.util.CoreConstants;
import br.com.taldera.monetize.whitelabel.core.util.DeviceManager;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.DeviceInventory;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.MsisdnUtil;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class HttpSignin extends AsyncRequest<AccountInfo> {
    private static final String TAG = "TAG." + HttpSignin.class.getSimpleName();

    public HttpSignin(OnHttpTaskCompleted<AccountInfo> listener) {
        super(listener);
    }

    public POST<AccountInfo> reqPost(String login, String msisdn, String accessKey) {
        AccountInfo account = AccountService.load();

        // load can return null, and a blank AccountInfo is used in that case. Its remaining
        // fields, such as the sms and push flags, keep whatever values the object already had.
        if (account == null) {
            account = new AccountInfo();
        }

        // These setters change the loaded object in memory only; nothing in this method saves it
        // back.
        account.setLogin(login);
        account.setMsisdn(msisdn);
        account.setAccessKey(accessKey);
        return reqPost(account);
    }

    public POST<AccountInfo> reqPost(AccountInfo account) {
        POST<AccountInfo> request = null;

        try {
            // A missing registration token becomes the empty string rather than null before it is
            // handed to the inventory.
            String token = context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE).getString(CoreConstants.PROPERTY_REG_ID, "");
            DeviceManager deviceManager = new DeviceManager(context);
            DeviceInventory deviceInventory = deviceManager.retrieveDeviceInventory(token);
            Map<String, Object> data = new HashMap<>();
            // login is set first and may be overwritten below, because HashMap.put keeps the later
            // value.
            data.put("login", account.getLogin());
            data.put("organization_id", "YOUR_ORGANIZATION_ID");
            data.put("device_inventory", deviceInventory);

            // A non-empty msisdn replaces login with the LARGE-formatted number and also sends it
            // as msisdn, so signing in with a phone number makes that number the login.
            if (!TextUtils.isEmpty(account.getMsisdn())) {
                data.put("login", MsisdnUtil.format(account.getMsisdn(), MsisdnUtil.FormatType.LARGE));
                data.put("msisdn", MsisdnUtil.format(account.getMsisdn(), MsisdnUtil.FormatType.LARGE));
            }

            // The access key and both notification flags travel together. With an empty or null
            // key, the body carries neither access_key nor the flags.
            if (!TextUtils.isEmpty(account.getAccessKey())) {
                data.put("access_key", account.getAccessKey());
                data.put("sms_enabled", account.isSmsEnabled());
                data.put("push_enabled", account.isPushEnabled());
            }

            request = new POST<>(ResourceConstants.API_HOST, "/recipients/signin", AccountInfo.class);
            request.setData(data);
            // The key is also set on the request itself, even when it is empty or null.
            request.setAccessKey(account.getAccessKey());
            request.header("X-API-Version", "2");
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }
}
