/*
 * Writes its markup elements once, on first use, and serves them either as layer descriptions or
 * as one group layer. The written markup is identified by the sync id returned when it is added,
 * and both getLayers and release use that id.
 */
package com.tormerel.core.fragment;

import com.esri.arcgis.carto.GroupLayer;
import com.esri.arcgis.carto.IGroupLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerDescription;
import com.esri.arcgis.carto.LayerDescription;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Markup;
import com.tormerel.data.LegacyIntEnum;
import com.tormerel.handler.ISoeContext;
import com.tormerel.markup.MarkupContext;
import com.tormerel.markup.MarkupLayerBase;
import com.tormerel.measure.Display;
import com.tormerel.measure.IDisplay;
import com.tormerel.unit.angle.Angles;

import java.util.ArrayList;
import java.util.List;

/**
 * Markup written as features of the service's markup classes under one sync id, at the first use:
 * drawn by the map service through layer descriptions (MODE_FIRST), or added to an assembled map
 * as a group of layers (MODE_SECOND)
 */
public final class MarkupFragment extends MapFragment {

    /**
     * The display the markup elements are added with; it is fixed at construction.
     */
    private final IDisplay display;

    /**
     * Null until first use; once set, it marks that the markup has been written.
     */
    private MarkupContext markupContext;

    private String synGuid;

    public MarkupFragment(Type_Map_Fragment_Markup fragment, Type_Spatial_Reference spatialReference, ISoeContext context) {
        this(LegacyIntEnum.MODE_FIRST, fragment, spatialReference, context);
    }

    /**
     * @param spatialReference the spatial reference the markup is drawn in, unrotated
     */
    public MarkupFragment(int mode, Type_Map_Fragment_Markup fragment, Type_Spatial_Reference spatialReference, ISoeContext context) {
        super(fragment);
        this.display = new Display(spatialReference, Angles.fromDegreeValue(0));
    }

    private List<MarkupLayerBase> getMarkupLayers(ISoeContext context) {
        // Markup is added only on the first call; later calls reuse the cached sync id and fetch
        // the layers again. This lets getLayerDescriptions and loadLayer both run without writing
        // the markup twice.
        if (markupContext == null) {
            markupContext = new MarkupContext(context);
            synGuid = markupContext.addMarkup(((Type_Map_Fragment_Markup) getFragment()).getMarkup_Elements(), display, context);
        }
        return markupContext.getLayers(synGuid, context);
    }

    public List<ILayerDescription> getLayerDescriptions(ISoeContext context) {
        List<ILayerDescription> descriptions = new ArrayList<>();
        for (MarkupLayerBase layer : getMarkupLayers(context)) {
            // A new layer description is created for each markup layer and filled in by that
            // layer.
            descriptions.add(layer.describeLayer((ILayerDescription) context.createObject(ILayerDescription.class, LayerDescription.class), context));
        }
        return descriptions;
    }

    @Override
    public ILayer loadLayer(ISoeContext context) {
        IGroupLayer group = (IGroupLayer) context.createObject(IGroupLayer.class, GroupLayer.class);
        // Every markup layer goes into one group, so the map receives a single layer named Markup.
        group.setName("Markup");
        for (MarkupLayerBase layer : getMarkupLayers(context)) {
            group.add(layer.createLayer(context));
        }
        return group;
    }

    @Override
    public void release(ISoeContext context) {
        // If no layer was ever requested, nothing was written, so there is nothing to release.
        if (markupContext != null) {
            markupContext.release(synGuid, context);
        }
    }
}
