/*
 * Reads the stored notification settings and uses the classes named in them to create pluggable
 * components by reflection. Only the first stored settings row is used. Each factory method
 * instantiates its class through newInstance, so that class needs an accessible no-argument
 * constructor. Any failure is logged and turned into a null result, as is the absence of settings.
 */
package com.taldera.monetize.znotification.service;

import android.content.Context;

import com.taldera.monetize.znotification.dao.ZNotificationSettingsDAO;
import com.taldera.monetize.znotification.interfaces.IZNotificationBehavior;
import com.taldera.monetize.znotification.interfaces.IZNotificationBehaviorFactory;
import com.taldera.monetize.znotification.interfaces.IZNotificationBuilder;
import com.taldera.monetize.znotification.interfaces.IZNotificationResourcesSync;
import com.taldera.monetize.znotification.interfaces.IZNotificationSync;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.DataResult;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.model.ZNotificationSettings;

public class ZNotificationSettingsService extends CrudService<ZNotificationSettings> {
	
	public ZNotificationSettingsService(Context context) {
		super(new ZNotificationSettingsDAO(context));
	}
	
	public ZNotificationSettings getZNotificationSettings() {
		DataResult<ZNotificationSettings> settingsResult = retrieveAll();
		if(settingsResult.isOkAndNotEmpty()) {
			return settingsResult.getQueryResult().get(0); 
		}
		return null;
	}
	
	/**
	 * Reads the rows directly instead of going through getZNotificationSettings, so an empty
	 * result throws inside the try and ends in a logged null. The created factory then builds the
	 * behavior from the context and the given notification.
	 */
	public IZNotificationBehavior getZNotificationBehavior(ZNotification znotification) {
		IZNotificationBehaviorFactory zNotificationBehaviorFactory = null;
		try {
			zNotificationBehaviorFactory = retrieveAll()
													.getQueryResult().get(0).getZNotificationBehaviorFactoryClass().newInstance();
		} catch (Exception e) {
			ZNotificationLog.e("ZNotificationSettingsService.getZNotificationBehavior()", e);
			return null;
		}
		if(zNotificationBehaviorFactory == null) {
			return null;
		}
		return zNotificationBehaviorFactory.get(getContext(), znotification);
	}
	
	/**
	 * A new builder instance is created on every call, and nothing is cached; the sync and
	 * resources-sync getters below follow the same pattern.
	 */
	public IZNotificationBuilder getZNotificationBuilder() {
		ZNotificationSettings zNotificationSettings = getZNotificationSettings();
		if(zNotificationSettings != null) {
			try {
				return zNotificationSettings.getZNotificationBuilderClass()
																	.newInstance();
			} catch (Exception e) {
				ZNotificationLog.e("ZNotificationSettingsService.getZNotificationBuilder()", e);
			}
		}
		
		return null;
	}
	
	public IZNotificationSync getZNotificationSync() {
		ZNotificationSettings zNotificationSettings = getZNotificationSettings();
		if(zNotificationSettings != null) {
			try {
				return zNotificationSettings.getZNotificationSyncClass()
																	.newInstance();
			} catch (Exception e) {
				ZNotificationLog.e("ZNotificationSettingsService.getZNotificationSync()", e);
			}
		}
		return null;
	}
	
	public IZNotificationResourcesSync getZNotificationResourcesSync() {
		ZNotificationSettings zNotificationSettings = getZNotificationSettings();
		if(zNotificationSettings != null) {
			try {
				return zNotificationSettings.getZNotificationResourcesSyncClass()
																	.newInstance();
			} catch (Exception e) {
				ZNotificationLog.e("ZNotificationSettingsService.getZNotificationResourcesSync()", e);
			}
		}
		return null;
	}
}
