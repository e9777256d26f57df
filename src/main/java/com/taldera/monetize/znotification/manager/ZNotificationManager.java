/*
 * Collects notification settings from the host app, validates them, stores them and starts a
 * periodic account sync. The settings are gathered into one in-memory ZNotificationSettings,
 * either through the setters or through the nested Builder, whose build runs the validation. start
 * validates, merges the stored row's id and offset into that object, saves it and then starts the
 * sync. stopAndCancelNotifications stops the sync, cancels and deletes the notifications, and
 * deletes the settings rows.
 */
package com.taldera.monetize.znotification.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taldera.monetize.znotification.account.exception.AccountNotFoundException;
import com.taldera.monetize.znotification.interfaces.IZNotificationBehaviorFactory;
import com.taldera.monetize.znotification.interfaces.IZNotificationBuilder;
import com.taldera.monetize.znotification.interfaces.IZNotificationResourcesSync;
import com.taldera.monetize.znotification.interfaces.IZNotificationSync;
import com.taldera.monetize.znotification.interfaces.impl.DefaultZNotificationBehaviorFactory;
import com.taldera.monetize.znotification.interfaces.impl.DefaultZNotificationBuilder;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.DataResult;
import com.taldera.monetize.znotification.model.ZNotificationSettings;
import com.taldera.monetize.znotification.service.AccountService;
import com.taldera.monetize.znotification.service.ZNotificationService;
import com.taldera.monetize.znotification.service.ZNotificationSettingsService;

public class ZNotificationManager {

    private Context context;
    /**
     * The single settings object that every setter changes and that start saves; only its id and
     * offset are ever taken from storage.
     */
    private ZNotificationSettings settings;

    public ZNotificationManager(Context context) {
        this.context = context;
        // The offset starts at 0 and the behaviour factory and builder classes get defaults, so
        // only the two sync classes and the scalar fields still have to be set before start or
        // build.
        this.settings = new ZNotificationSettings();
        this.settings.setOffset(0l);
        this.setZNotificationBehaviorFactoryClass(DefaultZNotificationBehaviorFactory.class);
        this.setZNotificationBuilderClass(DefaultZNotificationBuilder.class);
    }

    protected ZNotificationSettings getZNotificationSettings() {
        return this.settings;
    }

    /**
     * These protected accessors let a subclass supply its own settings or services; each service
     * getter builds a new instance on every call.
     */
    protected ZNotificationSettingsService getZNotificationSettingsService() {
        return new ZNotificationSettingsService(this.context);
    }

    protected ZNotificationService getZNotificationService() {
        return new ZNotificationService(context);
    }

    public void setSmallIconId(Integer smallIconId) {
        this.getZNotificationSettings().setSmallIconId(smallIconId);
    }

    public void setPeriodicSyncIntervalInSeconds(Long periodicSynIntervalInSeconds) {
        this.getZNotificationSettings().setPeriodicSyncIntervalInSeconds(periodicSynIntervalInSeconds);
    }

    public void setAccountType(String accountType) {
        this.getZNotificationSettings().setAccountType(accountType);
    }

    public void setAccountUsername(String accountUsername) {
        this.getZNotificationSettings().setAccountUsername(accountUsername);
    }

    public void setContentAuthority(String contentAuthority) {
        this.getZNotificationSettings().setContentAuthority(contentAuthority);
    }

    public void setPackageName(String packageName) {
        this.getZNotificationSettings().setPackageName(packageName);
    }

    public void setZNotificationSyncClass(Class<? extends IZNotificationSync> zNotificationSyncClass) {
        this.getZNotificationSettings().setZNotificationSyncClass(zNotificationSyncClass);
    }

    public void setZNotificationResourcesSyncClass(Class<? extends IZNotificationResourcesSync> zNotificationResourcesSyncClass) {
        this.getZNotificationSettings().setZNotificationResourcesSyncClass(zNotificationResourcesSyncClass);
    }

    public void setZNotificationBehaviorFactoryClass(Class<? extends IZNotificationBehaviorFactory> zNotificationBehaviorFactoryClass) {
        this.getZNotificationSettings().setZNotificationBehaviorFactoryClass(zNotificationBehaviorFactoryClass);
    }

    public void setZNotificationBuilderClass(Class<? extends IZNotificationBuilder> zNotificationBuilderClass) {
        this.getZNotificationSettings().setZNotificationBuilderClass(zNotificationBuilderClass);
    }

    /**
     * Order matters: validate throws a RuntimeException before anything is written, and the
     * settings are saved before the sync starts. Returns false only when the account cannot be
     * found; validation failures propagate.
     */
    public boolean start() {
        this.validate(this.getZNotificationSettings());
        this.createOrUpdateZNotificationSettings(this.getZNotificationSettings());
        return this.startPeriodicSync(this.getZNotificationSettings());
    }

    protected void createOrUpdateZNotificationSettings(ZNotificationSettings zNotificationSettings) {
        ZNotificationSettingsService zNotificationSettingsService = this.getZNotificationSettingsService();
        // Only the first stored row is used. Copying its id makes createOrUpdate overwrite that
        // row instead of adding another, and copying its offset keeps the sync position. For
        // example, a stored row with id 3 and offset 1200 leaves this object at id 3 and offset
        // 1200 whatever the other fields hold.
        DataResult<ZNotificationSettings> dataResult = zNotificationSettingsService.retrieveAll();
        if (dataResult.isOkAndNotEmpty()) {
            zNotificationSettings.setId(dataResult.getQueryResult().get(0).getId());
            zNotificationSettings.setOffset(dataResult.getQueryResult().get(0).getOffset());
        }
        // When nothing is stored, this class leaves the id unset and the offset at its constructor
        // value of 0.
        zNotificationSettingsService.createOrUpdate(zNotificationSettings);
    }

    protected boolean startPeriodicSync(ZNotificationSettings zNotificationSettings) {
        // An AccountNotFoundException is logged and turned into false; any other exception from
        // AccountService propagates.
        boolean started = false;
        try {
            new AccountService(this.context, zNotificationSettings).startPeriodicSync();
            started = true;
        } catch (AccountNotFoundException e) {
            ZNotificationLog.e("ZNotificationManager.startPeriodicSync(ZNotificationSettings)", e);
        }
        return started;
    }

    public void stopAndCancelNotifications() {
        // Uses the in-memory settings to say which sync to stop, then removes every notification
        // and every stored settings row.
        new AccountService(this.context, this.getZNotificationSettings()).stopPeriodicSync();
        new ZNotificationService(this.context).cancelAndDeleteAllZNotifications();
        new ZNotificationSettingsService(this.context).deleteAll();
    }

    /**
     * The checks run in a fixed order, and the first missing value throws a RuntimeException that
     * names it. Null and zero are rejected for the icon id and the interval, and null or empty
     * strings are rejected for the account type, username, content authority and package name.
     */
    protected void validate(ZNotificationSettings zNotificationSettings) {
        if (zNotificationSettings.getZNotificationBehaviorFactoryClass() == null) {
            throw new RuntimeException("zNotificationBehaviorFactoryClass cannot be null");
        }
        if (zNotificationSettings.getZNotificationBuilderClass() == null) {
            throw new RuntimeException("zNotificationBuilderClass cannot be null");
        }
        if (zNotificationSettings.getZNotificationSyncClass() == null) {
            throw new RuntimeException("zNotificationSyncClass cannot be null");
        }
        if (zNotificationSettings.getZNotificationResourcesSyncClass() == null) {
            throw new RuntimeException("zNotificationResourcesSyncClass cannot be null");
        }
        if (zNotificationSettings.getSmallIconId() == null || zNotificationSettings.getSmallIconId() == 0) {
            throw new RuntimeException("smallIconId cannot be null or zero");
        }
        if (zNotificationSettings.getPeriodicSyncIntervalInSeconds() == null || zNotificationSettings.getPeriodicSyncIntervalInSeconds() == 0) {
            throw new RuntimeException("periodicSyncIntervalInSeconds cannot be null or zero");
        }
        if (TextUtils.isEmpty(zNotificationSettings.getAccountType())) {
            throw new RuntimeException("accountType cannot be null or empty");
        }
        if (TextUtils.isEmpty(zNotificationSettings.getAccountUsername())) {
            throw new RuntimeException("accountUsername cannot be null or empty");
        }
        if (TextUtils.isEmpty(zNotificationSettings.getContentAuthority())) {
            throw new RuntimeException("contentAuthority cannot be null or empty");
        }
        if (TextUtils.isEmpty(zNotificationSettings.getPackageName())) {
            throw new RuntimeException("packageName cannot be null or empty");
        }
    }

    /**
     * Runs the same checks without throwing, so any Exception from validate becomes false.
     */
    public boolean isValid() {
        boolean valid = false;
        try {
            this.validate(this.getZNotificationSettings());
            valid = true;
        } catch (Exception ignored) {
        }
        return valid;
    }

    /**
     * A fluent wrapper around one manager created up front: each with method writes straight
     * through to that manager, and build validates it and returns that same instance, so calling
     * build twice yields the same object.
     */
    public static class Builder {

        private ZNotificationManager manager;

        public Builder(Context context) {
            this.manager = new ZNotificationManager(context);
        }

        public Builder withSmallIconId(Integer smallIconId) {
            this.manager.setSmallIconId(smallIconId);
            return this;
        }

        public Builder withPeriodicSyncIntervalInSeconds(Long periodicSynIntervalInSeconds) {
            this.manager.setPeriodicSyncIntervalInSeconds(periodicSynIntervalInSeconds);
            return this;
        }

        public Builder withAccountType(String accountType) {
            this.manager.setAccountType(accountType);
            return this;
        }

        public Builder withAccountUsername(String accountUsername) {
            this.manager.setAccountUsername(accountUsername);
            return this;
        }

        public Builder withContentAuthority(String contentAuthority) {
            this.manager.setContentAuthority(contentAuthority);
            return this;
        }

        public Builder withPackageName(String packageName) {
            this.manager.setPackageName(packageName);
            return this;
        }

        public Builder withZNotificationSyncClass(Class<? extends IZNotificationSync> zNotificationSyncClass) {
            this.manager.setZNotificationSyncClass(zNotificationSyncClass);
            return this;
        }

        public Builder withNotificationResourcesSyncClass(Class<? extends IZNotificationResourcesSync> zNotificationResourcesSyncClass) {
            this.manager.setZNotificationResourcesSyncClass(zNotificationResourcesSyncClass);
            return this;
        }

        public Builder withZNotificationBehaviorFactoryClass(Class<? extends IZNotificationBehaviorFactory> zNotificationBehaviorFactoryClass) {
            this.manager.setZNotificationBehaviorFactoryClass(zNotificationBehaviorFactoryClass);
            return this;
        }

        public Builder withZNotificationBuilderClass(Class<? extends IZNotificationBuilder> zNotificationBuilderClass) {
            this.manager.setZNotificationBuilderClass(zNotificationBuilderClass);
            return this;
        }

        /**
         * Throws a RuntimeException for a missing setting instead of returning an invalid manager;
         * it does not start the sync, so start must still be called.
         */
        public ZNotificationManager build() {
            this.manager.validate(this.manager.getZNotificationSettings());
            return this.manager;
        }
    }
}
