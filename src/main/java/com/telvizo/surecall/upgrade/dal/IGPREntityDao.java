/*
 * Generic data-access contract for entities, covering a connection check, lookups by id, by column
 * values or by a single column, plus save, update and delete. Results are untyped `Object`, so
 * callers must know what each implementation returns.
 */
package com.telvizo.surecall.upgrade.dal;

import com.telvizo.surecall.upgrade.entity.AbstractGPREntity;

import java.util.Map;

public interface IGPREntityDao {

    boolean checkConnection();

    Object getEntityByID(String id);

    Object getAllEntities();

    Object getEntityByColumn(Map<Object, Object> columnNameValue);

    /**
     * Addresses one column of one entity; the map gives extra column/value conditions.
     */
    Object getEntityData(String id, String columnName, Map<Object, Object> columnValuePairs);

    Object getAllEntitiesColumnData(String columName, Map<Object, Object> columnValuePairs);

    void saveEntity(AbstractGPREntity entity);

    void updateEntityData(String entityId, String columnId, Object value, Map<Object, Object> columnValuePairs);

    void deleteEntityByID(String id);

    void deleteEntityByColumnValue(Map<Object, Object> columnValuePairs);

    void deleteEntityData(String id, String columnName, Map<Object, Object> columnValue);

}
