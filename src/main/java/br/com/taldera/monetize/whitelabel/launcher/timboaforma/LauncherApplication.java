package br.com.taldera.monetize.whitelabel.launcher.timboaforma;

import br.com.taldera.monetize.whitelabel.core.CoreApplication;

/**
 * Runs the core application setup first, then configures notifications for this app.
 */
public class LauncherApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        (new NotificationService(this)).init();
    }

}
