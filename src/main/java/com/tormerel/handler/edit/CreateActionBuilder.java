/*
 * Builds one create action for each feature of a request, each holding a single record. The static
 * toRecord is also used by UpdateActionBuilder, so new and updated features get the same geometry
 * projection and field filtering.
 */
package com.tormerel.handler.edit;

import com.tormerel.comm.beans.esri.Feature;
import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.data.sync.FieldDescriptor;
import com.tormerel.data.sync.MarkupFeatureRecord;
import com.tormerel.data.sync.edit.CreateAction;
import com.tormerel.data.sync.edit.EditStrategy;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.layer.MapWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One create action per feature.
 */
final class CreateActionBuilder {

    private final ISoeContext context;
    private final MapWrapper layerInfo;
    private final FeatureLayerSource classSync;
    /**
     * A raw list that build reads as Feature elements.
     */
    private final List features;

    CreateActionBuilder(ISoeContext context, MapWrapper layerInfo, FeatureLayerSource classSync, List features, EditStrategy strategy) {
        this.context = context;
        this.layerInfo = layerInfo;
        this.classSync = classSync;
        this.features = features;
    }

    List<CreateAction> build() {
        List<CreateAction> actions = new ArrayList<>();
        for (Feature feature : (List<Feature>) features) {
            // Each action wraps a one-element list, so every feature is inserted on its own.
            actions.add(new CreateAction(Collections.singletonList(toRecord(context, layerInfo, classSync, feature))));
        }
        return actions;
    }

    /**
     * @return a record of the feature's geometry, projected with the map's transformations, and of its
     *         values of the fields that are neither object id, joined nor mapped; the feature's other
     *         attributes are ignored
     */
    static MarkupFeatureRecord toRecord(ISoeContext context, MapWrapper layerInfo, FeatureLayerSource classSync, Feature feature) {
        MarkupFeatureRecord record = classSync.createFeatureRecord();
        // The projection is set from the map wrapper before the geometry is given to the record.
        record.setProjection(layerInfo);
        record.setGeometry(feature.getGeometry());
        Map<String, Object> attributes = AbstractEditHandler.toAttributeMap(feature);
        for (FieldDescriptor field : (List<FieldDescriptor>) classSync.getFieldMappings()) {
            // Attribute names must match field names exactly, case included. A present key with a
            // null value still sets the field. For example, with attributes OBJECTID=5 and
            // NAME="a", and fields OBJECTID (object id) and NAME, only NAME is set.
            if (!field.isObjectId() && !field.isJoined() && !field.isMapped() && attributes.containsKey(field.getName())) {
                record.setValue(field, attributes.get(field.getName()), context);
            }
        }
        return record;
    }
}
