/*
 * Maps a unique value renderer between its bean and ArcObjects: up to three value fields, a
 * delimiter, an optional default symbol with its label, and one class per unique value with its
 * label and symbol. Symbols go through Converters in the direction of the conversion.
 */
package com.tormerel.converter;

import com.esri.arcgis.carto.IUniqueValueRenderer;
import com.esri.arcgis.carto.UniqueValueRenderer;
import com.tormerel.comm.beans.esri.Type_Renderer_Unique;
import com.tormerel.comm.beans.esri.Type_Unique_Value_Info;
import com.tormerel.handler.ISoeContext;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class UniqueValueRendererConverter extends SymmetricConverter {

    UniqueValueRendererConverter() {
        super(IUniqueValueRenderer.class, Type_Renderer_Unique.class);
    }

    IUniqueValueRenderer toUniqueValueRenderer(Type_Renderer_Unique bean, ISoeContext context) {
        try {
            IUniqueValueRenderer renderer = (IUniqueValueRenderer) context.createObject(IUniqueValueRenderer.class, UniqueValueRenderer.class);
            // Null fields are dropped and the rest are packed from index 0. For example, field1
            // "A", field2 null and field3 "C" give a count of 2, with "A" at 0 and "C" at 1; read
            // back, these become field1 and field2.
            List<String> fields = Stream.of(bean.getField1(), bean.getField2(), bean.getField3())
                    .filter(Objects::nonNull).collect(Collectors.toList());
            renderer.setFieldCount(fields.size());
            for (int i = 0; i < fields.size(); i++) {
                renderer.setField(i, fields.get(i));
            }
            // A null delimiter leaves the renderer's own delimiter in place.
            if (bean.getFieldDelimiter() != null) {
                renderer.setFieldDelimiter(bean.getFieldDelimiter());
            }
            // Whether the default symbol is used depends only on whether the bean has one.
            renderer.setUseDefaultSymbol(bean.getDefaultSymbol() != null);
            if (bean.getDefaultSymbol() != null) {
                renderer.setDefaultSymbol(Converters.toSymbol(bean.getDefaultSymbol(), context));
            }
            renderer.setDefaultLabel(bean.getDefaultLabel());
            // Classes are added in list order, and each symbol is converted separately.
            for (Type_Unique_Value_Info info : bean.getUniqueValueInfos()) {
                renderer.addValue(info.getValue(), info.getLabel(), Converters.toSymbol(info.getSymbol(), context));
            }
            return renderer;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    Type_Renderer_Unique toUniqueValueRendererBean(IUniqueValueRenderer renderer, ISoeContext context, int[] filterMask) {
        try {
            Type_Renderer_Unique bean = new Type_Renderer_Unique();
            int fields = renderer.getFieldCount();
            // Field slots past the count are set to null explicitly.
            bean.setField1(fields > 0 ? renderer.getField(0) : null);
            bean.setField2(fields > 1 ? renderer.getField(1) : null);
            bean.setField3(fields > 2 ? renderer.getField(2) : null);
            bean.setFieldDelimiter(renderer.getFieldDelimiter());
            if (renderer.isUseDefaultSymbol()) {
                bean.setDefaultSymbol(Converters.toSymbolBean(renderer.getDefaultSymbol(), context));
            }
            bean.setDefaultLabel(renderer.getDefaultLabel());
            // Each class is found by index to get its value, and its label and symbol are then
            // looked up by that value.
            for (int i = 0; i < renderer.getValueCount(); i++) {
                Type_Unique_Value_Info info = new Type_Unique_Value_Info();
                info.setValue(renderer.getValue(i));
                info.setLabel(renderer.getLabel(info.getValue()));
                info.setSymbol(Converters.toSymbolBean(renderer.getSymbol(info.getValue()), context));
                bean.getUniqueValueInfos().add(info);
            }
            return bean;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
