/*
 * Collects object ids through addObjectId and turns each into a delete action on a where clause
 * over the object id field. The ids keep the order they were added in, and duplicates are kept.
 */
package com.tormerel.handler.edit;

import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.data.sync.edit.EditStrategy;
import com.tormerel.data.sync.edit.WhereClauseAction;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.layer.MapWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One delete action per object id, selecting its feature by the object id field.
 */
final class DeleteActionBuilder {

    private final FeatureLayerSource classSync;
    private final List<Integer> objectIds = new ArrayList<>();

    DeleteActionBuilder(ISoeContext context, MapWrapper layerInfo, FeatureLayerSource classSync, EditStrategy strategy) {
        this.classSync = classSync;
    }

    void addObjectId(Integer objectId) {
        objectIds.add(objectId);
    }

    List<WhereClauseAction> build() {
        String oidName = classSync.getOidField().getName();
        List<WhereClauseAction> actions = new ArrayList<>();
        for (Integer objectId : objectIds) {
            // With an object id field named OBJECTID and id 17, the clause is "OBJECTID = 17"; the
            // id is also passed to the action as is.
            actions.add(new WhereClauseAction(String.format("%s = %d", oidName, objectId), objectId));
        }
        return actions;
    }
}
