/*
 * Copies one set of label settings between a labelling bean and a host LabelEngineLayerProperties
 * object: the expression, an optional text symbol and the scale range. The host object is reached
 * through two interfaces, IAnnotateLayerProperties for the scales and ILabelEngineLayerProperties
 * for the expression and symbol.
 */
package com.tormerel.converter;

import com.esri.arcgis.carto.IAnnotateLayerProperties;
import com.esri.arcgis.carto.ILabelEngineLayerProperties;
import com.esri.arcgis.carto.LabelEngineLayerProperties;
import com.tormerel.comm.beans.esri.Type_Labelling_Info;
import com.tormerel.handler.ISoeContext;

class AnnotateLayerPropertiesConverter extends SymmetricConverter {

    AnnotateLayerPropertiesConverter() {
        super(IAnnotateLayerProperties.class, Type_Labelling_Info.class);
    }

    IAnnotateLayerProperties toAnnotateLayerProperties(Type_Labelling_Info bean, ISoeContext context) {
        try {
            IAnnotateLayerProperties properties = (IAnnotateLayerProperties) context.createObject(IAnnotateLayerProperties.class, LabelEngineLayerProperties.class);
            // This cast holds because the object was created as LabelEngineLayerProperties just
            // above.
            ILabelEngineLayerProperties label = (ILabelEngineLayerProperties) properties;
            label.setExpression(bean.getLabelExpression());
            if (bean.getSymbol() != null) {
                label.setSymbolByRef(Converters.toTextSymbol(bean.getSymbol(), context));
            }
            // A null scale is sent as 0, and reading back gives 0 rather than null, so a bean with
            // min null and max 50000 returns as 0 and 50000.
            properties.setAnnotationMinimumScale(bean.getMinScale() == null ? 0 : bean.getMinScale());
            properties.setAnnotationMaximumScale(bean.getMaxScale() == null ? 0 : bean.getMaxScale());
            return properties;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Labelling_Info toLabellingInfo(IAnnotateLayerProperties properties, ISoeContext context, int[] filterMask) {
        try {
            Type_Labelling_Info bean = new Type_Labelling_Info();
            // A host object that is not label-engine properties fails this cast, and forwardError
            // wraps the failure.
            ILabelEngineLayerProperties label = (ILabelEngineLayerProperties) properties;
            bean.setLabelExpression(label.getExpression());
            if (label.getSymbol() != null) {
                bean.setSymbol(Converters.toTextSymbolBean(label.getSymbol(), context));
            }
            bean.setMinScale(properties.getAnnotationMinimumScale());
            bean.setMaxScale(properties.getAnnotationMaximumScale());
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
