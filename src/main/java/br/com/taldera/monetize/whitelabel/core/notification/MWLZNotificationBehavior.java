package br.com.taldera.monetize.whitelabel.core.notification;

import android.content.Context;

import br.com.taldera.monetize.whitelabel.core.services.InteractionService;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.sdk.enums.AnalyticsEvent;
import br.com.taldera.monetize.whitelabel.sdk.enums.AnalyticsEventLabel;
import br.com.taldera.monetize.whitelabel.sdk.enums.CobraStatus;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Logger;

import com.taldera.monetize.znotification.interfaces.IZNotificationBehavior;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.model.enumerate.ZNotificationProfile;

/**
 * Implementacao da interacao do usuario com a {@link ZNotification}
 *
 */
public abstract class MWLZNotificationBehavior implements IZNotificationBehavior {

    private Context context;

    public MWLZNotificationBehavior(Context context) {
        this.context = context;
    }

    /**
     * Obtem o {@link Context} da aplicacao. E usado pelas classes filhas.
     * @return
     */
    protected Context getContext() {
        return context;
    }

    /**
     * Verifica se a {@link ZNotification} pode ser exibida/mostrada.
     *
     * @param znotification
     * @return
     */
    @Override
    public boolean canShowZNotification(ZNotification znotification) {
        // Starts true so the ALL profile shows to everyone. Every other branch overwrites it.
        boolean canShow = true;

        // recupera o perfil de credito da znotification
        ZNotificationProfile notificationProfile = ZNotificationProfile.getTypeByValue(znotification.getProfile());

        // A profile value that maps to no ZNotificationProfile is never shown.
        if (notificationProfile == null) {
            canShow = false;
            Logger.v("canShowZNotification - notificationProfile = null");
        } else {

            // The account is loaded once before the switch. Only the two status-based profiles
            // read it, and a null account hides those.
            AccountInfo accountInfo = AccountService.load();
            switch (notificationProfile) {
                case ALL:
                    // exibe para todos os usuarios
                    break;
                case SUBSCRIBED:
                    // exibe para os usuarios assinantes
                    canShow = AccountService.isUserSubscribed();
                    break;
                // The two status profiles compare the account status with one CobraStatus each. A
                // status that maps to no CobraStatus hides the notification.
                case SUBSCRIBED_NO_CREDITS:
                    // exibe para assinantes sem creditos
                    canShow = (accountInfo != null && CobraStatus.NO_CREDITS.equals(CobraStatus.getTypeByValue(accountInfo.getStatus())));
                    break;
                case SUBSCRIBED_FREE_PERIOD:
                    // exibe para assinantes no Free Period
                    canShow = (accountInfo != null && CobraStatus.FREE_PERIOD.equals(CobraStatus.getTypeByValue(accountInfo.getStatus())));
                    break;
                case NOT_SUBSCRIBED:
                    // exibe para os usuarios nao assinantes
                    canShow = !AccountService.isUserSubscribed();
                    break;
                // UNSUBSCRIBED asks isUserUnsubscribed, a separate check from the negated
                // isUserSubscribed used by NOT_SUBSCRIBED.
                case UNSUBSCRIBED:
                    // exibe para os usuarios descadastrados
                    canShow = AccountService.isUserUnsubscribed();
                    break;
                // Any other profile value hides the notification.
                default:
                    canShow = false;
                    break;
            }
        }

        return canShow;
    }

    /**
     * Trata o evento de uma {@link ZNotification} recebida.
     *
     * @param znotification
     */
    @Override
    public final void onZNotificationReceived(ZNotification znotification) {
        // These handlers are final. Each records the analytics event and then the stored
        // interaction, so subclasses change only the click handling, through onClicked.
        Logger.v("onZNotificationReceived: " + znotification.getExternalId());
        registerEvent(znotification, AnalyticsEventLabel.NOTIFICATION_RECEIVED);
        addInteraction(znotification, InteractionType.NOTIFICATION_RECEIVED);
    }

    /**
     * Trata o evento de uma {@link ZNotification} exibida.
     *
     * @param znotification
     */
    @Override
    public final void onZNotificationShowed(ZNotification znotification) {
        Logger.v("onZNotificationShowed: " + znotification.getExternalId());
        registerEvent(znotification, AnalyticsEventLabel.NOTIFICATION_SHOWED);
        addInteraction(znotification, InteractionType.NOTIFICATION_SHOWED);
    }

    /**
     * Trata o evento de uma {@link ZNotification} clicada.
     *
     * @param znotification
     */
    @Override
    public final void onZNotificationClicked(ZNotification znotification) {
        Logger.v("onZNotificationClicked: " + znotification.getExternalId());
        registerEvent(znotification, AnalyticsEventLabel.NOTIFICATION_CLICKED);
        addInteraction(znotification, InteractionType.NOTIFICATION_CLICKED);
        // This runs after both records, so the click is logged even when onClicked finds nothing
        // to open.
        onClicked(znotification);
    }

    /**
     * Trata o evento de uma {@link ZNotification} cancelada/dispensada.
     *
     * @param znotification
     */
    @Override
    public final void onZNotificationDismissed(ZNotification znotification) {
        Logger.v("onZNotificationDismissed: " + znotification.getExternalId());
        registerEvent(znotification, AnalyticsEventLabel.NOTIFICATION_DISMISSED);
        addInteraction(znotification, InteractionType.NOTIFICATION_DISMISSED);
    }

    /**
     * Trata o evento de uma {@link ZNotification} expirada.
     *
     * @param znotification
     */
    @Override
    public final void onZNotificationExpired(ZNotification znotification) {

    }

    /**
     * Registra um analytic Target de notificacoes ({@link ZNotification})
     *
     * @param znotification
     */
    private void registerEvent(ZNotification znotification, AnalyticsEventLabel analyticsEventLabel) {
        // The event is NOTIFICATION, keyed by the notification's external id. The label tells
        // which step occurred.
        CoreUtil.registerEvent(context, "", AnalyticsEvent.NOTIFICATION.getValue(), znotification.getExternalId(),
                analyticsEventLabel.getValue());
    }

    /**
     * Registra a interacao do usuario com a {@link ZNotification}
     *
     * @param znotification
     */
    private void addInteraction(ZNotification znotification, InteractionType type) {
        // Each call builds a new InteractionService on the stored Context.
        new InteractionService(getContext()).addNotificationInteraction(znotification, type);
    }

    /**
     * Obtem o tratamento do clique no {@link ZNotification}
     *
     * @param znotification
     */
    protected abstract void onClicked(ZNotification znotification);
}
