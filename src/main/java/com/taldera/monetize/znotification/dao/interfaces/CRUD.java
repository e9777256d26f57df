/*
 * Generic contract for creating, retrieving, updating and deleting one model type, where every
 * operation, including the bulk retrieveAll and deleteAll, wraps its outcome in a DataResult.
 */
package com.taldera.monetize.znotification.dao.interfaces;

import com.taldera.monetize.znotification.model.DataResult;

public interface CRUD<Model> {

    DataResult<Model> create(final Model model);

    DataResult<Model> retrieve(final Model model);

    DataResult<Model> retrieveAll();

    DataResult<Model> update(final Model model);

    DataResult<Model> delete(final Model model);

    DataResult<Model> deleteAll();
}
