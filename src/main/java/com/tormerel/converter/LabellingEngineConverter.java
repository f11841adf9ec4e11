/*
 * Reads an IAnnotateMap's name and feature layer properties ID into a new Type_Labelling_Engine
 * bean, wrapping any failure as a ConversionException.
 */
package com.tormerel.converter;

import com.esri.arcgis.carto.IAnnotateMap;
import com.tormerel.comm.beans.ssc.Type_Labelling_Engine;

class LabellingEngineConverter extends TypedConverter {

    LabellingEngineConverter() {
        super(IAnnotateMap.class, Type_Labelling_Engine.class);
    }

    public final Type_Labelling_Engine convert(IAnnotateMap em) {
        try {
            String uuid = String.valueOf(em.getFeatureLayerPropertiesID().getValue());
            Type_Labelling_Engine le = new Type_Labelling_Engine();
            le.setName(em.getName());
            le.setUuid(uuid);
            return le;
        } catch (Exception e) {
            // The message reads from IAnnotateMap to Type_Labelling_Engine, with the original
            // exception as cause.
            throw forwardError(e);
        }
    }

}
