/*
 * Produces the behaviour object for a given notification, so an implementation can choose one per
 * notification and context.
 */
package com.taldera.monetize.znotification.interfaces;

import android.content.Context;

import com.taldera.monetize.znotification.model.ZNotification;

import java.io.Serializable;

public interface IZNotificationBehaviorFactory extends Serializable {

    IZNotificationBehavior get(Context context, ZNotification zNotification);

}
