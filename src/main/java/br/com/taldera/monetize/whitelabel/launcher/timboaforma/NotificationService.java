/*
 * Configures the core MWLNotificationService for this app: package name, small notification icon,
 * a periodic sync interval from ResourceConstants, and account type, username and content
 * authority read from string resources. The Application is kept only to reach its context and
 * resources.
 */
package br.com.taldera.monetize.whitelabel.launcher.timboaforma;

import android.app.Application;

import br.com.taldera.monetize.whitelabel.core.notification.MWLNotificationService;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;

public class NotificationService {

    private final Application application;

    public NotificationService(Application application) {
        this.application = application;
    }

    public void init() {
        // Built from the application context; each init call creates a fresh instance and keeps no
        // reference to it once configured.
        MWLNotificationService notificationService = new MWLNotificationService(application.getApplicationContext());

        notificationService.setPackageName(application.getPackageName());
        notificationService.setSmallIconId(R.drawable.ic_notification);
        notificationService.setPeriodicSyncIntervalInSeconds(new ResourceConstants().getNotificationPeriodicSyncIntervalInSeconds());
        notificationService.setAccountType(application.getApplicationContext().getResources().getString(R.string.notification_timboaforma_account_type));
        notificationService.setAccountUsername(application.getApplicationContext().getResources().getString(R.string.notification_timboaforma_account_username));
        notificationService.setContentAuthority(application.getApplicationContext().getResources().getString(R.string.notification_timboaforma_content_authority));
    }
}
