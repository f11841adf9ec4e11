/*
 * Wraps one layer of a parsed map, held through an object reference, together with its visibility,
 * expanded state and a settings bundle built when the node is created. Read methods such as
 * toLayerInfo, isMonolithic, getEditTemplates and getEditableFieldNames query the referenced layer
 * directly. The apply and scale methods first call resolveLayer, which hands back the referenced
 * layer or a copy of it and pushes the node's description and visibility onto that layer.
 * copyWithName duplicates a node through a copied reference, so the copy and the original do not
 * share the wrapped layer object.
 */
package com.tormerel.map.layer;

import com.esri.arcgis.carto.ICompositeLayer2;
import com.esri.arcgis.carto.IDataLayer;
import com.esri.arcgis.carto.IEditTemplateManager;
import com.esri.arcgis.carto.IFDOGraphicsLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IFeatureLayerDefinition;
import com.esri.arcgis.carto.IFeatureSelection;
import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.esri.arcgis.carto.IGroupLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerEffects;
import com.esri.arcgis.carto.ILayerExtensions;
import com.esri.arcgis.carto.ILayerGeneralProperties;
import com.esri.arcgis.carto.ILegendGroup;
import com.esri.arcgis.carto.ILegendInfo;
import com.esri.arcgis.carto.IMosaicLayer;
import com.esri.arcgis.carto.MosaicLayer;
import com.esri.arcgis.datasourcesraster.IMosaicDatasetProxy;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IField;
import com.esri.arcgis.geodatabase.IFields;
import com.esri.arcgis.networkanalyst.INALayer;
import com.esri.arcgis.system.IName;
import com.tormerel.comm.beans.esri.Type_Drawing_Info;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.comm.beans.ssc.Type_Layer_Info_Syn;
import com.tormerel.comm.util.Objects;
import com.tormerel.converter.Converters;
import com.tormerel.map.context.ContextFactory;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.data.util.LayerCloner;
import com.tormerel.core.map.layerinfo.LayerSettings;
import com.tormerel.core.map.layerinfo.LayerSettingsDetail;
import com.tormerel.core.map.layerinfo.SpatialGridSettings;
import com.tormerel.d.m.a.layer.FeatureBundleFactory;
import com.tormerel.handler.IObjectReference;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.DynamicLayerUtil;
import com.tormerel.util.LayerReference;
import com.tormerel.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MapLayer extends AbstractLayer {

    /**
     * Handle to the wrapped layer. Network analysis layers are held in a LayerReference, and other
     * layers in the context's object reference. Most reads in this class go through get() and cast
     * the result as needed.
     */
    private final IObjectReference reference;

    /**
     * Null when the node comes from the private copying constructor; toLayerInfo then adds no
     * field, symbol or grid details.
     */
    private final LayerSettings layerSettings;

    /**
     * Computed once by isExpanded at construction and never refreshed afterwards.
     */
    private final boolean expanded;

    /**
     * Only mutable state of the node. It reaches the real layer only when resolveLayer runs, not
     * when it is set.
     */
    private boolean visible;

    /**
     * Used by copyWithName to reuse the visibility and expanded state already computed, with a
     * copied reference, and without building a settings bundle.
     */
    private MapLayer(LayerSpec spec, String name, boolean visible, boolean isExpanded, IObjectReference ref, ISoeContext context) {
        super(spec, name, context);
        this.reference = ref;
        this.visible = visible;
        this.expanded = isExpanded;
        this.layerSettings = null;
    }


    /**
     * The reference is chosen before anything else is read. Visibility, expanded state and the
     * settings bundle are then all taken from the live layer passed in.
     */
    public MapLayer(LayerSpec spec, String name, ILayer layer, ISoeContext context) {
        super(spec, name, context);
        if (layer instanceof INALayer) {
            reference = new LayerReference(layer, context);
        } else {
            reference = context.getObjectReference(layer);
        }
        this.visible = layer.isVisible();
        this.expanded = isExpanded(layer, context);
        this.layerSettings = FeatureBundleFactory.createBundle(layer, spec, context);
    }


    @Override
    public final Type_Layer_Info_Syn toLayerInfo(boolean detailed) {
        // Minimum and maximum scale always come from the referenced layer, even when detailed is
        // false.
        Type_Layer_Info_Syn info = super.toLayerInfo(detailed);
        info.setMinScale(((ILayer) reference.get()).getMinimumScale());
        info.setMaxScale(((ILayer) reference.get()).getMaximumScale());
        if (detailed) {
            info.setExpanded(expanded);
            if(layerSettings != null){
                // When a settings bundle exists but yields no detail wrapper, the method returns
                // null for a detailed request, so callers must handle a null result.
                LayerSettingsDetail detail = layerSettings.getWrapper();
                // no detail available: return null instead of an info without fields
                if(detail == null) {
                    return null;
                }

                info.getFields().addAll(detail.getFeatureInfo().getVisibleFields());
                info.setField_Name_Length(detail.getLengthAreaInfo().getLength());
                info.setField_Name_Area(detail.getLengthAreaInfo().getArea());

                info.setUuid_Workspace(detail.getSymbolInfo().getUuid());
                info.setDataset_Info(detail.getSymbolInfo().getDatasetInfo());

                // The selection symbol is read from the bundle itself rather than from the detail
                // wrapper.
                info.setSelection_Symbol(layerSettings.getSymbolInfo().getSymbol());
                SpatialGridSettings spatialGrid = detail.getFeatureInfo().getShape();
                // Spatial grid infos are added only when the feature info carries a shape setting.
                if (spatialGrid != null) {
                    info.getSpatial_Grid_Infos().addAll(spatialGrid.getGridInfos());
                }
            }
        }
        return info;
    }


    /**
     * True for FDO graphics, mosaic and network analysis layers. MapLayerFilter treats these as
     * one unit and controls their sublayers only through visibility.
     */
    public final boolean isMonolithic() {
        if ((reference.get() instanceof IFDOGraphicsLayer
                || reference.get() instanceof IMosaicLayer
                || reference.get() instanceof INALayer)) {
            return true;
        }
        return false;
    }


    /**
     * Group and composite layers report their own expanded flag. A layer with legend info counts
     * as expanded if any legend group is visible; for example, with three groups where only the
     * second is visible, the loop returns true at i = 1. Every other layer returns false. The name
     * is read first so that a warning can name the layer; if that read fails, the warning shows
     * NA. Any exception is logged as a warning and the method returns false.
     */
    private static boolean isExpanded(ILayer layer, ISoeContext ctx) {
        String name = "NA";
        try {
            name = layer.getName(); // for exception handling
            if (layer instanceof IGroupLayer) {
                IGroupLayer group = (IGroupLayer) layer;
                return group.isExpanded();
            } else if (layer instanceof ICompositeLayer2) {
                ICompositeLayer2 composite = (ICompositeLayer2) layer;
                return composite.isExpanded();
            } else if (layer instanceof ILegendInfo) {
                ILegendInfo legend = (ILegendInfo) layer;
                ILegendGroup lg;
                for (int i = 0, cnt = legend.getLegendGroupCount(); i < cnt; ++i) {
                    lg = legend.getLegendGroup(i);
                    if (lg.isVisible()) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            RuntimeException ex = ctx.getUncheckedException(e, ELogCode.ERROR_LAYER_PROPERTIES, "failed to evaluate expanded state of layer (layer name: %s)", name);
            ctx.getLog().warn(ELogCategory.MAP, ex);
            return false;
        }
    }


    /**
     * Only stores the flag; the layer itself changes on the next resolveLayer call.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }


    /**
     * A void query is ignored. An existing expression is combined with the new one, so "A = 1"
     * plus "B = 2" becomes "(A = 1) AND (B = 2)". Layers without a definition interface are left
     * unchanged.
     */
    public final void applyDefinitionQuery(String defQuery, ISoeContext ctx) {
        if (!Objects.isVoid(defQuery)) {
            ILayer l = resolveLayer(true, false, ctx);
            IFeatureLayerDefinition def;
            if (l instanceof IFeatureLayerDefinition) {
                def = (IFeatureLayerDefinition) l;
                String q = def.getDefinitionExpression();
                if (!Objects.isVoid(q)) {
                    def.setDefinitionExpression(StringUtil.getMessage("(%s) AND (%s)" , q, defQuery));
                } else {
                    def.setDefinitionExpression(defQuery);
                }
            }
        }
    }


    /**
     * Applied to the resolved layer, so visibility and description are pushed onto that layer as
     * well.
     */
    public final void setMinimumScale(double scale, ISoeContext ctx) {
        ILayer l = resolveLayer(true, false, ctx);
        l.setMinimumScale(scale);
    }


    /**
     * Applied through resolveLayer in the same way as the minimum scale.
     */
    public final void setMaximumScale(double scale, ISoeContext ctx) {
        ILayer l = resolveLayer(true, false, ctx);
        l.setMaximumScale(scale);
    }


    /**
     * A null info returns before any layer is resolved.
     */
    public final void applyDrawingInfo(Type_Drawing_Info info, ISoeContext ctx) {
        if (info != null) {
            DynamicLayerUtil.applyDrawingInfo(info, resolveLayer(true, false, ctx), ctx);
        }
    }


    /**
     * The custom selection symbol is switched on before the symbol is set by reference. For a
     * layer without feature selection, the symbol is not converted at all.
     */
    public final void applySelectionSymbol(Type_Symbol selectionSymbol, ISoeContext ctx) {
        ILayer l = resolveLayer(true, false, ctx);
        if (l instanceof IFeatureSelection) {
            IFeatureSelection fs = (IFeatureSelection) l;
            ISymbol sym = Converters.toSymbol(selectionSymbol, ctx);
            fs.setSetSelectionSymbol(true);
            fs.setSelectionSymbolByRef(sym);
        }
    }


    /**
     * Resolves with children included and without forcing a copy.
     */
    public final ILayer getLayer(ISoeContext context) {
        return resolveLayer(true, false, context);
    }

    
    /**
     * The mosaic branch ignores includeChildren. With copy, it builds a new mosaic layer from the
     * same data source; otherwise it returns the referenced layer. Without children, it returns
     * the reference's copy or the reference itself. With children, a group layer is always rebuilt
     * as an emptied copy and each child node is resolved recursively and added in getChildren
     * order. A non-group layer is copied with copyObject or returned as it is. Every branch then
     * sets description and visibility on the result.
     */
    private final ILayer resolveLayer(boolean includeChildren, boolean copy, ISoeContext context) {
        ILayer layer = null;
        if (reference.get() instanceof IMosaicLayer) {
            if (copy) {
                IMosaicLayer ml = (IMosaicLayer) reference.get();
                IDataLayer currentMl = (IDataLayer) reference.get();
                IName currentMlName = currentMl.getDataSourceName();
                Object obj = currentMlName.open();
                IMosaicDatasetProxy mlRs = new IMosaicDatasetProxy(obj);
                IMosaicLayer newMl = (IMosaicLayer) context.createObject(IMosaicLayer.class, MosaicLayer.class);
                newMl.createFromMosaicDataset(mlRs);
                // The new mosaic layer is created from the dataset alone. Brightness, contrast and
                // transparency are the only preview effects carried over from the old layer.
                ILayerEffects src = (ILayerEffects) ml.getPreviewLayer();
                ILayerEffects dst = (ILayerEffects) newMl.getPreviewLayer();
                dst.setBrightness(src.getBrightness());
                dst.setContrast(src.getContrast());
                dst.setTransparency(src.getTransparency());
                layer = (ILayer) newMl;
            } else {
                layer = (ILayer) reference.get();
            }
        } else if (!includeChildren) {
            if (copy) {
                layer = (ILayer) reference.copy().get();
            } else {
                layer = (ILayer) reference.get();
            }
        } else {
            if (reference.get() instanceof IGroupLayer) {
                IGroupLayer gl = (IGroupLayer) reference.get();
                // With an empty clone parameter set, copyCompositeLayer uses LayerCloner. Because
                // the copy is cleared, only the child nodes of this node are added back.
                gl = (IGroupLayer) MapLayer.copyCompositeLayer(gl, Collections.emptySet(), context);
                MapLayer child;
                for (Iterator it = getChildren().iterator(); it.hasNext();) {
                    child = (MapLayer) it.next();
                    gl.add(child.resolveLayer(includeChildren, copy, context));
                }
                layer = gl;
            } else if (copy) {
                layer = (ILayer) DynamicLayerUtil.copyObject(reference.get(), context);
            } else {
                layer = (ILayer) reference.get();
            }
        }
        // A failure to set the description is only logged. The warning text says the layer will
        // then not be selectable in output.
        if (getDescription() != null) {
            if (layer instanceof ILayerGeneralProperties) {
                try {
                    ILayerGeneralProperties lgp = (ILayerGeneralProperties) layer;
                    lgp.setLayerDescription(getDescription());
                } catch (Exception e) {
                    RuntimeException ex = context.getUncheckedException(e, ELogCode.ERROR_LAYER_PROPERTIES,
                            "failed to set layer description on layer (%s), resetting uID, layer will not be selectable in output", getName());
                    context.getLog().warn(ELogCategory.MAP, ex);
                }
            } else {
                RuntimeException ex = context.getUncheckedException(null, ELogCode.ERROR_LAYER_PROPERTIES,
                        "can not set layer description on layer (%s), resetting uID, layer will not be selectable in output", getName());
                context.getLog().warn(ELogCategory.MAP, ex);
            }
        }
        // Visibility is applied last, so the node's flag overrides whatever state the copied or
        // referenced layer had.
        layer.setVisible(visible);
        return layer;
    }

    
    /**
     * A group layer is cloned with copyObject when USE_OBJECT_COPY_FOR_CLONE is in the set,
     * otherwise with LayerCloner, and then cleared of its sublayers. FDO graphics and network
     * analysis layers are copied with copyObject and keep their content. Any other type is logged
     * as a warning and yields null, so callers that cast the result must expect null.
     */
    public static Object copyCompositeLayer(Object compositeLayer, Set cloneParameters, ISoeContext context) {
        Object layer;
        if (compositeLayer instanceof IGroupLayer) {
            IGroupLayer gl = (IGroupLayer) compositeLayer;
            IGroupLayer copy;
            if (cloneParameters.contains(CloneMode.USE_OBJECT_COPY_FOR_CLONE)) {
                copy = (IGroupLayer) DynamicLayerUtil.copyObject(gl, context);
            } else {
                copy = (IGroupLayer) new LayerCloner().cloneLayer(gl, context);
            }
            copy.clear();
            layer = copy;
        } else if (compositeLayer instanceof IFDOGraphicsLayer) {
            IFDOGraphicsLayer fg = (IFDOGraphicsLayer) compositeLayer;
            layer = DynamicLayerUtil.copyObject(fg, context);
        } else if (compositeLayer instanceof INALayer) {
            INALayer na = (INALayer) compositeLayer;
            layer = DynamicLayerUtil.copyObject(na, context);
        } else {
            RuntimeException ex = context.getUncheckedException(null, ELogCode.ERROR_COMPOSITELAYER, "unhandled type of composite layer (%s)", compositeLayer);
            context.getLog().warn(ELogCategory.MAP, ex);
            return null;
        }
        return layer;
    }


    /**
     * Uses only the first extension that implements IEditTemplateManager and returns its templates
     * in index order. If there is no such extension, the result is an empty list.
     */
    public final List getEditTemplates() {
        ILayerExtensions layerExt = (ILayerExtensions) reference.get();
        List templates = new ArrayList();
        IEditTemplateManager templateMan = null;
        Object currentExt;
        for (int i = 0, layerEtCnt = layerExt.getExtensionCount(); i < layerEtCnt; ++i) {
            currentExt = layerExt.getExtension(i);
            if (IEditTemplateManager.class.isInstance(currentExt)) {
                templateMan = IEditTemplateManager.class.cast(currentExt);
                break;
            }
        }
        if (templateMan == null) {
            return templates;
        } else {
            for (int j = 0, cnt = templateMan.getCount(); j < cnt; ++j) {
                templates.add(templateMan.getEditTemplate(j));
            }
        }
        return templates;
    }


    /**
     * IGeoFeatureLayer is tested first, so its display feature class takes precedence over the
     * plain feature class. Unsupported layer types, a missing feature class and missing fields all
     * throw. On success, names of editable fields are returned in field order.
     */
    public final List getEditableFieldNames(ISoeContext context) {
        List editables = new ArrayList();
        IFeatureClass fc = null;
        if (reference.get() instanceof IGeoFeatureLayer) {
            IGeoFeatureLayer geoFeatureLayer = (IGeoFeatureLayer) reference.get();
            fc = geoFeatureLayer.getDisplayFeatureClass();
        } else if (reference.get() instanceof IFeatureLayer) {
            IFeatureLayer featureLayer = (IFeatureLayer) reference.get();
            fc = featureLayer.getFeatureClass();
        } else {
            throw context.getUncheckedException(null, ELogCode.ERROR_LAYER_PROPERTIES, "Unsupported type of layer, failed to get names of editable fields");
        }
        IFields fields;
        if (fc != null) {
            if ((fields = fc.getFields()) == null) {
                throw context.getUncheckedException(null, ELogCode.ERROR_LAYER_PROPERTIES,
                        "No fields in layer (name: " + getName() + "), failed to get names of editable fields");
            }
            IField field;
            for (int i = 0; i < fields.getFieldCount(); ++i) {
                field = fields.getField(i);
                if (field.isEditable()) {
                    editables.add(field.getName());
                }
            }
        } else {
            throw context.getUncheckedException(null, ELogCode.ERROR_LAYER_PROPERTIES,
                    "no feature class retrievable from layer (name: " + getName()
                    + ", please check for broken datasource), failed to get names of editable fields");
        }
        return editables;
    }


    public final boolean isLayerType(Class theClass) {
        // Tests the runtime class of the referenced layer with isAssignableFrom. It returns false
        // when the reference or its target is null.
        if (reference != null && reference.get() != null && theClass.isAssignableFrom(((ILayer) reference.get()).getClass())) {
            return true;
        }
        return false;
    }

    
    @Override
    public final void onLoad() {
        // actually nothing to do here
    }


    /**
     * Reports false regardless of the wrapped layer type; the children of a group are assembled in
     * resolveLayer instead.
     */
    @Override
    public final boolean isGroupLayer() {
        return false;
    }


    /**
     * The new spec gets the given name, while the node keeps this node's name. With a reference,
     * the copying constructor reuses the stored state. Otherwise, a standalone copy without
     * children is resolved and wrapped by the public constructor, which rebuilds the settings
     * bundle.
     */
    @Override
    final LayerNode copyWithName(String name, ISoeContext context) {
        LayerSpec cpSpec = ContextFactory.forLayer(this).createSpec(name);
        if (reference != null) {
            return new MapLayer(cpSpec, getName(), visible, expanded, reference.copy(), context);
        } else {
            ILayer layer = resolveLayer(false, true, context);
            return new MapLayer(cpSpec, getName(), layer, context);
        }
    }
}
