/*
 * No-op base implementation of `IGPREntityDao`. Every read returns null, `checkConnection` returns
 * false and every write or delete does nothing. A subclass overrides only the operations it
 * supports, and every other call quietly does nothing instead of failing.
 */
package com.telvizo.surecall.upgrade.dal;

import com.telvizo.surecall.upgrade.entity.AbstractGPREntity;

import java.util.Map;

public class AbstractGPREntityDao implements IGPREntityDao {

    @Override
    public boolean checkConnection() {
        // Subclasses that do not override this report no connection.
        return false;
    }

    @Override
    public Object getEntityByID(String id) {
        return null;
    }

    @Override
    public Object getAllEntities() {
        return null;
    }

    @Override
    public Object getEntityByColumn(Map<Object, Object> columnNameValue) {
        return null;
    }

    @Override
    public Object getEntityData(String entityId, String columnId, Map<Object, Object> columnValuePairs) {
        return null;
    }

    @Override
    public Object getAllEntitiesColumnData(String columnId, Map<Object, Object> columnValuePairs) {
        return null;
    }

    @Override
    public void saveEntity(AbstractGPREntity entity) {
    }

    @Override
    public void updateEntityData(String entityId, String columnId, Object value,
            Map<Object, Object> columnValuePairs) {
    }

    @Override
    public void deleteEntityByID(String entityId) {
    }

    @Override
    public void deleteEntityByColumnValue(Map<Object, Object> columnValuePairs) {
    }

    @Override
    public void deleteEntityData(String entityId, String columnId, Map<Object, Object> columnValuePairs) {
    }

}
