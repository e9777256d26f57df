package com.taldera.monetize.znotification.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.DataResult;
import com.taldera.monetize.znotification.model.ZNotification;

import java.util.List;

/**
 * Stores each notification as JSON, plus separate columns for id, image blobs and the readyToShow
 * flag.
 */
public class ZNotificationDAO extends DAO<ZNotification> {

    /**
     * Constructor
     *
     * @param context
     */
    public ZNotificationDAO(Context context) {
        super("ZNOTIFICATION", context);
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(ZNotification model) {
        return new Criteria("id", model.getId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(ZNotification model, ContentValues values) {
        values.put("id", model.getId());
        // The whole model is serialized. A serialization failure stores null in this column.
        values.put("notificationAsJSON", parseToJson(model));
        values.put("largeIconData", model.getLargeIconData());
        values.put("contentPictureData", model.getContentPictureData());
        // A null flag is stored as false.
        values.put("readyToShow", model.isReadyToShow() == null ? false : model.isReadyToShow());
    }

    @Override
    protected ZNotification readFromCursor(Cursor cursor) {

        // The JSON supplies the remaining fields. The columns read below then override id, JSON
        // text, images and flag.
        String json = cursor.getString(cursor.getColumnIndex("notificationAsJSON"));

        ZNotification model = parseFromJson(json);

        // Null or unparseable JSON still yields a model built from the columns alone.
        if(model == null){
            model = new ZNotification();
        }

        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setNotificationAsJSON(cursor.getString(cursor.getColumnIndex("notificationAsJSON")));
        model.setLargeIconData(cursor.getBlob(cursor.getColumnIndex("largeIconData")));
        model.setContentPictureData(cursor.getBlob(cursor.getColumnIndex("contentPictureData")));
        // Only a stored 1 counts as true.
        model.setReadyToShow(cursor.getInt(cursor.getColumnIndex("readyToShow")) == 1);

        return model;
    }

    public DataResult<ZNotification> retrieveById(Integer id) {
        return retrieve(new Criteria("id", id));
    }

    public ZNotification parseFromJson(String jsonZNotifications) {

        ZNotification model;

        try {

            model = getObjectMapper().readValue(jsonZNotifications, ZNotification.class);

        } catch (Exception ex) {
            ZNotificationLog.e("ZNotificationDAO.parseFromJson(String)", ex);
            model = null;
        }

        return model;
    }

    /**
     * Returns null, not an empty list, when the input cannot be parsed.
     */
    public List<ZNotification> parseListFromJson(String jsonZNotifications) {

        List<ZNotification> models;

        ObjectMapper objectMapper = getObjectMapper();

        try {

            models = objectMapper.readValue(jsonZNotifications, objectMapper.getTypeFactory().constructCollectionType(List.class, ZNotification.class));

        } catch (Exception ex) {
            ZNotificationLog.e("ZNotificationDAO.parseListFromJson(String)", ex);
            models = null;
        }

        return models;
    }

    public String parseToJson(ZNotification model) {

        String json;

        try {

            ObjectMapper objectMapper = getObjectMapper();

            json = objectMapper.writeValueAsString(model);

        } catch (JsonProcessingException ex) {
            ZNotificationLog.e("ZNotificationDAO.parseToJson(ZNotification)", ex);
            json = null;
        }

        return json;
    }

    private ObjectMapper getObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown properties are ignored so payloads with extra fields still parse. A new mapper
        // is built on each call.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper;
    }

}
