/*
 * Builds one update action for each feature. It takes the feature's id from its object id
 * attribute and takes the new values from CreateActionBuilder.toRecord. A single feature without a
 * usable id stops the whole build.
 */
package com.tormerel.handler.edit;

import com.tormerel.comm.beans.esri.Feature;
import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.data.sync.edit.EditStrategy;
import com.tormerel.data.sync.edit.UpdateAction;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.map.layer.MapWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One update action per feature, of the feature its object id attribute names.
 */
final class UpdateActionBuilder {

    private final ISoeContext context;
    private final MapWrapper layerInfo;
    private final FeatureLayerSource classSync;
    private final List features;

    UpdateActionBuilder(ISoeContext context, MapWrapper layerInfo, FeatureLayerSource classSync, List features, EditStrategy strategy) {
        this.context = context;
        this.layerInfo = layerInfo;
        this.classSync = classSync;
        this.features = features;
    }

    /**
     * The object id attribute is found by the object id field's name, ignoring case.
     */
    List<UpdateAction> build() {
        String oidName = classSync.getOidField().getName();
        List<UpdateAction> actions = new ArrayList<>();
        for (Feature feature : (List<Feature>) features) {
            Object objectId = null;
            // Every attribute is checked, so when several keys match the name apart from case, the
            // last one wins.
            for (Map.Entry<String, Object> attribute : AbstractEditHandler.toAttributeMap(feature).entrySet()) {
                if (attribute.getKey().equalsIgnoreCase(oidName)) {
                    objectId = attribute.getValue();
                }
            }
            // A missing key leaves null, and any value that is not an Integer, such as a string,
            // also throws. In that case no action list is returned at all.
            if (!(objectId instanceof Integer)) {
                throw context.getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "feature without identifier (%s: %s) can not be updated", oidName, objectId);
            }
            // The id is passed apart from the record because toRecord leaves out the object id
            // field. For example, the attribute objectid=12 with field OBJECTID gives an update of
            // feature 12.
            actions.add(new UpdateAction((Integer) objectId, CreateActionBuilder.toRecord(context, layerInfo, classSync, feature)));
        }
        return actions;
    }
}
