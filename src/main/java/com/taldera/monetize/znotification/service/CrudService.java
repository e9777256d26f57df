/*
 * Generic base service that forwards each CRUD operation to the DAO given at construction, and
 * also exposes that DAO's context. createOrUpdate decides between create and update by first
 * retrieving the model.
 */
package com.taldera.monetize.znotification.service;

import android.content.Context;

import com.taldera.monetize.znotification.dao.DAO;
import com.taldera.monetize.znotification.dao.interfaces.CRUD;
import com.taldera.monetize.znotification.model.DataResult;

public abstract class CrudService<Model> implements CRUD<Model> {

    private final DAO<Model> dao;

    public CrudService(DAO<Model> dao) {
        this.dao = dao;
    }

    public DAO<Model> getDAO() {
        return dao;
    }

    public Context getContext() {
        return dao.getContext();
    }

    /**
     * This costs two DAO calls, and what counts as a match is decided by the DAO's retrieve. An
     * empty query result leads to create; a result of any size above zero leads to update.
     */
    public DataResult<Model> createOrUpdate(final Model model) {
        final DataResult<Model> result = retrieve(model);
        boolean isNew = result.getQueryResult().isEmpty();
        return isNew ? create(model) : update(model);
    }

    @Override
    public DataResult<Model> create(Model model) {
        return dao.create(model);
    }

    @Override
    public DataResult<Model> retrieve(Model model) {
        return dao.retrieve(model);
    }

    @Override
    public DataResult<Model> retrieveAll() {
        return dao.retrieveAll();
    }

    @Override
    public DataResult<Model> update(Model model) {
        return dao.update(model);
    }

    @Override
    public DataResult<Model> delete(Model model) {
        return dao.delete(model);
    }

    @Override
    public DataResult<Model> deleteAll() {
        return dao.deleteAll();
    }

}
