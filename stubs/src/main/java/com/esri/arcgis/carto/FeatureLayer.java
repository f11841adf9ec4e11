// Stand-in for the GIS host: a layer over a feature class, with one field info per field of the class.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IColor;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.display.RgbColor;
import com.esri.arcgis.geodatabase.FieldInfo;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IField;
import com.esri.arcgis.geodatabase.IFieldInfo;
import com.esri.arcgis.geodatabase.ITableFields;

import java.util.ArrayList;
import java.util.List;

public class FeatureLayer extends Layer implements IGeoFeatureLayer, ITableFields, IDisplayRelationshipClass,
        IFeatureLayerDefinition, ILayerExtensions, IFeatureSelection {

    private IFeatureClass featureClass;
    private final List<FieldInfo> fieldInfos = new ArrayList<>();
    private String definitionExpression = "";
    private final List<Object> extensions = new ArrayList<>();
    private final RgbColor selectionColor = new RgbColor();
    private boolean setSelectionSymbol;
    private ISymbol selectionSymbol;
    private boolean scaleSymbols = true;
    private boolean displayAnnotation;
    private IAnnotateLayerPropertiesCollection annotationProperties = new AnnotateLayerPropertiesCollection();
    private IFeatureRenderer renderer = new SimpleRenderer();

    public FeatureLayer() {
        selectionColor.setRGB(0x00FFFF);
    }

    @Override
    public IFeatureClass getFeatureClass() {
        return featureClass;
    }

    @Override
    public void setFeatureClassByRef(IFeatureClass featureClass) {
        this.featureClass = featureClass;
        fieldInfos.clear();
        for (int i = 0; i < featureClass.getFields().getFieldCount(); i++) {
            fieldInfos.add(new FieldInfo());
        }
    }

    /**
     * This stub reports a file geodatabase source whatever feature class is set. The host's layer
     * reports the type of its actual data source.
     */
    @Override
    public String getDataSourceType() {
        return "File Geodatabase Feature Class";
    }

    @Override
    public int getFieldCount() {
        return fieldInfos.size();
    }

    @Override
    public IField getField(int index) {
        return featureClass.getFields().getField(index);
    }

    @Override
    public FieldInfo getFieldInfo(int index) {
        return fieldInfos.get(index);
    }

    @Override
    public String getDefinitionExpression() {
        return definitionExpression;
    }

    @Override
    public void setDefinitionExpression(String expression) {
        definitionExpression = expression;
    }

    public void addExtension(Object extension) {
        extensions.add(extension);
    }

    @Override
    public int getExtensionCount() {
        return extensions.size();
    }

    @Override
    public Object getExtension(int index) {
        return extensions.get(index);
    }

    @Override
    public IColor getSelectionColor() {
        return selectionColor;
    }

    @Override
    public boolean isSetSelectionSymbol() {
        return setSelectionSymbol;
    }

    @Override
    public void setSetSelectionSymbol(boolean set) {
        setSelectionSymbol = set;
    }

    @Override
    public ISymbol getSelectionSymbol() {
        return selectionSymbol;
    }

    @Override
    public void setSelectionSymbolByRef(ISymbol symbol) {
        selectionSymbol = symbol;
    }

    @Override
    public IFeatureClass getDisplayFeatureClass() {
        return getFeatureClass();
    }

    @Override
    public boolean isScaleSymbols() {
        return scaleSymbols;
    }

    @Override
    public void setScaleSymbols(boolean scale) {
        scaleSymbols = scale;
    }

    @Override
    public boolean isDisplayAnnotation() {
        return displayAnnotation;
    }

    @Override
    public void setDisplayAnnotation(boolean display) {
        displayAnnotation = display;
    }

    @Override
    public IAnnotateLayerPropertiesCollection getAnnotationProperties() {
        return annotationProperties;
    }

    @Override
    public void setAnnotationProperties(IAnnotateLayerPropertiesCollection properties) {
        annotationProperties = properties;
    }

    @Override
    public IFeatureRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void setRendererByRef(IFeatureRenderer renderer) {
        this.renderer = renderer;
    }
}
