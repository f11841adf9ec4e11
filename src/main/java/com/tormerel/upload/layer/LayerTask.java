/*
 * Base for tasks that turn an uploaded map fragment into layers: subclasses build the layer in
 * getLayer and fill layerInfo and dynamicLayers in publish, which load calls with the request's
 * application reference. isValid delegates to the overridable isComplete, and the upload's data
 * source is resolved on first use and cached.
 */
package com.tormerel.upload.layer;

import com.esri.arcgis.carto.ILayer;
import com.tormerel.archive.DataSourceFactory;
import com.tormerel.archive.PathDataSource;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.ssc.Type_Dynamic_Layer_Syn;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Syn;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Upload;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Ssc;
import com.tormerel.comm.beans.ssc.Type_Subrequest_Upload;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an uploaded file into layers: isValid tells whether they can be placed (their spatial
 * reference is known), load builds them and fills the layer info and the dynamic layers.
 */
public abstract class LayerTask {

    private final Type_Map_Fragment_Upload upload;
    private final ISoeContext context;
    /**
     * Null until getDataSource first succeeds.
     */
    private PathDataSource dataSource;
    /**
     * Null when the upload carries no spatial reference, which makes isComplete false.
     */
    protected final Type_Spatial_Reference requestedSpatialReference;
    protected Type_Layer_Info_Syn layerInfo;
    /**
     * Shared with subclasses and returned as is by getLayers, so callers see later additions.
     */
    protected final List<Type_Dynamic_Layer_Syn> dynamicLayers = new ArrayList<>();

    protected LayerTask(final Type_Map_Fragment_Upload upload, final ISoeContext context) {
        this.upload = upload;
        this.context = context;
        this.requestedSpatialReference = upload.getUpload_Sr();
    }

    public Type_Map_Fragment_Upload getUpload() {
        return upload;
    }

    /**
     * @return the folder the upload was unpacked into, read once
     */
    public PathDataSource getDataSource() {
        if (dataSource == null) {
            final Object source = DataSourceFactory.create(upload.getData_Ref(), context);
            if (!(source instanceof PathDataSource)) {
                // A failed lookup leaves the field null, so a later call tries again.
                throw context.getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS,
                        "upload needs a zip or a folder (data ref: %s)", upload.getData_Ref());
            }
            dataSource = (PathDataSource) source;
        }
        return dataSource;
    }

    /**
     * @return true where a spatial reference was given with the upload
     */
    public boolean isComplete(final ISoeContext ctx) {
        return requestedSpatialReference != null;
    }

    /**
     * Final, so validity always goes through isComplete, which subclasses extend.
     */
    public final boolean isValid(final ISoeContext ctx) {
        return isComplete(ctx);
    }

    public abstract void publish(String applicationRef, ISoeContext ctx);

    public final void load(final Type_Subrequest_Ssc request, final ISoeContext ctx) {
        // The cast requires an upload subrequest; any other request type fails with
        // ClassCastException before publish runs.
        publish(((Type_Subrequest_Upload) request).getApplication_Ref(), ctx);
    }

    public abstract ILayer getLayer(ISoeContext ctx);

    public final List<Type_Dynamic_Layer_Syn> getLayers() {
        return dynamicLayers;
    }

    public final Type_Layer_Info_Syn getLayerInfo() {
        // Null until a subclass's publish sets it.
        return layerInfo;
    }
}
