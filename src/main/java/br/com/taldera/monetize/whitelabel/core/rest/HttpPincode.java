/*
 * Builds the two calls of pincode verification for the stored account. reqSend posts a phone
 * number to the send_pincode resource, and reqValidate posts an id together with a pincode to
 * validate_pincode. Both send a small map body, expect a PincodeResponse and sign with the access
 * key from AccountService.load. On a malformed URL either method logs and returns null.
 */
package br.com.taldera.monetize.whitelabel.core.rest;

import android.util.Log;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.pincode.PincodeResponse;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.MsisdnUtil;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class HttpPincode extends AsyncRequest<PincodeResponse> {
    private static final String TAG = "TAG." + HttpPincode.class.getSimpleName();

    public HttpPincode(OnHttpTaskCompleted<PincodeResponse> listener) {
        super(listener);
    }

    public POST<PincodeResponse> reqValidate(String id, String pincode) {
        POST<PincodeResponse> request = null;

        try {
            AccountInfo accountInfo = AccountService.load();
            request = new POST<>(ResourceConstants.API_HOST, "/recipients/validate_pincode", PincodeResponse.class);
            Map<String, Object> data = new HashMap<>();
            // id and pincode are sent exactly as given, without the formatting that reqSend
            // applies to the phone number.
            data.put("id", id);
            data.put("pincode", pincode);
            request.setData(data);
            request.setAccessKey(accountInfo.getAccessKey());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }

    public POST<PincodeResponse> reqSend(String msisdn) {
        POST<PincodeResponse> request = null;

        try {
            AccountInfo accountInfo = AccountService.load();
            request = new POST<>(ResourceConstants.API_HOST, "/recipients/send_pincode", PincodeResponse.class);
            Map<String, Object> data = new HashMap<>();
            // The number is normalised to the LARGE format before sending. HttpSignin and
            // HttpTarget use the same format, so these calls send the phone number in one shape.
            data.put("msisdn", MsisdnUtil.format(msisdn, MsisdnUtil.FormatType.LARGE));
            request.setData(data);
            request.setAccessKey(accountInfo.getAccessKey());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }
}
