/*
 * Runs periodic background syncs between locally stored data and the server, driven by repeating
 * AlarmManager broadcasts. Each static schedule method arms one repeating alarm whose broadcast
 * carries one of the action constants back to this receiver. onReceive dispatches on that action
 * to one sync method, or to all four for the sync-all action. Each sync reads pending rows through
 * the SDK services and fires asynchronous HTTP requests. Inner completion callbacks delete the
 * local schedule or analytics rows only on success, so items that failed are sent again on the
 * next alarm. No sync runs until an account has been stored.
 */
package br.com.taldera.monetize.whitelabel.core.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.taldera.monetize.whitelabel.core.rest.HttpContent;
import br.com.taldera.monetize.whitelabel.core.rest.HttpInteractions;
import br.com.taldera.monetize.whitelabel.core.rest.HttpSignin;
import br.com.taldera.monetize.whitelabel.core.rest.HttpStatistics;
import br.com.taldera.monetize.whitelabel.core.util.CoreConstants;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.enums.OwnerType;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.Analytics;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.DELETE;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.AnalyticsService;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.services.ScheduleService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * These action strings tell the broadcasts apart: the schedule methods set them on the alarm
     * intents, and onReceive compares the received action against each one.
     */
    public static final String RECEIVER_SYNC_ALL = "br.com.taldera.monetize.whitelabel.core.receiver.SCHEDULE_ALL";
    public static final String RECEIVER_CONTENT_LIST = "br.com.taldera.monetize.whitelabel.core.receiver.SCHEDULE_CL";
    public static final String RECEIVER_INTERACTIONS = "br.com.taldera.monetize.whitelabel.core.receiver.SCHEDULE_INTERACTIONS";
    public static final String RECEIVER_SIGNIN = "br.com.taldera.monetize.whitelabel.core.receiver.SCHEDULE_SIGNIN";
    public static final String RECEIVER_ANALYTICS = "br.com.taldera.monetize.whitelabel.core.receiver.SCHEDULE_ANALYTICS";

    public static final String TAG = "WL Schedule";
    /**
     * Loaded lazily by initPreferences and kept in a static field for the life of the process, so
     * later broadcasts and instances reuse the same SharedPreferences handle.
     */
    static SharedPreferences prefs;
    /**
     * Set at the start of every onReceive, before initPreferences reads it.
     */
    Context context;

    /**
     * These hold the view and favorite schedules sent by the last syncInteractions call.
     * OnViewPostCompleted and OnFavoritePostCompleted read these fields when the response arrives
     * instead of capturing their own copy, so reassigning a field before its callback runs changes
     * which rows get removed.
     */
    private List<Schedule> addView;
    private List<Schedule> addFavorite;
    private List<Schedule> removeFavorite;
    private List<Schedule> addAnswer;


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Broadcast Received, now scheduling services...");
        this.context = context;
        initPreferences();
        // Without a stored account nothing is synced. This early return also lets syncAccount call
        // methods on the loaded account without a null check.
        if (AccountService.load() == null) {
            return;
        }

        String action = intent.getAction();
        if (action.contentEquals(RECEIVER_CONTENT_LIST) || action.contentEquals(RECEIVER_INTERACTIONS)
                || action.contentEquals(RECEIVER_SIGNIN) || action.contentEquals(RECEIVER_ANALYTICS)
                || action.contentEquals(RECEIVER_SYNC_ALL)) {

            if (action.contentEquals(RECEIVER_CONTENT_LIST)) {
                syncContentList();
            } else if (action.contentEquals(RECEIVER_SIGNIN)) {
                syncAccount();
            } else if (action.contentEquals(RECEIVER_INTERACTIONS)) {
                syncInteractions();
            } else if (action.contentEquals(RECEIVER_ANALYTICS)) {
                syncAnalytics();
            } else if (action.contentEquals(RECEIVER_SYNC_ALL)) {
                // Sync-all only dispatches the four syncs in this order. Each request runs
                // asynchronously, so their responses may complete in any order.
                syncInteractions();
                syncAccount();
                syncContentList();
                syncAnalytics();
            }
        }
    }


    /**
     * Schedule a sync of analytics using alarm manager
     *
     * @param context
     */
    public static void scheduleAnalytics(Context context) {
        Intent intentReceiver = new Intent(context, AlarmReceiver.class);
        intentReceiver.setAction(AlarmReceiver.RECEIVER_ANALYTICS);
        // FLAG_CANCEL_CURRENT with a fixed request code per sync kind cancels any earlier pending
        // intent of the same kind. Calling this again therefore replaces the alarm instead of
        // adding a second one; the other schedule methods rely on the same rule.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, CoreConstants.SCHDLD_ID_ANL, intentReceiver, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time and wakes the device. On newer Android releases
        // setRepeating alarms are inexact, so the system may shift deliveries to batch them.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + ResourceConstants.ANALYTICS_SYNC_TRIGGERAT,
                ResourceConstants.ANALYTICS_SYNC_INTERVAL, alarmIntent);
    }

    /**
     * Schedule a sync of content list using alarm manager
     *
     * @param context
     */
    public static void scheduleContentList(Context context) {
        Intent intentReceiver = new Intent(context, AlarmReceiver.class);
        intentReceiver.setAction(AlarmReceiver.RECEIVER_CONTENT_LIST);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, CoreConstants.SCHDLD_ID_CTL, intentReceiver, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first content sync comes one hour from now, then one every 30 minutes.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR, alarmIntent);
    }

    /**
     * Schedule a sync of local interactions, using alarm manager.
     *
     * @param context
     */
    public static void scheduleInteractions(Context context) {
        Intent intentReceiver = new Intent(context, AlarmReceiver.class);
        intentReceiver.setAction(AlarmReceiver.RECEIVER_INTERACTIONS);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, CoreConstants.SCHDLD_ID_FAV, intentReceiver, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run comes after 30 seconds and then every 30 seconds, so pending interactions
        // are sent soon after being recorded.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 30000L,
                30000L, alarmIntent);
    }

    /**
     * Schedule a sync of account using alarm manager
     *
     * @param context
     */
    public static void scheduleSignin(Context context) {
        Intent intentReceiver = new Intent(context, AlarmReceiver.class);
        intentReceiver.setAction(AlarmReceiver.RECEIVER_SIGNIN);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, CoreConstants.SCHDLD_ID_SGN, intentReceiver, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first sign-in sync comes two hours from now, then one every 12 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 2 * AlarmManager.INTERVAL_HOUR,
                12 * AlarmManager.INTERVAL_HOUR, alarmIntent);
    }

    /**
     * Sync content list with server
     */
    private void syncContentList() {
        Logger.d("SYNC [Content] Started");
        // The GET runs asynchronously, and the returned list is stored by OnContentGetCompleted.
        HttpContent httpContentList = new HttpContent(new OnContentGetCompleted());
        GET<List<Content>> method = httpContentList.reqGet(0, 0, 0);
        httpContentList.execute(AsyncRequest.req(method));
    }

    /**
     * Sync account by signing in again with the stored user identifier
     */
    private void syncAccount() {
        Logger.d("SYNC [Account] Started");
        AccountInfo account = AccountService.load();
        String identifier = prefs.getString(Config.USER_IDENTIFIER.getValue(), null);

        // The sign-in is skipped when no user identifier was saved in preferences. The msisdn sent
        // with it comes from the stored account.
        if (identifier != null) {
            HttpSignin httpSignin = new HttpSignin(new OnSigninPostCompleted());
            POST<AccountInfo> method = httpSignin.reqPost(identifier, account.getMsisdn(), null);
            httpSignin.execute(AsyncRequest.req(method));
        }
    }

    /**
     * Sync local interactions, such as: content views, content favoriting and unfavoriting, user
     * answer questions, etc.
     */
    private void syncInteractions() {
        Logger.d("SYNC [Interactions] Started");

        addView = ScheduleService.findByInteractionType(InteractionType.VIEW_CONTENT.getIntTyped());
        // Favorites are split by their action flag: rows with true are additions sent by POST, and
        // rows with false are removals sent by DELETE.
        addFavorite = ScheduleService.findByInteractionTypeAndAction(InteractionType.FAVORITE.getIntTyped(), true);
        removeFavorite = ScheduleService.findByInteractionTypeAndAction(InteractionType.FAVORITE.getIntTyped(), false);
        addAnswer = ScheduleService.findByInteractionType(InteractionType.ANSWER.getIntTyped());
        List<Schedule> notificationShowed = ScheduleService.findByInteractionType(InteractionType.NOTIFICATION_SHOWED.getIntTyped());
        List<Schedule> notificationReceived = ScheduleService.findByInteractionType(InteractionType.NOTIFICATION_RECEIVED.getIntTyped());
        List<Schedule> notificationClicked = ScheduleService.findByInteractionType(InteractionType.NOTIFICATION_CLICKED.getIntTyped());
        List<Schedule> notificationDismissed = ScheduleService.findByInteractionType(InteractionType.NOTIFICATION_DISMISSED.getIntTyped());

        // Every call below returns without a request when its list is empty, and each row is
        // deleted locally only by its success callback.
        doPostAddView(addView);
        doPostAddFavorite(addFavorite);
        doDeleteFavorite(removeFavorite);
        doPostAddAnswer(addAnswer);
        doPostInteractions(notificationShowed, OwnerType.NOTIFICATION, InteractionType.NOTIFICATION_SHOWED);
        doPostInteractions(notificationReceived, OwnerType.NOTIFICATION, InteractionType.NOTIFICATION_RECEIVED);
        doPostInteractions(notificationClicked, OwnerType.NOTIFICATION, InteractionType.NOTIFICATION_CLICKED);
        doPostInteractions(notificationDismissed, OwnerType.NOTIFICATION, InteractionType.NOTIFICATION_DISMISSED);
    }

    /**
     * Sync local analytics event report for server updating
     */
    private void syncAnalytics() {
        Logger.d("SYNC [Analytics] Started");

        List<Analytics> analytics = AnalyticsService.findAll();
        // With no stored events, no request is made.
        if (analytics.size() > 0) {
            HttpStatistics httpStatistics = new HttpStatistics(new OnStatisticsPostCompleted());
            POST<String> method = httpStatistics.reqPost(analytics);
            httpStatistics.execute(AsyncRequest.req(method));
        }
    }

    /**
     * Collects each schedule's external id in list order. An empty input gives an empty list.
     */
    private List<String> getExternalIdList(List<Schedule> scheduleList) {
        List<String> externalIds = new ArrayList<>();
        if (!scheduleList.isEmpty()) {

            for (Schedule s : scheduleList) {
                externalIds.add(s.getExternalId());
            }
        }

        return externalIds;
    }

    /**
     * Sends all pending views in one request with the fixed value "1". OnViewPostCompleted then
     * removes them by id and view type.
     */
    private void doPostAddView(List<Schedule> scheduleList) {
        if (scheduleList.size() > 0) {
            List<String> externalIds = getExternalIdList(scheduleList);
            HttpInteractions httpInteractions = new HttpInteractions(new OnViewPostCompleted());
            POST<Void> method = httpInteractions.reqPost(externalIds, InteractionType.VIEW_CONTENT.getWordTyped(), "1");
            httpInteractions.execute(AsyncRequest.req(method));
        }
    }

    /**
     * Like doPostAddView, this sends one batched POST for all added favorites, which
     * OnFavoritePostCompleted clears.
     */
    private void doPostAddFavorite(List<Schedule> scheduleList) {
        if (scheduleList.size() > 0) {
            List<String> externalIds = getExternalIdList(scheduleList);
            HttpInteractions httpInteractions = new HttpInteractions(new OnFavoritePostCompleted());
            POST<Void> method = httpInteractions.reqPost(externalIds, InteractionType.FAVORITE.getWordTyped(), "1");
            httpInteractions.execute(AsyncRequest.req(method));
        }
    }

    /**
     * Each answer goes in its own request because every schedule carries its own value. The
     * callback receives that schedule, so exactly that row is removed on success.
     */
    private void doPostAddAnswer(List<Schedule> scheduleList) {
        if (scheduleList.size() > 0) {
            for (Schedule s : scheduleList) {
                HttpInteractions httpInteractions = new HttpInteractions(new OnAnswerPostCompleted(s));
                ArrayList<String> externalIds = new ArrayList<>();
                externalIds.add(s.getExternalId());
                POST<Void> method = httpInteractions.reqPost(externalIds, InteractionType.ANSWER.getWordTyped(), s.getValue());
                httpInteractions.execute(AsyncRequest.req(method));
            }
        }
    }

    /**
     * Sends one DELETE per external id, each with a callback bound to its key. A failed delete
     * therefore leaves only its own row in place for the next run.
     */
    private void doDeleteFavorite(List<Schedule> scheduleList) {
        if (scheduleList.size() > 0) {
            List<String> externalIds = getExternalIdList(scheduleList);
            for (String key : externalIds) {
                HttpInteractions httpInteractions = new HttpInteractions(new OnFavoriteDeleteCompleted(key));
                DELETE<Void> method = httpInteractions.reqDelete(key, InteractionType.FAVORITE.getWordTyped());
                httpInteractions.execute(AsyncRequest.req(method));
            }
        }
    }

    /**
     * Posts any interaction, given the owner of interaction, the
     * type of interaction and a list of schedules with interaction data.
     *
     * @param scheduleList    list of schedules with ID's that needs to be send
     * @param ownerType       type of the ID (Content, Question, Notification )
     * @param interactionType type of the interaction (View, favorite of unfavorite, Etc)
     */
    private void doPostInteractions(List<Schedule> scheduleList, OwnerType ownerType, InteractionType interactionType) {
        if (scheduleList.size() > 0) {
            List<String> externalIds = getExternalIdList(scheduleList);
            List<String> values = getValueList(scheduleList);
            // Both lists are built from the same schedules in the same order, so position i pairs
            // an id with its value. When the sizes differ, nothing is sent and the rows stay
            // stored.
            if (externalIds.size() != values.size()) {
                Logger.e("Error posting interactions [%s] [%s]: lists have different size.", ownerType.getValue(), interactionType.getWordTyped());
            } else {
                // The callback keeps the same list that was sent, so only those rows are removed
                // by id and interaction type.
                HttpInteractions httpInteractions = new HttpInteractions(new OnInteractionPostCompleted(scheduleList, interactionType));
                POST<Void> method = httpInteractions.reqPost(externalIds, ownerType, interactionType.getWordTyped(), values);
                httpInteractions.execute(AsyncRequest.req(method));
            }
        }

    }

    /**
     * Collects each schedule's value in list order, matching getExternalIdList position by
     * position.
     */
    private List<String> getValueList(List<Schedule> scheduleList) {
        List<String> values = new ArrayList<>();
        if (!scheduleList.isEmpty()) {

            for (Schedule s : scheduleList) {
                values.add(s.getValue());
            }
        }
        return values;
    }

    private void initPreferences() {
        // Only the first call in the process creates the handle, using the context stored by
        // onReceive.
        if (prefs == null) {
            prefs = this.context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
        }
    }

    private class OnSigninPostCompleted extends OnHttpTaskCompleted<AccountInfo> {
        @Override
        public void onSuccess(Response<AccountInfo> acc) {
            // The returned account replaces the stored one only when the response has a body.
            if (acc.isNotEmpty()) {
                AccountService.save(acc.getBody());
            }
        }
    }

    private class OnContentGetCompleted extends OnHttpTaskCompleted<List<Content>> {
        public OnContentGetCompleted() {
            super();
        }

        @Override
        public void onSuccess(Response<List<Content>> obj) {

            // Received content is saved or updated locally. An empty response leaves local content
            // unchanged.
            if (obj.isNotEmpty()) {
                ContentService.saveOrUpdate(obj.getBody());
            }
        }
    }

    private class OnViewPostCompleted extends OnHttpTaskCompleted<Void> {
        @Override
        public void onSuccess(Response<Void> response) {
            // Reads the addView field as it is when the response arrives and removes each id with
            // the view interaction type.
            List<String> externalIds = getExternalIdList(addView);
            for (String key : externalIds) {
                int interactionTypeId = InteractionType.VIEW_CONTENT.getIntTyped();
                ScheduleService.remove(key, interactionTypeId);
            }
        }

    }

    private class OnFavoritePostCompleted extends OnHttpTaskCompleted<Void> {
        @Override
        public void onSuccess(Response<Void> response) {
            // Reads the addFavorite field at completion time and removes each sent id with the
            // favorite interaction type.
            List<String> externalIds = getExternalIdList(addFavorite);
            for (String key : externalIds) {
                int interactionTypeId = InteractionType.FAVORITE.getIntTyped();
                ScheduleService.remove(key, interactionTypeId);
            }
        }

    }

    private class OnAnswerPostCompleted extends OnHttpTaskCompleted<Void> {
        private Schedule schedule;

        public OnAnswerPostCompleted(Schedule schedule) {
            this.schedule = schedule;
        }

        @Override
        public void onSuccess(Response<Void> response) {
            // Removes the single answer row this callback was created for.
            ScheduleService.remove(schedule);
        }
    }

    private class OnInteractionPostCompleted extends OnHttpTaskCompleted<Void> {
        private InteractionType interactionType;
        private List<Schedule> scheduleList;

        public OnInteractionPostCompleted(List<Schedule> scheduleList, InteractionType interactionType) {
            this.scheduleList = scheduleList;
            this.interactionType = interactionType;
        }

        @Override
        public void onSuccess(Response<Void> response) {
            List<String> externalIds = getExternalIdList(scheduleList);

            for (String key : externalIds) {
                ScheduleService.remove(key, interactionType.getIntTyped());
            }
        }
    }

    private class OnFavoriteDeleteCompleted extends OnHttpTaskCompleted<Void> {
        private String key;

        public OnFavoriteDeleteCompleted(String key) {
            this.key = key;
        }

        @Override
        public void onSuccess(Response<Void> response) {
            // Removes the local favorite row for this key once the server accepted the delete.
            int interactionTypeId = InteractionType.FAVORITE.getIntTyped();
            ScheduleService.remove(key, interactionTypeId);
        }

    }

    private class OnStatisticsPostCompleted extends OnHttpTaskCompleted<String> {
        @Override
        public void onSuccess(Response<String> response) {
            // All stored analytics events are removed, but only when the reply has a body.
            if (response.isNotEmpty()) {
                AnalyticsService.removeAll();
            }
        }

        /**
         * Errors are ignored, leaving stored events in place for the next scheduled run.
         */
        @Override
        public void onError(Response<String> response) {
        }
    }
}
