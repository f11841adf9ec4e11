/*
 * Carries a layer as the bytes of a layer file, in both directions. serialize writes the map layer
 * to a temporary file in the output directory, reads its bytes into a new fragment bean and stores
 * it. loadLayer writes the bean's bytes to a file and opens the layer from it, and release deletes
 * that file. Every write gets a new file name built from a UID.
 */
package com.tormerel.core.fragment;

import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerFile;
import com.esri.arcgis.carto.IMapServerInit;
import com.esri.arcgis.carto.LayerFile;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Layer_Base64;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;
import com.tormerel.map.layer.MapLayer;
import com.tormerel.util.FileUtils;
import com.tormerel.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A layer carried as the bytes of its layer file. The file is written to the service's output
 * directory: when serializing it is removed at once, when loading it stays until release.
 */
public final class Base64LayerFragment extends MapFragment {

    /**
     * Only the map layer constructor sets this, and serialize needs it; the bean constructor
     * leaves it null.
     */
    private final MapLayer mapLayer;

    private final ISoeContext context;

    /**
     * The file written by loadLayer, kept so release can delete it; null before loading and after
     * release.
     */
    private File layerFile;

    public Base64LayerFragment(Type_Map_Fragment_Layer_Base64 fragment, ISoeContext context) {
        super(fragment);
        this.mapLayer = null;
        this.context = context;
    }

    public Base64LayerFragment(MapLayer mapLayer, ISoeContext context) {
        // No bean exists yet; serialize builds one and stores it with setFragment.
        super(null);
        this.mapLayer = mapLayer;
        this.context = context;
    }

    private static Path outputDirectory(ISoeContext context) {
        return Paths.get(((IMapServerInit) context.getServerObject()).getPhysicalOutputDirectory());
    }

    private static String newFileName() {
        return String.format("syn_%s.lyr", StringUtil.createUID());
    }

    /**
     * @return the fragment of the map layer with the bytes of its layer file
     */
    public Type_Map_Fragment_Layer_Base64 serialize() {
        Path path = outputDirectory(context).resolve(newFileName());
        try {
            // The output directory is created if it is missing, before the layer file is made in
            // it.
            Files.createDirectories(path.getParent());
            ILayerFile file = (ILayerFile) context.createObject(ILayerFile.class, LayerFile.class);
            file.esri_new(path.toString());
            file.replaceContents(mapLayer.getLayer(context));
            file.save();
            Type_Map_Fragment_Layer_Base64 fragment = new Type_Map_Fragment_Layer_Base64();
            fragment.setLayer_Document(Files.readAllBytes(path));
            setFragment(fragment);
            return fragment;
        } catch (IOException | RuntimeException e) {
            // Both I/O failures and ArcObjects runtime failures become one ERROR_FILE exception
            // naming the map layer, and the finally block still deletes the file.
            throw context.getUncheckedException(e, ELogCode.ERROR_FILE, "failed to write layer file (%s)", mapLayer.getName());
        } finally {
            path.toFile().delete();
        }
    }

    @Override
    public ILayer loadLayer(ISoeContext context) {
        byte[] bytes = ((Type_Map_Fragment_Layer_Base64) getFragment()).getLayer_Document();
        layerFile = FileUtils.writeToFile(outputDirectory(context), newFileName(), bytes, context);
        ILayerFile file = (ILayerFile) context.createObject(ILayerFile.class, LayerFile.class);
        file.open(layerFile.getAbsolutePath());
        return file.getLayer();
    }

    @Override
    public void release(ISoeContext context) {
        if (layerFile != null) {
            layerFile.delete();
            layerFile = null;
        }
    }
}
