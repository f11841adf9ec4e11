/*
 * Works out the editability state of one map layer. It builds a FeatureLayerSource from the
 * layer's feature classes and the remote credentials, then checks workspace kind, writability and
 * license in that order. The first failing check decides the state; only a writable, licensed SDE
 * workspace is EDITABLE and carries field mappings. Any exception gives NOT___EDITABLE___UNKNOWN
 * with whatever workspace info was already read, and the source's caches are released on every
 * path once the source exists.
 */
package com.tormerel.handler.editability;

import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.tormerel.comm.beans.ssc.Enum_Editability;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Remote;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.data.sync.WorkspaceCredentials;
import com.tormerel.data.sync.WorkspaceKind;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;

final class EditabilityResolver {

    static LayerEditability resolveEditability(final ISoeContext c, final MapLayer layer, final Type_Layer_Info_Remote layerInfoRemote) {

        LayerEditability result;
        WorkspaceInfo wi = null;

        FeatureLayerSource featureLayerSource = null;

        try {

            // The layer is cast to a geo feature layer; a failing cast lands in the catch block
            // and yields UNKNOWN.
            final IGeoFeatureLayer igfl = (IGeoFeatureLayer) layer.getLayer(c);
            featureLayerSource = new FeatureLayerSource(igfl.getFeatureClass(), igfl.getDisplayFeatureClass(),
                    WorkspaceCredentials.fromRemote(layerInfoRemote), c);

            Object optionalDetails;
            wi = new WorkspaceInfo(
                    featureLayerSource.getWorkspaceConnection().getType(), //
                    (optionalDetails = featureLayerSource.getWorkspaceConnection().getConnectionString()) == null ? null : optionalDetails.toString()
                    );
            if (!(wi.getKind() == WorkspaceKind.SDE || wi.getKind() == WorkspaceKind.FGDB)) {
                // only SDE and file geodatabase workspaces can be edited
                result = new LayerEditability(Enum_Editability.NOT___EDITABLE___WORKSPACE, wi);
                c.getLog()
                 .fine(ELogCategory.HANDLER, "Unsupported workspace type %s, service name %s, layer identifier %s. Layer might be uneditable in a project.",
                         wi.getKind().name(),
                         layerInfoRemote.getService_Name(),
                         layerInfoRemote.getLayerId());

            } else if (!featureLayerSource.isWritable(c)) {
                result = new LayerEditability(Enum_Editability.NOT___EDITABLE___READONLY, wi);

            } else if (featureLayerSource.getWorkspaceConnection().isLicenseUnavailable(c)) {
                result = new LayerEditability(Enum_Editability.NOT___EDITABLE___LICENSE, wi);

            } else if (wi.getKind() == WorkspaceKind.FGDB) {
                // file geodatabases are reported as not editable
                result = new LayerEditability(Enum_Editability.NOT___EDITABLE___WORKSPACE, wi);

            } else {
                result = new LayerEditability(Enum_Editability.EDITABLE, wi, featureLayerSource.getFieldMappings());
            }

        } catch (final Exception e) {
            if (featureLayerSource != null) {
                featureLayerSource.releaseCaches(c);
            }
            // wi is still null if the failure came before it was built, and the result then has no
            // workspace.
            result = new LayerEditability(Enum_Editability.NOT___EDITABLE___UNKNOWN, wi);
            c.getLog()
             .warn(ELogCategory.HANDLER, //
                     c.getUncheckedException(e, ELogCode.ERROR_EDIT, "Failed to get the editability information for the layer identifier %s", //
                             layerInfoRemote.getLayerId()));
        } finally {
            if (featureLayerSource != null) {
                featureLayerSource.releaseCaches(c);
            }
        }

        return result;
    }

}
