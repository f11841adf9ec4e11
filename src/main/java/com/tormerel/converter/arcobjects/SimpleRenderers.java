/*
 * Builds a fallback grey renderer for a layer's shape type by filling in renderer and symbol beans
 * and converting them through Converters. Points get a marker, lines get a line and areas get a
 * fill; any other shape type gets no renderer.
 */
package com.tormerel.converter.arcobjects;

import com.esri.arcgis.carto.ISimpleRenderer;
import com.esri.arcgis.geometry.esriGeometryType;
import com.tormerel.comm.beans.esri.Enum_Sfs_Style;
import com.tormerel.comm.beans.esri.Enum_Sls_Style;
import com.tormerel.comm.beans.esri.Enum_Sms_Style;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Type_Renderer_Simple;
import com.tormerel.comm.beans.esri.Type_Symbol_Sfs;
import com.tormerel.comm.beans.esri.Type_Symbol_Sls;
import com.tormerel.comm.beans.esri.Type_Symbol_Sms;
import com.tormerel.converter.Converters;
import com.tormerel.handler.ISoeContext;

import java.util.Arrays;
import java.util.List;

public final class SimpleRenderers {

    /**
     * Red, green and blue components shared by all three symbols; addAll copies them into each
     * symbol's own colour list.
     */
    private static final List<Integer> GREY = Arrays.asList(128, 128, 128);

    private SimpleRenderers() {
    }

    /**
     * @return a renderer drawing every feature in grey (circles of 8, lines of 2, solid fills), null
     *         for shape types without one
     */
    public static ISimpleRenderer createForShapeType(int shapeType, ISoeContext ctx) {
        Type_Renderer_Simple renderer = new Type_Renderer_Simple();
        // Points and multipoints share the marker symbol.
        if (shapeType == esriGeometryType.esriGeometryPoint || shapeType == esriGeometryType.esriGeometryMultipoint) {
            Type_Symbol_Sms sms = new Type_Symbol_Sms();
            sms.setType(Enum_Symbol_Type.ESRI_SMS);
            sms.setStyle(Enum_Sms_Style.ESRI_SMS_CIRCLE);
            sms.setSize(8.0);
            sms.getColors().addAll(GREY);
            renderer.setSymbol(sms);
        } else if (shapeType == esriGeometryType.esriGeometryPolyline) {
            Type_Symbol_Sls sls = new Type_Symbol_Sls();
            sls.setType(Enum_Symbol_Type.ESRI_SLS);
            sls.setStyle(Enum_Sls_Style.ESRI_SLS_SOLID);
            sls.setWidth(2.0);
            sls.getColors().addAll(GREY);
            renderer.setSymbol(sls);
        } else if (shapeType == esriGeometryType.esriGeometryPolygon || shapeType == esriGeometryType.esriGeometryMultiPatch) {
            Type_Symbol_Sfs sfs = new Type_Symbol_Sfs();
            sfs.setType(Enum_Symbol_Type.ESRI_SFS);
            sfs.setStyle(Enum_Sfs_Style.ESRI_SFS_SOLID);
            sfs.getColors().addAll(GREY);
            renderer.setSymbol(sfs);
        } else {
            // Returning before conversion means an unsupported type creates no ArcObjects object.
            return null;
        }
        // Each call converts a new bean, so every caller gets its own renderer.
        return Converters.toSimpleRenderer(renderer, ctx);
    }
}
