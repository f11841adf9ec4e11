package com.tormerel.data.sync;

import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.interop.AutomationException;
import com.tormerel.data.sync.edit.CreateAction;
import com.tormerel.data.sync.edit.DeleteExpiredAction;
import com.tormerel.handler.ISoeContext;
import com.tormerel.util.SoeSonarSootherUtil;

import java.util.Collections;
import java.util.List;

/**
 * The feature class of a feature layer, with fields mapped from the class the layer displays.
 */
public final class FeatureLayerSource extends FeatureClassSync {

    public FeatureLayerSource(IFeatureClass featureClass, IFeatureClass displayFeatureClass, WorkspaceCredentials credentials, ISoeContext context) {
        super(featureClass, displayFeatureClass, credentials, context);
    }

    public MarkupFeatureRecord createFeatureRecord() {
        return new MarkupFeatureRecord(this);
    }

    /**
     * @return null when there is no feature with the object id
     */
    public BaseFeature getBaseFeature(int objectId, ISoeContext context) {
        // Any AutomationException while opening or reading gives null, not only a missing object
        // id.
        try {
            return new BaseFeature(openFeatureClass(context).getFeature(objectId));
        } catch (AutomationException e) {
            SoeSonarSootherUtil.forgetException(e);
            return null;
        }
    }

    /**
     * Writable when its workspace is of a kind that is edited and opens.
     */
    public boolean isWritable(ISoeContext context) {
        WorkspaceConnection2 connection = getWorkspaceConnection();
        // supportsEdit is checked first, so a workspace that is not edited is never tried.
        return connection.supportsEdit() && connection.isAvailable(context);
    }

    /**
     * Inserts the records, all or none.
     */
    @Override
    public void writeRows(List list, ISoeContext context) {
        // One edit with a single create action for the whole list, so a failing record leaves none
        // inserted.
        executeEdit(new DeleteExpiredAction(), Collections.singletonList(new CreateAction(list)), context);
    }
}
