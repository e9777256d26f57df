package br.com.taldera.monetize.whitelabel.sdk.dao;

import java.util.List;

/**
 * Interface to provide generic methods for all DAO interfaces seen on this
 * package.
 *
 * @param <E> - Entity handled by the DAO.
 */
public interface GenericDAO<E> {

    /**
     * Adds a new object into a database.
     * @param entity.
     */
    void add(E entity);

    /**
     * Adds a list of new objects into database.
     * @param entityList.
     */
    void addAll(List<E> entityList);

    /**
     * Finds an entity by its id.
     *
     * @param id
     * @return founded entity
     */
    E find(Long id);

    /**
     * Returns all entities whose are filtrated by the given where and params.
     * @param where
     * @param params
     * @return a list of {@link E}.
     */
    List<E> find(String where, String[] params);

    /**
     * Returns all entities whose are filtrated by the given where and params.
     * In addition, the query will be grouped and will be according to the having close
     * and will be ordered by the given orderBy.
     * @param where
     * @param params
     * @param groupBy
     * @param having
     * @param orderBy
     * @return a list of {@link E}.
     */
    List<E> find(final String where, final String[] params, final String groupBy, final String having,
            final String orderBy);

    /**
     * Returns all entities whose are filtrated by the given where and params.
     * In addition, the query will be grouped and will be according to the having close
     * and will be ordered by the given orderBy.
     * @param columns
     * @param where
     * @param params
     * @param groupBy
     * @param having
     * @param orderBy
     * @return a list of cursored entities.
     */
    List<E> find(final String[] columns, final String where, final String[] params, final String groupBy,
            final String having, final String orderBy);

    /**
     * Merges all information of an @param entity at "WHERE" param close.
     * @param entity
     * @param where
     * @param params
     * @return true if success or false if failure.
     */
    boolean merge(E entity, String where, String[] params);

    /**
     * Merges all information of an @param entity. Vide {@link saveOrUpdate}.
     * @param e
     * @return true if success or false if failure.
     */
    boolean merge(E e);

    /**
     * Remove a entity with provided id parameter.
     * @param id
     * @return true if remove is sucessfully.
     */
    boolean remove(Long id);

    /**
     * Remove a entity by onboject param.
     * @param e
     * @return true if remove is sucessfully.
     */
    boolean remove(E e);

    /**
     * Remove all entity that contains the where parameter and params.
     * @param where
     * @param params
     * @return true if all entities are removed successfully, else false.
     */
    boolean remove(String where, String[] params);

    /**
     * Removes all data from entity's class.
     * 
     * @return {@code True} if all entities are removed successfully, else {@code false}.
     */
    boolean removeAll();

    /**
     * Saves a given entity, inserting it or updating the existing one.
     */
    void saveOrUpdate(E e);

    /**
     * Returns all instances of the type.
     * @return a list of {@link E}.
     */
    List<E> findAll();
}
