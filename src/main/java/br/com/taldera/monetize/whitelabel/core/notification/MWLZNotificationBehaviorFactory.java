/*
 * Picks the click behavior for a notification from its type value. Each of the four listed types
 * gets its own MWLZNotificationBehavior subclass. A null or unlisted type falls back to an
 * anonymous behavior that does nothing on click. A new behavior object is built on every call with
 * the given context, and the factory itself keeps no state.
 */
package br.com.taldera.monetize.whitelabel.core.notification;

import android.content.Context;

import br.com.taldera.monetize.whitelabel.sdk.utils.Logger;

import com.taldera.monetize.znotification.interfaces.IZNotificationBehavior;
import com.taldera.monetize.znotification.interfaces.IZNotificationBehaviorFactory;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.model.enumerate.ZNotificationType;

/**
 * Factory que fornece o {@link IZNotificationBehavior}
 * com as interacoes suportadas pela ZNotification
 */
public class MWLZNotificationBehaviorFactory implements IZNotificationBehaviorFactory {

    @Override
    public IZNotificationBehavior get(Context context, ZNotification znotification) {
        Logger.v("Getting IZNotification behavior: " + znotification);
        IZNotificationBehavior behavior = null;

        ZNotificationType zNotificationType = ZNotificationType.getTypeByValue(znotification.getType());
        // Null is handled before the switch, since switching on a null enum throws
        // NullPointerException.
        if (zNotificationType == null) {
            Logger.v("get(Context, ZNotification) - type: " + znotification.getType());
            behavior = getDefaultMarketplaceZNotification(context);
        } else {
            switch (zNotificationType) {
                case OPEN_CONTENT:
                    behavior = new MWLZNotificationBehaviorOpenContent(context);
                    break;
                case OPEN_FORBIDDEN_CONTENT:
                    behavior = new MWLZNotificationBehaviorOpenForbiddenContent(context);
                    break;
                case OPEN_APP:
                    behavior = new MWLZNotificationBehaviorOpenApp(context);
                    break;
                case OPEN_LINK:
                    behavior = new MWLZNotificationBehaviorOpenLink(context);
                    break;
                // Covers any enum constant not listed above, with the same fallback as a null
                // type.
                default:
                    behavior = getDefaultMarketplaceZNotification(context);
            }
        }

        return behavior;
    }

    private IZNotificationBehavior getDefaultMarketplaceZNotification(Context context) {
        // The base class's final handlers still log, register analytics and add interactions for
        // received, showed, clicked and dismissed events, so only the extra click action is empty.
        return new MWLZNotificationBehavior(context) {
            @Override
            protected void onClicked(ZNotification znotification) {
                // nenhuma acao no clique
            }
        };
    }
}
