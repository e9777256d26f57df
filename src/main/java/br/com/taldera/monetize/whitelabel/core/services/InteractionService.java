/*
 * Records notification interactions as schedule entries. addNotificationInteraction accepts only
 * the four notification interaction types. It fills a Schedule with the notification's external
 * id, the type's integer code and a JSON value, marks it for insert and hands it to
 * ScheduleService. The JSON comes from a NotificationValue serialized by one static ObjectMapper
 * shared by all instances.
 */
package br.com.taldera.monetize.whitelabel.core.services;

import android.content.Context;

import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;
import br.com.taldera.monetize.whitelabel.sdk.services.ScheduleService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Logger;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taldera.monetize.znotification.model.ZNotification;

import org.joda.time.DateTime;

public class InteractionService {

	private static final String TAG = InteractionService.class.getSimpleName();

	/**
	 * Shared by every instance and configured once in the static block below.
	 */
	private static final ObjectMapper mapper;

	static {
		mapper = new ObjectMapper();
		// ignore any property that was not specified on the object hierarchy
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// do not force access to non-public members
		mapper.configure(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
	}

	private Context context;

	public InteractionService(Context context) {
		this.context = context;
	}

	/**
	 * Adiciona interação vinda da notificação.
	 * 
	 * @param notification
	 * @param interactionType
	 */
	public void addNotificationInteraction(ZNotification notification, InteractionType interactionType) {
		Logger.d("addNotificationInteraction [%s]", interactionType.getWordTyped());

		// Any other interaction type is dropped, leaving only the debug log above.
		if (interactionType.equals(InteractionType.NOTIFICATION_CLICKED) ||
						interactionType.equals(InteractionType.NOTIFICATION_DISMISSED) ||
						interactionType.equals(InteractionType.NOTIFICATION_RECEIVED) ||
						interactionType.equals(InteractionType.NOTIFICATION_SHOWED)) {
			Schedule schedule = new Schedule();
			schedule.setExternalId(notification.getExternalId());
			schedule.setInteractionType(interactionType.getIntTyped());
			schedule.setValue(getNotificationValue(notification));
			schedule.setActionInsert();
			handleScheduleList(schedule);
		}
	}

	/**
	 * Protected and non-final, so a subclass can replace the hand-off to ScheduleService.
	 */
	protected void handleScheduleList(Schedule schedule) {
		ScheduleService.handleScheduleList(schedule);
	}

	private String getNotificationValue(ZNotification notification) {
		NotificationValue value = new NotificationValue();
		value.setExternalId(notification.getExternalId());
		// The timestamp uses the device's default time zone, to the second.
		value.setDateTime(DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));

		String s;
		try {
			// Yields an object with externalId and dateTime keys, read through the public getters.
			s = mapper.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			// On failure the schedule is still sent, carrying an empty value.
			s = "";
			Logger.e(e, "Error creating json for notification interaction.");
		}
		return s;
	}

	@SuppressWarnings("unused")
	protected static class NotificationValue {

		private String externalId;

		private String dateTime;

		public String getExternalId() {
			return externalId;
		}

		public void setExternalId(String externalId) {
			this.externalId = externalId;
		}

		public String getDateTime() {
			return dateTime;
		}

		public void setDateTime(String dateTime) {
			this.dateTime = dateTime;
		}
	}

}
