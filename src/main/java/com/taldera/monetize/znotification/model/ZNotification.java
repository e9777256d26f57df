/*
 * Holds one notification as a bean that Jackson maps to and from JSON, plus an integer id required
 * by AutoIncrementIndex. Fields marked @JsonIgnore stay out of that mapping: the id, both byte
 * arrays, readyToShow and notificationAsJSON. The two Date fields are parsed by
 * CustomJsonDateDeserializer. AbstractZNotificationReceiver looks a stored notification up by this
 * id and hands it to a behavior for click or dismiss handling. Every field is a nullable wrapper
 * or reference with no default value.
 */
package com.taldera.monetize.znotification.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.taldera.monetize.znotification.dao.interfaces.AutoIncrementIndex;
import com.taldera.monetize.znotification.util.CustomJsonDateDeserializer;

import java.util.Date;

public class ZNotification implements AutoIncrementIndex {

  // ID //

  @JsonIgnore
  private Integer id;

  /**
   * The id is ignored by JSON, so a notification read from JSON has a null id until setId is
   * called.
   */
  @Override
  public Integer getId() {
    return id;
  }

  @Override
  public void setId(Integer id) {
    this.id = id;
  }

  // TRANSIENT FIELDS AND PROPERTIES //

  @JsonIgnore
  private byte[]  largeIconData;
  @JsonIgnore
  private byte[]  contentPictureData;
  @JsonIgnore
  private Boolean readyToShow;
  @JsonIgnore
  private String  notificationAsJSON;

  /**
   * Byte form kept next to the largeIcon string; unlike that string, it is neither read from nor
   * written to JSON.
   */
  public byte[] getLargeIconData() {
    return largeIconData;
  }

  public void setLargeIconData(byte[] largeIconData) {
    this.largeIconData = largeIconData;
  }

  /**
   * Byte form kept next to the contentPicture string, and likewise left out of JSON.
   */
  public byte[] getContentPictureData() {
    return contentPictureData;
  }

  public void setContentPictureData(byte[] contentPictureData) {
    this.contentPictureData = contentPictureData;
  }

  /**
   * Returns the Boolean wrapper, so an unset flag is null rather than false; unboxing it directly
   * in a condition would throw NullPointerException.
   */
  public Boolean isReadyToShow() {
    return readyToShow;
  }

  public void setReadyToShow(Boolean readyToShow) {
    this.readyToShow = readyToShow;
  }

  /**
   * Holds a JSON text of the notification only if a caller sets it; nothing here fills it from the
   * other fields.
   */
  public String getNotificationAsJSON() {
    return notificationAsJSON;
  }

  public void setNotificationAsJSON(String notificationAsJSON) {
    this.notificationAsJSON = notificationAsJSON;
  }

  // NOTIFICATION FIELDS AND PROPERTIES //

  private String  externalId;
  /**
   * Offset, profile and type are stored as raw Long numbers rather than enum constants, so nothing
   * in this class limits them to a range.
   */
  private Long    offset;
  private Long    profile;
  private Long    type;
  private String  link;
  private String  contentTitle;
  private String  contentText;
  private String  largeIcon;
  private Integer smallIconId;
  private Boolean excluded;

  public Integer getSmallIconId() {
    return smallIconId;
  }

  public void setSmallIconId(Integer smallIconId) {
    this.smallIconId = smallIconId;
  }

  public String getExternalId() {
    return externalId;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  public Long getOffset() {
    return offset;
  }

  public void setOffset(Long offset) {
    this.offset = offset;
  }

  public Long getProfile() {
    return profile;
  }

  public void setProfile(Long profile) {
    this.profile = profile;
  }

  public Long getType() {
    return type;
  }

  public void setType(Long type) {
    this.type = type;
  }

  /**
   * As with readyToShow, this is null when unset, and unboxing null throws NullPointerException.
   */
  public Boolean isExcluded() {
    return excluded;
  }

  public void setExcluded(Boolean excluded) {
    this.excluded = excluded;
  }

  // MORE NOTIFICATION FIELDS AND PROPERTIES //
  @JsonDeserialize(using = CustomJsonDateDeserializer.class)
  private Date    dateTime;
  /**
   * Both dates go through CustomJsonDateDeserializer only when read from JSON; the annotation does
   * not affect writing, which uses the mapper's usual Date handling.
   */
  @JsonDeserialize(using = CustomJsonDateDeserializer.class)
  private Date    dateTimeTolerance;
  private String  contentExternalId;
  private String  contentLargeText;
  private String  subText;
  private String  contentPicture;

  public Date getDateTime() {
    return dateTime;
  }

  public void setDateTime(Date dateTime) {
    this.dateTime = dateTime;
  }

  public Date getDateTimeTolerance() {
    return dateTimeTolerance;
  }

  public void setDateTimeTolerance(Date dateTimeTolerance) {
    this.dateTimeTolerance = dateTimeTolerance;
  }

  public String getContentExternalId() {
    return contentExternalId;
  }

  public void setContentExternalId(String contentExternalId) {
    this.contentExternalId = contentExternalId;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getContentTitle() {
    return contentTitle;
  }

  public void setContentTitle(String contentTitle) {
    this.contentTitle = contentTitle;
  }

  public String getContentText() {
    return contentText;
  }

  public void setContentText(String contentText) {
    this.contentText = contentText;
  }

  public String getContentLargeText() {
    return contentLargeText;
  }

  public void setContentLargeText(String contentLargeText) {
    this.contentLargeText = contentLargeText;
  }

  public String getSubText() {
    return subText;
  }

  public void setSubText(String subText) {
    this.subText = subText;
  }

  public String getLargeIcon() {
    return largeIcon;
  }

  public void setLargeIcon(String largeIcon) {
    this.largeIcon = largeIcon;
  }

  public String getContentPicture() {
    return contentPicture;
  }

  public void setContentPicture(String contentPicture) {
    this.contentPicture = contentPicture;
  }

}
