/*
 * Four action constants carry Long codes from 1 to 4, and getTypeByValue maps a code back by a
 * linear scan.
 */
package com.taldera.monetize.znotification.model.enumerate;

public enum ZNotificationType {

  OPEN_APP(1L), OPEN_LINK(2L), OPEN_CONTENT(3L), OPEN_FORBIDDEN_CONTENT(4L);

  private Long value;

  private ZNotificationType(Long value) {
    this.value = value;
  }

  public Long getValue() {
    return value;
  }

  /**
   * Unmatched or null codes give null, so 2 yields OPEN_LINK and 0 yields null.
   */
  public static ZNotificationType getTypeByValue(Long value) {
    for (ZNotificationType curr : values()) {
      if (curr.value.equals(value)) {
        return curr;
      }
    }
    return null;
  }

}
