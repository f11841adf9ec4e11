/*
 * Converts a list of labelling beans to a host collection of label settings and back. Each element
 * is handed to Converters, so this class only creates the container and walks it. Errors toward
 * the host go through reverseError, and errors back to beans go through forwardError.
 */
package com.tormerel.converter;

import com.esri.arcgis.carto.AnnotateLayerPropertiesCollection;
import com.esri.arcgis.carto.IAnnotateLayerPropertiesCollection;
import com.tormerel.comm.beans.esri.Type_Labelling_Info;
import com.tormerel.handler.ISoeContext;

import java.util.ArrayList;
import java.util.List;

class AnnotateLayerPropertiesCollectionConverter extends SymmetricConverter {

    AnnotateLayerPropertiesCollectionConverter() {
        super(IAnnotateLayerPropertiesCollection.class, List.class);
    }

    IAnnotateLayerPropertiesCollection toAnnotateLayerPropertiesCollection(List<Type_Labelling_Info> beans, ISoeContext context) {
        try {
            IAnnotateLayerPropertiesCollection collection = (IAnnotateLayerPropertiesCollection) context.createObject(IAnnotateLayerPropertiesCollection.class, AnnotateLayerPropertiesCollection.class);
            // Items are added in list order, so collection index i matches list element i, and an
            // empty list gives an empty collection.
            for (Type_Labelling_Info bean : beans) {
                collection.add(Converters.toAnnotateLayerProperties(bean, context));
            }
            return collection;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    List<Type_Labelling_Info> toLabellingInfoList(IAnnotateLayerPropertiesCollection collection, ISoeContext context, int[] style) {
        try {
            List<Type_Labelling_Info> beans = new ArrayList<>();
            // Reads indexes 0 to getCount()-1 in order and passes the same style array to every
            // item.
            for (int i = 0; i < collection.getCount(); i++) {
                beans.add(Converters.toLabellingInfo(collection.getProperties(i), context, style));
            }
            return beans;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
