/*
 * Exposes a nullable Integer id that implementing models let callers read and assign.
 */
package com.taldera.monetize.znotification.dao.interfaces;

public interface AutoIncrementIndex {
    Integer getId();

    void setId(Integer id);
}
