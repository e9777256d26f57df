/*
 * Shares one ZNotificationManager across all instances, configures it once with this package's
 * sync, resources-sync and behavior-factory classes, and starts it only when the saved account has
 * push enabled. Every public method reaches the manager through getZNotificationManager, so
 * whichever call comes first builds it with the context of that instance. Later instances reuse
 * it, and their own context is never handed to it. The setters only forward values, and stopping
 * does not check the push flag.
 */
package br.com.taldera.monetize.whitelabel.core.notification;

import android.content.Context;

import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Logger;

import com.taldera.monetize.znotification.manager.ZNotificationManager;

public class MWLNotificationService {

    private Context context;

    /**
     * Static, so it is shared by every instance and stays null until the first call that needs it.
     */
    private static ZNotificationManager manager = null;

    public MWLNotificationService(Context context){
        this.context = context;
    }

    public void startNotification(){
        // The push flag is checked only after the manager reports valid; when it is not valid,
        // nothing is logged or started.
        if (getZNotificationManager().isValid()){
            if (!isPushNotificationEnabled()) {
                Logger.v("Notification service not enabled");
            } else {
                Logger.v("Starting notification service");
                getZNotificationManager().start();
            }
        }
    }

    public void stopAndCancelNotification(){
        // Unlike startNotification, the push flag is not consulted here, so a valid manager is
        // stopped even when push is disabled.
        if (getZNotificationManager().isValid()) {
            Logger.v("Stopping notification service");
            getZNotificationManager().stopAndCancelNotifications();
        }
    }

    private boolean isPushNotificationEnabled() {
        AccountInfo account = AccountService.load();
        // A null account, with nothing loaded, counts as push disabled.
        return (account != null && account.isPushEnabled());
    }

    private ZNotificationManager getZNotificationManager(){
        // Lazy setup runs once; the three classes below are passed as types, not instances, for
        // the manager to use.
        if (manager == null) {
            // configuracao do singleton
            manager = new ZNotificationManager(context);
            manager.setZNotificationSyncClass(MWLZNotificationSync.class);
            manager.setZNotificationResourcesSyncClass(MWLZNotificationResourcesSync.class);
            manager.setZNotificationBehaviorFactoryClass(MWLZNotificationBehaviorFactory.class);
        }

        return manager;
    }

    public void setPackageName(String packageName){
        getZNotificationManager().setPackageName(packageName);
    }

    public void setSmallIconId(Integer smallIconId){
        getZNotificationManager().setSmallIconId(smallIconId);
    }

    public void setPeriodicSyncIntervalInSeconds(Long periodicSyncIntervalInSeconds){
        getZNotificationManager().setPeriodicSyncIntervalInSeconds(periodicSyncIntervalInSeconds);
    }

    public void setAccountType(String accountType){
        getZNotificationManager().setAccountType(accountType);
    }

    public void setAccountUsername(String accountUsername){
        getZNotificationManager().setAccountUsername(accountUsername);
    }

    public void setContentAuthority(String contentAuthority){
        getZNotificationManager().setContentAuthority(contentAuthority);
    }
}
