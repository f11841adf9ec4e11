/*
 * Builds the selection symbol for a feature layer. When the layer has no selection color, or has a
 * selection symbol set, the layer's own selection symbol is converted through Converters.
 * Otherwise a simple symbol is made from the selection color, its kind chosen by the shape type in
 * the layer bundle. Any failure, including an unhandled shape type, is logged as a MAP warning and
 * yields a SymbolInfoImpl with a null symbol, so the result is never null.
 */
package com.tormerel.d.m.a.layer;

import com.esri.arcgis.carto.IFeatureSelection;
import com.esri.arcgis.display.IColor;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.geometry.esriGeometryType;
import com.tormerel.comm.beans.esri.Enum_Sfs_Style;
import com.tormerel.comm.beans.esri.Enum_Sls_Style;
import com.tormerel.comm.beans.esri.Enum_Sms_Style;
import com.tormerel.comm.beans.esri.Enum_Symbol_Type;
import com.tormerel.comm.beans.esri.Type_Symbol_Sfs;
import com.tormerel.comm.beans.esri.Type_Symbol_Sls;
import com.tormerel.comm.beans.esri.Type_Symbol_Sms;
import com.tormerel.converter.Converters;
import com.tormerel.core.map.layerinfo.LayerSettingsDetail;
import com.tormerel.core.map.layerinfo.SymbolInfo;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCategory;
import com.tormerel.log.ELogCode;
import com.tormerel.util.handle.ManagedHandle;
import com.tormerel.util.handle.scoped.HandleFactory;

import java.util.List;

public final class SymbolFactory {

    public static SymbolInfo createSelectionSymbol(final ManagedHandle layerHandle, final LayerSettingsDetail layerBundle, 
                                                    final LayerSpec spec, final ISoeContext context) {
        try {
            // The color handle stays open across both branches and is closed when either one
            // returns or throws.
            try (final ManagedHandle selectionColor = HandleFactory.wrapImmediate(((IFeatureSelection) layerHandle.get()).getSelectionColor(), context)) {
                final boolean isSetSymbol = ((IFeatureSelection) layerHandle.get()).isSetSelectionSymbol();

                //without a selection color or with a set selection symbol, the layer's selection symbol is used
                if (selectionColor.isNull() || isSetSymbol) {
                    try (final ManagedHandle selectionSymbol = HandleFactory.wrapImmediate(((IFeatureSelection) layerHandle.get()).getSelectionSymbol(), context)) {
                        // The symbol is converted before the handle is closed at the end of the
                        // block.
                        return new SymbolInfoImpl(Converters.toSymbolBean((ISymbol) selectionSymbol.get(), context));
                    }
                }
                else {
                    //create some custom symbol from the color
                    final List colorList = Converters.toColorList((IColor) selectionColor.get(), context);
                    // Read before the bundle is released in the next step; the bundle is not used
                    // after that.
                    final int geometryType = layerBundle.getLengthAreaInfo().getShapeType();

                    //release the bundle where we can
                    context.releaseImmediately(layerBundle);

                    // Example: a multipoint layer gets a circle marker of size 8 in the selection
                    // color.
                    if (geometryType == esriGeometryType.esriGeometryPoint || geometryType == esriGeometryType.esriGeometryMultipoint) {
                        //Point | MultiPoint
                        final Type_Symbol_Sms sms = new Type_Symbol_Sms();
                        sms.setType(Enum_Symbol_Type.ESRI_SMS);
                        sms.setSize(8.0);
                        sms.setStyle(Enum_Sms_Style.ESRI_SMS_CIRCLE);
                        // addAll copies the converted colors into the symbol's own list.
                        sms.getColors().addAll(colorList);

                        return new SymbolInfoImpl(sms);
                    }
                    else if (geometryType == esriGeometryType.esriGeometryPolyline) {
                        //Polyline
                        final Type_Symbol_Sls sls = new Type_Symbol_Sls();
                        sls.setType(Enum_Symbol_Type.ESRI_SLS);
                        sls.setWidth(2.0);
                        sls.setStyle(Enum_Sls_Style.ESRI_SLS_SOLID);
                        sls.getColors().addAll(colorList);

                        return new SymbolInfoImpl(sls);
                    }
                    else if (geometryType == esriGeometryType.esriGeometryPolygon || geometryType == esriGeometryType.esriGeometryMultiPatch) {
                        //Polygon | MultiPatch
                        final Type_Symbol_Sfs sfs = new Type_Symbol_Sfs();
                        // The fill symbol sets no size or width; only its type, style and colors
                        // are set.
                        sfs.setType(Enum_Symbol_Type.ESRI_SFS);
                        sfs.setStyle(Enum_Sfs_Style.ESRI_SFS_SOLID);
                        sfs.getColors().addAll(colorList);

                        return new SymbolInfoImpl(sfs);
                    }

                    //other geometry types get no selection symbol
                    throw context.getUncheckedException(null, ELogCode.ERROR_GEOMETRY, "unhandled geometry type (%s)", geometryType);
                }
            }
        }
        catch (final Exception e) {
            // Also catches the unhandled-type exception thrown above, so unsupported shape types
            // end here with a null symbol.
            final RuntimeException re = context.getUncheckedException(e, ELogCode.ERROR_LAYER_PROPERTIES, "failed to get selection symbol from layer (%s)", spec);

            context.getLog().warn(ELogCategory.MAP, re);
            return new SymbolInfoImpl(null);
        }

    }

}
