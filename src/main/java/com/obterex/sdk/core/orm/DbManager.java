package com.obterex.sdk.core.orm;

import java.util.List;

/**
 * Stores entity objects, one table per entity class (see {@link DbManagerImpl} for what an entity
 * needs).
 */
public interface DbManager {

    /**
     * The rows with the highest values of column, highest first, at most limit of them.
     */
    <T> List<T> findLast(Class<T> entityType, String column, int limit);

    /**
     * Inserts an entity whose id is 0 or null and sets its id to the new row's; replaces the row of
     * an entity that has an id.
     */
    void saveOrUpdate(Object entity);

    /**
     * Deletes the row with the entity's id.
     */
    void delete(Object entity);
}
