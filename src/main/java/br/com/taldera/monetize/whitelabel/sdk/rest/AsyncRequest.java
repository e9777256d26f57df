/*
 * Runs one REST call described by a Request on an Android background thread and reports the
 * outcome to an OnHttpTaskCompleted listener. doInBackground picks a helper by the request's verb.
 * Each helper builds an Apache HttpClient request with the request's headers and optional JSON
 * body, then executeAndReturn sends it, reads the body as text and converts it to the typed result
 * with the shared Jackson mapper. Transport, parsing and unexpected failures are logged and
 * replaced by a synthetic 500 response. onPostExecute then sends codes 200 to 207 to onSuccess and
 * all other codes to onError.
 */
package br.com.taldera.monetize.whitelabel.sdk.rest;

import android.content.Context;
import android.os.AsyncTask;

import br.com.taldera.monetize.whitelabel.sdk.rest.core.Request;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.logging.HttpLogger;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.MapType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is the converted body type carried by both the Request and the Response; a task handles only
 * the first request passed to execute.
 */
public class AsyncRequest<T> extends AsyncTask<Request<T>, Void, Response<T>> {

    public final static String FILTER_TAG = "FILTER_TAG.ASYNC_REQUEST";
    protected static Context context;
    private static final String INTERNAL_SERVER_ERROR_REASON_PHRASE = "Internal Server Error";
    private static final Logger log = LoggerFactory.getLogger(AsyncRequest.class);
    /**
     * Shared by every task and configured once in the static block below before any request can
     * use it.
     */
    private static final ObjectMapper om = new ObjectMapper();

    static {
        // JSON fields that the target class does not declare are ignored instead of failing the
        // whole response.
        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Jackson will not make non-public constructors, fields or setters accessible, so only
        // public members of target classes can be populated.
        om.configure(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
    }

    /**
     * MUST call this method.
     * Call this method on class onCreate like below:
     * {@code
     * public class MyActivity extends Activity {
     *
     * @Override protected void onCreate(Bundle savedInstanceState) {
     * super.onCreate(savedInstanceState);
     * setContentView(R.layout.activity_my);
     * AsyncRequest.init(this);
     * }
     * }
     */
    public static final void init(Context context) {
        AsyncRequest.context = context;
    }

    /**
     * Must be non-null, because onPostExecute calls it without a check.
     */
    private OnHttpTaskCompleted<T> taskCompleted;

    /**
     * Used for asynchronous use.
     */
    public AsyncRequest(OnHttpTaskCompleted<T> taskCompleted) { /* Usually the activity that will perform the call. */
        this.taskCompleted = taskCompleted;
    }

    @Override
    protected void onPostExecute(Response<T> r) {
        super.onPostExecute(r);

        // Only status codes 200 through 207 count as success; 3xx, 4xx and 5xx codes and the
        // synthetic 500 from a failure all go to onError. For example, a 404 whose body parsed is
        // still delivered through onError with that body set.
        switch (r.getErrorCode()) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
                taskCompleted.onSuccess(r);
                break;
            default:
                taskCompleted.onError(r);
                break;
        }

    }

    @Override
    protected Response<T> doInBackground(Request<T>... params) {

        // Further varargs are ignored, which is why req() wraps a single request into an array.
        Request<T> r = params[0];
        Response<T> rs = null;

        try {
            log.info("Starting request. {}, {}", r.getUrl(), r);
            switch (r.getMethod()) {
                case GET:
                    rs = doGET(r);
                    break;
                case POST:
                    rs = doPOST(r);
                    break;
                case PUT:
                    rs = doPUT(r);
                    break;
                case DELETE:
                    rs = doDELETE(r);
                    break;
            }

        } catch (Exception e) {
            // Catches what the helpers let through, such as a MalformedURLException from getUrl in
            // the log line above, and turns it into a 500 response instead of failing the task.
            log.error("Error on request. {}", r, e);
            rs = newInternalServerError();
        }

        return rs;

    }

    /**
     * Sends the request with a new DefaultHttpClient for each call and fills the Response in this
     * order: body first, then status code and reason. Because the body is converted before the
     * status is recorded, a body that cannot be mapped to returnType raises an IOException and the
     * whole call becomes a 500, even if the server answered 200 or 404. mainType and subType
     * matter only for List and Map return types; see getBody.
     */
    private static final <T> Response<T> executeAndReturn(HttpRequestBase base_request, Class<T> returnType, Class<?> mainType, Class<?> subType) {

        Response<T> response;

        try {
            HttpLogger.info(base_request);
            response = new Response<T>();

            HttpClient client = new DefaultHttpClient();
            HttpResponse base_response = client.execute(base_request);

            StatusLine status = base_response.getStatusLine();

            HttpEntity entity = base_response.getEntity();
            // Null when the response carries no entity; getBody then leaves the body unset.
            String raw_body = getRawBody(entity);
            HttpLogger.info(base_response, raw_body);

            response.setBody(getBody(raw_body, returnType, mainType, subType));

            response.setErrorCode(status.getStatusCode());
            response.setReason(status.getReasonPhrase());

        } catch (ClientProtocolException e) {
            log.error("Error on request. {}", base_request, e);
            response = newInternalServerError();
        } catch (IOException e) {
            // JsonMappingException and JsonParseException rethrown by getBody are IOExceptions, so
            // they also end here.
            log.error("Error on request. {}", base_request, e);
            response = newInternalServerError();
        }

        return response;

    }

    /**
     * Builds a GET with the request's headers, including the default JSON Content-Type and Accept
     * set by Request, and no body. Any exception, such as a malformed built URL, becomes a 500
     * response.
     */
    private static final <T> Response<T> doGET(Request<T> r) {

        Response<T> response;

        try {
            String url = r.getUrl().toExternalForm();
            HttpGet base_request = new HttpGet(url);
            base_request.setHeaders(headers(r));
            response = executeAndReturn(base_request, r.getReturnType(), r.getMainType(), r.getSubType());
        } catch (Exception e) {
            // Also prints the trace to standard error; the other verbs only log.
            e.printStackTrace();
            log.error("Failed on GET request. {}", r, e);
            response = newInternalServerError();
        }

        return response;

    }

    /**
     * Same as doGET plus a body: getRawData serializes the request's data to JSON, which is sent
     * as UTF-8 text. When data is null, or serialization failed and getRawData returned null, the
     * POST is sent with no entity.
     */
    private static final <T> Response<T> doPOST(Request<T> r) {

        Response<T> response;

        try {
            String url = r.getUrl().toExternalForm();
            HttpPost base_request = new HttpPost(url);
            base_request.setHeaders(headers(r));

            String body = r.getRawData();

            if (body != null) {
                HttpEntity entity = new StringEntity(body, "UTF-8");
                base_request.setEntity(entity);
            }

            response = executeAndReturn(base_request, r.getReturnType(), r.getMainType(), r.getSubType());

        } catch (Exception e) {
            log.error("Failed on POST request. {}", r, e);
            response = newInternalServerError();
        }

        return response;

    }

    /**
     * Same as doPOST apart from the HTTP verb, with the same rule for a null body.
     */
    private static final <T> Response<T> doPUT(Request<T> r) {

        Response<T> response;

        try {
            String url = r.getUrl().toExternalForm();
            HttpPut base_request = new HttpPut(url);
            base_request.setHeaders(headers(r));

            String body = r.getRawData();

            if (body != null) {
                HttpEntity entity = new StringEntity(body, "UTF-8");
                base_request.setEntity(entity);
            }

            response = executeAndReturn(base_request, r.getReturnType(), r.getMainType(), r.getSubType());

        } catch (Exception e) {
            log.error("Failed on PUT request. {}", r, e);
            response = newInternalServerError();
        }

        return response;

    }

    /**
     * Like doGET, it sends headers only; any data set on the request is not sent.
     */
    private static final <T> Response<T> doDELETE(Request<T> r) {

        Response<T> response;

        try {
            String url = r.getUrl().toExternalForm();
            HttpDelete base_request = new HttpDelete(url);
            base_request.setHeaders(headers(r));
            response = executeAndReturn(base_request, r.getReturnType(), r.getMainType(), r.getSubType());
        } catch (Exception e) {
            log.error("Failed on DELETE request. {}", r, e);
            response = newInternalServerError();
        }

        return response;

    }

    /**
     * Synthetic failure response with code 500 and the reason phrase above, so onPostExecute
     * routes it to onError.
     */
    private static final <T> Response<T> newInternalServerError() {
        Response<T> response = new Response<T>();
        response.setErrorCode(500);
        response.setReason(INTERNAL_SERVER_ERROR_REASON_PHRASE);
        return response;
    }

    /**
     * Copies every header entry of the request, including the JSON defaults and AppAuthentication,
     * into Apache headers; a null request gives an empty array. Names cannot repeat because the
     * source is a map keyed by name.
     */
    private static final <T> Header[] headers(Request<T> r) {

        List<Header> h = new ArrayList<Header>();

        if (r != null) {
            Map<String, String> ph = r.getHeaderParams();
            if (!ph.isEmpty()) {
                for (Map.Entry<String, String> e : ph.entrySet()) {
                    h.add(new BasicHeader(e.getKey(), e.getValue()));
                }
            }
        }

        return h.toArray(new Header[h.size()]);
    }

    /**
     * Reads the whole entity as one string; a read failure is logged and rethrown, so
     * executeAndReturn turns it into a 500.
     */
    private static final String getRawBody(HttpEntity entity) throws IOException {

        String body = null;

        if (entity != null) {
            try {
                body = EntityUtils.toString(entity);
            } catch (IOException e) {
                log.error("Unprocessable entity.", e);
                throw e;
            }
        } else {
            log.info("Body was not found.");
        }

        return body;
    }

    /**
     * Chooses a conversion by returnType, checked in this order: Void gives no body; List or a
     * supertype gives a List of mainType; Map or a supertype gives a Map with mainType keys and
     * subType values; String returns the raw text unchanged; any other class is read as one JSON
     * value. For example, returnType from listClass() with mainType User turns a JSON array of
     * objects into a List of User.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static final <T> T getBody(String raw_body, Class<T> returnType, Class<?> mainType, Class<?> subType) throws IOException {

        T body = null;

        if (raw_body != null) {
            if (!returnType.equals(Void.class)) {
                try {
                    // isAssignableFrom runs opposite to instanceof: it is true when returnType is
                    // List itself or any supertype of List.
                    if (returnType.isAssignableFrom(List.class)) {
                        CollectionType ct = om.getTypeFactory().constructCollectionType(List.class, mainType);
                        body = (T) om.readValue(raw_body, ct);
                    } else if (returnType.isAssignableFrom(Map.class)) {
                        MapType mt = om.getTypeFactory().constructMapType(Map.class, mainType, subType);
                        body = (T) om.readValue(raw_body, mt);
                    } else if (!returnType.isAssignableFrom(String.class)) {
                        body = om.readValue(raw_body, returnType);
                    } else {
                        body = cast(raw_body);
                    }
                } catch (JsonMappingException e) {
                    // Each catch only logs a more specific message before rethrowing, so the
                    // caller builds the response.
                    log.error("Mapping errors.", e);
                    throw e;
                } catch (JsonParseException e) {
                    log.error("Parsing errors.", e);
                    throw e;
                } catch (IOException e) {
                    log.error("Unprocessable entity.", e);
                    throw e;
                }
            } else {
                log.info("[{}] type used. No return is necessary.", returnType);
            }
        } else {
            log.info("Body was not found for type[{}].", returnType);
        }

        return body;
    }

    @SuppressWarnings("unchecked")
    public static final <T> T cast(Object obj) {
        return (T) obj;
    }

    /**
     * Wraps one request in an array for the varargs execute call; generic arrays cannot be created
     * directly, so it goes through a raw Request array.
     */
    public static final <T> Request<T>[] req(Request<?> req) {
        List<T> bag = new ArrayList<T>();
        bag.add(cast(req));
        return bag.toArray(new Request[bag.size()]);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static <T> Class<List<T>> listClass() {
        return (Class) List.class;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static <K, V> Class<Map<K, V>> mapClass() {
        return (Class) Map.class;
    }

    /**
     * Runs the pre, background and post steps synchronously on the calling thread, so the listener
     * is called before this method returns.
     */
    public void executeOnSameThread(Request<T>... params) {
        onPreExecute();
        onPostExecute(doInBackground(params));
    }

}
