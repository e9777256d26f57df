package br.com.taldera.monetize.whitelabel.sdk.services;

import br.com.taldera.monetize.whitelabel.sdk.dao.ContentTagDAO;

/**
 * Holds the DAO of the links between contents and tags.
 */
public class ContentTagService {

	private static ContentTagDAO contentTagDAO;

	public static void init(ContentTagDAO contentTagDAO) {
		ContentTagService.contentTagDAO = contentTagDAO;
	}

}
