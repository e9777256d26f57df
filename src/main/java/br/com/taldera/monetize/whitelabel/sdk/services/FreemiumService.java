package br.com.taldera.monetize.whitelabel.sdk.services;

import br.com.taldera.monetize.whitelabel.sdk.dao.FreemiumDAO;
import br.com.taldera.monetize.whitelabel.sdk.models.Freemium;

/**
 * Keeps the contents the user unlocked under the free quota; they stay open once the quota is used up.
 */
public class FreemiumService {

	private static FreemiumDAO freemiumDAO;

	public static void init(FreemiumDAO freemiumDAO) {
		FreemiumService.freemiumDAO = freemiumDAO;
	}

	public static Freemium findByExternalId(String externalId) {
		return freemiumDAO.findByExternalId(externalId);
	}

	public static void saveOrUpdate(String externalId) {
		if (findByExternalId(externalId) == null) {
			Freemium freemium = new Freemium();
			freemium.setExternalId(externalId);
			freemiumDAO.add(freemium);
		}
	}

}
