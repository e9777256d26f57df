/*
 * Demo screen whose button handlers drive the notification services. Each handler builds a fresh
 * service bound to this activity, runs one operation (start periodic sync, schedule, create, list,
 * rewrite or delete) and reports the outcome in a short toast. Create and update share one JSON
 * template whose timestamps are computed at call time, so each notification it produces is due a
 * few seconds after the tap. Periodic sync first loads the stored settings, or creates and saves
 * defaults on first use, and hands them to the account service.
 */
package com.taldera.monetize.znotification.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taldera.monetize.znotification.R;
import com.taldera.monetize.znotification.account.exception.AccountNotFoundException;
import com.taldera.monetize.znotification.interfaces.impl.DefaultZNotificationBehaviorFactory;
import com.taldera.monetize.znotification.interfaces.impl.DefaultZNotificationBuilder;
import com.taldera.monetize.znotification.interfaces.impl.DefaultZNotificationResourcesSync;
import com.taldera.monetize.znotification.interfaces.impl.DefaultZNotificationSync;
import com.taldera.monetize.znotification.model.DataResult;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.model.ZNotificationSettings;
import com.taldera.monetize.znotification.service.AccountService;
import com.taldera.monetize.znotification.service.ZNotificationService;
import com.taldera.monetize.znotification.service.ZNotificationSettingsService;

import java.util.Date;
import java.util.List;

public class SampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_activity);
    }

    /**
     * The single View parameter matches the signature Android requires for click handlers declared
     * in a layout; the same holds for the other public handlers below.
     */
    public void startPeriodicSync(View view) {
        try {
            // Settings are resolved before the account service is built, which may write defaults
            // to storage. An AccountNotFoundException from construction or from starting the sync
            // ends in an error toast instead of a crash.
            AccountService accountService = new AccountService(this, getZNotificationSettings());
            accountService.startPeriodicSync();
        }catch (AccountNotFoundException e){
            Toast.makeText(this, "Error on start periodic sync!", Toast.LENGTH_SHORT).show();
        }
    }

    public void schedule(View view) {
        ZNotificationService service = new ZNotificationService(this);
        service.scheduleZNotifications();
        Toast.makeText(this, "Notifications scheduled!", Toast.LENGTH_SHORT).show();
    }

    public void create(View view) {
        ZNotificationService service = new ZNotificationService(this);
        ZNotification zNotification = service.parseFromJson(getNotificationAsJSON());
        // The result's message replaces the success text only when the result reports not ok.
        DataResult<ZNotification> result = service.createOrUpdate(zNotification);

        String msg = "notification created!";
        if (result.isNotOk()) {
            msg = result.getMessage();
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void retrieve(View view) {
        StringBuilder sb = new StringBuilder("list notifications:\n");
        ZNotificationService service = new ZNotificationService(this);
        // Builds one line per stored notification after the header. For example, stored ids 1 and
        // 2 give "list notifications:\nid: 1\nid: 2\n"; an empty list shows only the header.
        List<ZNotification> result = service.retrieveAll().getQueryResult();

        for (ZNotification zNotification : result) {
            sb.append("id: ").append(zNotification.getId()).append('\n');
        }

        Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
    }

    public void update(View view) {
        ZNotificationService service = new ZNotificationService(this);
        List<ZNotification> result = service.retrieveAll().getQueryResult();

        for (ZNotification zNotification : result) {
            // Each stored notification receives a newly generated payload, so its times move to a
            // few seconds after this call.
            zNotification.setNotificationAsJSON(getNotificationAsJSON());
            service.update(zNotification);
        }

        Toast.makeText(this, "all notifications updated", Toast.LENGTH_SHORT).show();
    }

    public void delete(View view) {
        new ZNotificationService(this).deleteAll();
        Toast.makeText(this, "all notifications deleted", Toast.LENGTH_SHORT).show();
    }

    private ZNotificationSettings getZNotificationSettings(){
        ZNotificationSettings settings;
        ZNotificationSettingsService service = new ZNotificationSettingsService(this);

        DataResult<ZNotificationSettings> result = service.retrieveAll();
        // Only the first stored settings entry is used. The isOkAndNotEmpty check is what makes
        // get(0) reachable only when at least one entry exists.
        if(result.isOkAndNotEmpty()){
            settings = result.getQueryResult().get(0);
        }else{
            // First-use defaults include a 5-second sync interval and the default implementation
            // classes. Saving them through service.create lets later calls take the stored branch
            // instead of rebuilding them.
            settings = new ZNotificationSettings();
            settings.setSmallIconId(R.drawable.znotification_example_account_icon);
            settings.setPeriodicSyncIntervalInSeconds(5L);
            settings.setAccountType(this.getResources().getString(R.string.znotification_example_account_type));
            settings.setAccountUsername(this.getResources().getString(R.string.znotification_example_account_username));
            settings.setPackageName("com.taldera.monetize.znotification.view");
            settings.setZNotificationBehaviorFactoryClass(DefaultZNotificationBehaviorFactory.class);
            settings.setZNotificationBuilderClass(DefaultZNotificationBuilder.class);
            settings.setZNotificationSyncClass(DefaultZNotificationSync.class);
            settings.setZNotificationResourcesSyncClass(DefaultZNotificationResourcesSync.class);
            service.create(settings);
        }

        return settings;
    }

    private String getNotificationAsJSON() {
        // Each timestamp comes from its own currentTimeMillis call, so dateTime is about 3 seconds
        // ahead and the tolerance about 6. For example, a clock reading of 1000000 ms gives
        // 1003000 and 1006000. Both are written as quoted strings of epoch milliseconds.
        Date dateTime = new Date(System.currentTimeMillis() + 3000L);
        Date dateTimeTolerance = new Date(System.currentTimeMillis() + 6000L);

        return  "{\n" +
                "\t\"externalId\": \"EXTERNAL_ID\",\n" +
                "\t\"offset\": 123456789,\n" +
                "\t\"profile\": 1,\n" +
                "\t\"type\": 1,\n" +
                "\t\"dateTime\": \"" + dateTime.getTime() + "\",\n" +
                "\t\"dateTimeTolerance\": \"" + dateTimeTolerance.getTime() + "\",\n" +
                "\t\"contentExternalId\": \"CONTENT_EXTERNAL_ID\",\n" +
                "\t\"link\": \"http://www.sample-vendor.example\",\n" +
                "\t\"contentTitle\": \"Content Title\",\n" +
                "\t\"contentText\": \"Content Text\",\n" +
                "\t\"contentLargeText\": \"Content Large Text\",\n" +
                "\t\"subText\": \"Sub Text\",\n" +
                "\t\"largeIcon\": \"http://storage.sample-vendor.example/group/default-icon.png\",\n" +
                "\t\"contentPicture\": \"http://www.sample-vendor.example/uploads/sample-picture.png\"\n" +
                "}";
    }
}
