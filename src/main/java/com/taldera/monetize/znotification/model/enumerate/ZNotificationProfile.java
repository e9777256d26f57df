/*
 * Six profile constants each carry a fixed Long code from 1 to 6, and getTypeByValue maps a code
 * back by scanning values().
 */
package com.taldera.monetize.znotification.model.enumerate;

public enum ZNotificationProfile {

  ALL(1L), NOT_SUBSCRIBED(2L), SUBSCRIBED(3L), SUBSCRIBED_NO_CREDITS(4L), SUBSCRIBED_FREE_PERIOD(5L), UNSUBSCRIBED(6L);

  private Long value;

  private ZNotificationProfile(Long value) {
    this.value = value;
  }

  public Long getValue() {
    return value;
  }

  /**
   * Returns null when nothing matches, including for a null argument: 7 or null both give null,
   * and 3 gives SUBSCRIBED.
   */
  public static ZNotificationProfile getTypeByValue(Long value) {
    for (ZNotificationProfile curr : values()) {
      if (curr.value.equals(value)) {
        return curr;
      }
    }
    return null;
  }

}
