package br.com.taldera.monetize.whitelabel.core.notification;

import android.content.Context;
import android.content.Intent;

import com.taldera.monetize.znotification.model.ZNotification;

/**
 * Implementacao da interacao do usuario com a {@link ZNotification} para OPEN_APP
 *
 */
public class MWLZNotificationBehaviorOpenApp extends MWLZNotificationBehavior {

    public MWLZNotificationBehaviorOpenApp(Context context) {
        super(context);
    }

    /**
     * Trata o evento de uma {@link ZNotification} e abre o aplicativo.
     *
     * @param znotification
     */
    @Override
    protected void onClicked(ZNotification znotification) {
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
