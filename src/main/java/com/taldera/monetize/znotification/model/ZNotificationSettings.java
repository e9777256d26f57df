/*
 * Holds one configuration record for the notification component. It stores account details, a sync
 * interval, a package name, an offset and four class references for pluggable implementations.
 * Each Class field is bounded by its interface, so only an implementing class can be stored;
 * whoever reads it decides how to create an instance. BootBroadcastReceiver reads the first stored
 * record and hands it to AccountService. AbstractZNotificationReceiver compares packageName with
 * an incoming intent's type. All fields start null, and nothing here validates them.
 */
package com.taldera.monetize.znotification.model;

import com.taldera.monetize.znotification.dao.interfaces.AutoIncrementIndex;
import com.taldera.monetize.znotification.interfaces.IZNotificationBehaviorFactory;
import com.taldera.monetize.znotification.interfaces.IZNotificationBuilder;
import com.taldera.monetize.znotification.interfaces.IZNotificationResourcesSync;
import com.taldera.monetize.znotification.interfaces.IZNotificationSync;

public class ZNotificationSettings implements AutoIncrementIndex {

  // ID //

  private Integer id;

  /**
   * The id setter and getter come from AutoIncrementIndex; the id is a plain nullable Integer with
   * no default.
   */
  @Override
  public void setId(Integer id) {
    this.id = id;
  }

  @Override
  public Integer getId() {
    return id;
  }

  // FIELDS AND PROPERTIES //

  private Integer                                  smallIconId;
  /**
   * Kept as a nullable Long; no range or sign check is made here.
   */
  private Long                                     periodicSyncIntervalInSeconds;
  private String                                   accountType;
  private String                                   accountUsername;
  private String                                   contentAuthority;
  /**
   * Must equal the type of intents sent to subclasses of AbstractZNotificationReceiver; if it is
   * null, those receivers reject every intent.
   */
  private String                                   packageName;
  private Long                                     offset;
  /**
   * These are class references, not instances, so storing one does not run a constructor. Each
   * stays null until its setter is called.
   */
  private Class<? extends IZNotificationBuilder>          zNotificationBuilderClass;
  private Class<? extends IZNotificationBehaviorFactory>  zNotificationBehaviorFactoryClass;
  private Class<? extends IZNotificationSync>             zNotificationSyncClass;
  private Class<? extends IZNotificationResourcesSync>    zNotificationResourcesSyncClass;

  public Integer getSmallIconId() {
    return smallIconId;
  }

  public void setSmallIconId(Integer smallIconId) {
    this.smallIconId = smallIconId;
  }

  public Long getPeriodicSyncIntervalInSeconds() {
    return periodicSyncIntervalInSeconds;
  }

  public void setPeriodicSyncIntervalInSeconds(Long periodicSyncIntervalInSeconds) {
    this.periodicSyncIntervalInSeconds = periodicSyncIntervalInSeconds;
  }

  public String getAccountType() {
    return accountType;
  }

  public void setAccountType(String accountType) {
    this.accountType = accountType;
  }

  public String getAccountUsername() {
    return accountUsername;
  }

  public void setAccountUsername(String accountUsername) {
    this.accountUsername = accountUsername;
  }

  public String getContentAuthority() {
    return contentAuthority;
  }

  public void setContentAuthority(String contentAuthority) {
    this.contentAuthority = contentAuthority;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public Long getOffset() {
    return offset;
  }

  public void setOffset(Long offset) {
    this.offset = offset;
  }

  public Class<? extends IZNotificationBuilder> getZNotificationBuilderClass() {
    return zNotificationBuilderClass;
  }

  /**
   * The generic bound means only a class implementing IZNotificationBuilder compiles here; the
   * same holds for the three setters below.
   */
  public void setZNotificationBuilderClass(Class<? extends IZNotificationBuilder> zNotificationBuilderClass) {
    this.zNotificationBuilderClass = zNotificationBuilderClass;
  }

  public Class<? extends IZNotificationBehaviorFactory> getZNotificationBehaviorFactoryClass() {
    return zNotificationBehaviorFactoryClass;
  }

  public void setZNotificationBehaviorFactoryClass(Class<? extends IZNotificationBehaviorFactory> zNotificationBehaviorFactoryClass) {
    this.zNotificationBehaviorFactoryClass = zNotificationBehaviorFactoryClass;
  }

  public Class<? extends IZNotificationSync> getZNotificationSyncClass() {
    return zNotificationSyncClass;
  }

  public void setZNotificationSyncClass(Class<? extends IZNotificationSync> zNotificationSyncClass) {
    this.zNotificationSyncClass = zNotificationSyncClass;
  }

  public Class<? extends IZNotificationResourcesSync> getZNotificationResourcesSyncClass() {
    return zNotificationResourcesSyncClass;
  }

  public void setZNotificationResourcesSyncClass(Class<? extends IZNotificationResourcesSync> zNotificationResourcesSyncClass) {
    this.zNotificationResourcesSyncClass = zNotificationResourcesSyncClass;
  }

}
