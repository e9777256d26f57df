package br.com.taldera.monetize.whitelabel.sdk.dao;

import br.com.taldera.monetize.whitelabel.sdk.models.Analytics;

/**
* Provides interface to access {@link Analytics}'s database.
*
* @see AnalyticsDAOImpl
*/
public interface AnalyticsDAO extends GenericDAO<Analytics> {

}
