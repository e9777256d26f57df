/*
 * Uploads usage statistics as a JSON array built from a list of Analytics entries. The POST is an
 * anonymous subclass whose getRawData override returns the hand-built array text in place of a
 * data map. It signs with the stored account's access key. A malformed URL is logged and gives
 * null.
 */
package br.com.taldera.monetize.whitelabel.core.rest;

import android.util.Log;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.Analytics;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;

import java.net.MalformedURLException;
import java.util.List;

public class HttpStatistics extends AsyncRequest<String> {
    private static final String TAG = "TAG." + HttpStatistics.class.getSimpleName();

    public HttpStatistics(OnHttpTaskCompleted<String> listener) {
        super(listener);
    }

    public POST<String> reqPost(final List<Analytics> analyticsList) {
        POST<String> request = null;

        try {
            AccountInfo accountInfo = AccountService.load();
            // The override captures analyticsList, so the array text is rebuilt from the list's
            // current contents on every getRawData call rather than once at construction.
            request = new POST<String>(ResourceConstants.API_HOST, "/usage_statistics", String.class) {
                @Override
                public String getRawData() {
                    return prepareAnalyticsJsonList(analyticsList);
                }
            };
            request.setAccessKey(accountInfo.getAccessKey());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }

    private String prepareAnalyticsJsonList(List<Analytics> analyticsList) {
        // Each entry's getJson text is appended with a trailing comma. Entries A and B give
        // "[A,B," before the trim and "[A,B]" after it, and an empty list gives "[]". The getJson
        // text is inserted as is, without escaping.
        StringBuilder retorno = new StringBuilder("[");

        for (final Analytics analytics : analyticsList) {
            retorno.append(analytics.getJson()+ ",");
        }

        // Drop the trailing comma, but never the opening bracket
        if (!analyticsList.isEmpty()) {
            retorno.deleteCharAt(retorno.length()-1);
        }
        retorno.append("]");

        return retorno.toString();
    }
}
