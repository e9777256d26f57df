/*
 * Carries the outcome of a data retrieval: a success flag, a message and a list of results. It can
 * also merge two such outcomes into one. The receivers in this package check isOkAndNotEmpty and
 * then take the first list element.
 */
package com.taldera.monetize.znotification.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Encapsulate a {@link List} of Models and {@link Boolean} flag which controls retrieval success or failure
 * 
 * @param <Model>
 */
public class DataResult<Model> implements Serializable {

  private static final long serialVersionUID = 1L;

  private boolean           ok;
  private String            message;
  private List<Model>       queryResult;

  {
    // Defaults to success with an empty message; the three-argument constructor overwrites both.
    ok = Boolean.TRUE;
    message = "";
  }

  /**
   * The merged result is ok only if both inputs are ok, and the two lists are concatenated in
   * argument order.
   */
  public DataResult(DataResult<Model> dataResult01, DataResult<Model> dataResult02) {
    // "and" between logic flags
    ok = dataResult01.isOk() && dataResult02.isOk();
    // build message from both DataResults
    StringBuilder messageBuffer = new StringBuilder();
    messageBuffer.append(dataResult01.getMessage());
    // The newline goes in only when both messages are non-empty: "a" and "b" give "a\nb", while
    // "a" and "" give "a".
    if (dataResult01.getMessage().length() > 0 && dataResult02.getMessage().length() > 0) {
      messageBuffer.append('\n');
    }
    messageBuffer.append(dataResult02.getMessage());
    message = messageBuffer.toString();
    // build queryResult
    queryResult = new ArrayList<Model>();
    queryResult.addAll(dataResult01.getQueryResult());
    queryResult.addAll(dataResult02.getQueryResult());
  }

  public DataResult(boolean ok, String message, List<Model> queryResult) {
    this.ok = ok;
    this.message = message;
    this.queryResult = queryResult;
  }

  public boolean isOk() {
    return ok;
  }

  public boolean isNotOk() {
    return !ok;
  }

  public boolean isOkAndNotEmpty() {
    return ok && !getQueryResult().isEmpty();
  }

  public boolean isOkAndEmpty() {
    return ok && getQueryResult().isEmpty();
  }

  public String getMessage() {
    // A null message reads as "", so the merge constructor can call length() without a null check.
    return message == null ? "" : message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Creates an empty list on first call when none was set, so a null list reads as empty and
   * addAll in the merge constructor never receives null.
   */
  public List<Model> getQueryResult() {
    if (queryResult == null) {
      queryResult = new ArrayList<Model>();
    }
    return queryResult;
  }

}
