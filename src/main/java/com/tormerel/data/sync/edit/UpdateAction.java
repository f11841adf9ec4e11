package com.tormerel.data.sync.edit;

import com.esri.arcgis.geodatabase.IClass;
import com.esri.arcgis.geodatabase.IFeature;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.tormerel.data.sync.AbstractGeometrySync;
import com.tormerel.handler.ISoeContext;

/**
 * Writes the values and the geometry (when one is set) of a record into the feature with an object id.
 */
public final class UpdateAction extends EditAction {

    private final Integer objectId;
    private final AbstractGeometrySync record;

    public UpdateAction(Integer objectId, AbstractGeometrySync record) {
        this.objectId = objectId;
        this.record = record;
    }

    public Integer getObjectId() {
        return objectId;
    }

    @Override
    protected void execute(IClass target, ISoeContext context) {
        // The feature is fetched by id. A failure here reaches the strategy, which records it on
        // this action's result.
        IFeature feature = ((IFeatureClass) target).getFeature(objectId);
        record.writeRow(context, feature);
        // Values first, then geometry; nothing is saved until store.
        record.applyGeometry(context, feature);
        feature.store();
    }
}
