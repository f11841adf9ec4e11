// Stand-in for the GIS host: a map of a map document.
package com.esri.arcgis.carto;

import com.esri.arcgis.geometry.GeoTransformationOperationSet;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeoTransformationOperationSet;
import com.esri.arcgis.geometry.ISpatialReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Map implements IMap, IMapOverposter, IMapGeographicTransformations, IStandaloneTableCollection, IMapAutoExtentOptions,
        IActiveView, IMxdContents, Serializable {

    private String name = "Layers";
    private String description = "";
    private ISpatialReference spatialReference;
    private double referenceScale;
    private boolean spatialReferenceLocked;
    private IMap autoExtentMap;
    private IEnvelope autoExtentBounds;
    private int autoExtentType;
    private IEnvelope extent;
    private final GraphicsContainer graphics = new GraphicsContainer();
    private final List<ILayer> layers = new ArrayList<>();
    private final List<StandaloneTable> standaloneTables = new ArrayList<>();
    private final BasicOverposterProperties overposterProperties = new BasicOverposterProperties();
    private final GeoTransformationOperationSet transformations = new GeoTransformationOperationSet();
    private final AnnotateMap annotationEngine = new AnnotateMap("Standard Label Engine", "{" + UUID.randomUUID() + "}");

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public ISpatialReference getSpatialReference() {
        return spatialReference;
    }

    @Override
    public void setSpatialReferenceByRef(ISpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    @Override
    public void setSpatialReferenceLocked(boolean locked) {
        spatialReferenceLocked = locked;
    }

    @Override
    public double getReferenceScale() {
        return referenceScale;
    }

    @Override
    public void setReferenceScale(double scale) {
        referenceScale = scale;
    }

    @Override
    public int getLayerCount() {
        return layers.size();
    }

    /**
     * An index outside the layers throws IndexOutOfBoundsException here, not the
     * AutomationException ArcObjects gives.
     */
    @Override
    public ILayer getLayer(int index) {
        return layers.get(index);
    }

    /**
     * The new layer goes on top.
     */
    @Override
    public void addLayer(ILayer layer) {
        layers.add(0, layer);
    }

    @Override
    public int getStandaloneTableCount() {
        return standaloneTables.size();
    }

    @Override
    public StandaloneTable getStandaloneTable(int index) {
        return standaloneTables.get(index);
    }

    @Override
    public void addStandaloneTable(StandaloneTable table) {
        standaloneTables.add(table);
    }

    @Override
    public IAnnotateMap getAnnotationEngine() {
        return annotationEngine;
    }

    @Override
    public IOverposterProperties getOverposterProperties() {
        return overposterProperties;
    }

    @Override
    public IGeoTransformationOperationSet getGeographicTransformations() {
        return transformations;
    }

    @Override
    public IMap getAutoExtentMap() {
        return autoExtentMap;
    }

    @Override
    public void setAutoExtentMapByRef(IMap map) {
        autoExtentMap = map;
    }

    @Override
    public void setAutoExtentBounds(IEnvelope bounds) {
        autoExtentBounds = bounds;
    }

    @Override
    public void setAutoExtentType(int type) {
        autoExtentType = type;
    }

    @Override
    public IGraphicsContainer getGraphicsContainer() {
        return graphics;
    }

    @Override
    public IEnvelope getExtent() {
        return extent;
    }

    @Override
    public void setExtent(IEnvelope extent) {
        this.extent = extent;
    }
}
