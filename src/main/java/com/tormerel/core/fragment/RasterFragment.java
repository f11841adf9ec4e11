package com.tormerel.core.fragment;

import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.IRasterLayer;
import com.esri.arcgis.carto.RasterLayer;
import com.tormerel.archive.DataSourceFactory;
import com.tormerel.archive.Resource;
import com.tormerel.comm.beans.ssc.Type_Data_Ref;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Raster;
import com.tormerel.comm.image.EImageFormat;
import com.tormerel.data.sync.OutputDirectories;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

import javax.imageio.ImageIO;

/**
 * A raster given by its data: the image file of the data (with its world file and projection
 * file beside it) opened as a raster layer
 */
public final class RasterFragment extends MapFragment {

    private final ISoeContext context;

    private IRasterLayer layer;

    public RasterFragment(Type_Map_Fragment_Raster fragment, ISoeContext context) {
        super(fragment);
        this.context = context;
    }

    /**
     * @return the format the fragment is exported in, PNG when it names none
     */
    public static EImageFormat getImageFormat(Type_Map_Fragment_Raster fragment) {
        // Never returns null.
        return fragment.getImage_Format() == null ? EImageFormat.PNG : fragment.getImage_Format();
    }

    public OutputDirectories getOutputDirectories() {
        return new OutputDirectories(context);
    }

    /**
     * @return the layer over the first file of the data that is an image
     */
    public IRasterLayer openLayer(ISoeContext context) {
        // The layer is opened once and cached. Later calls return the same layer until closeLayer.
        if (layer == null) {
            Type_Data_Ref ref = ((Type_Map_Fragment_Raster) getFragment()).getData_Ref();
            for (Object resource : DataSourceFactory.create(ref, context).getResources()) {
                String path = ((Resource) resource).getLocation();
                // A file counts as an image when ImageIO has a reader for its extension; "a/b.tif"
                // gives "tif". A path without a dot gives the whole path as its suffix.
                if (path != null && ImageIO.getImageReadersBySuffix(path.substring(path.lastIndexOf('.') + 1)).hasNext()) {
                    layer = (IRasterLayer) context.createObject(IRasterLayer.class, RasterLayer.class);
                    layer.createFromFilePath(path);
                    return layer;
                }
            }
            // Also reached when the data has no resources at all.
            throw context.getUncheckedException(null, ELogCode.ERROR_DATA, "no raster in the data (data id: %s)", ref.getData_Id());
        }
        return layer;
    }

    public void closeLayer(ISoeContext context) {
        if (layer != null) {
            // Clearing the field lets a later openLayer create a new layer. Calling this when the
            // layer is closed does nothing.
            context.releaseImmediately(layer);
            layer = null;
        }
    }

    @Override
    public ILayer loadLayer(ISoeContext context) {
        return openLayer(context);
    }

    @Override
    public void release(ISoeContext context) {
        closeLayer(context);
    }
}
