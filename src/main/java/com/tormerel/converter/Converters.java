/*
 * Offers static methods that convert between ArcObjects interfaces and the service's bean types by
 * handing each call to a converter object. Each method asks getConverter for the one shared
 * instance of a fixed converter class, casts it to that class and calls it, passing on every
 * argument it forwards unchanged. Most pairs come as toX, which builds the ArcObjects object from
 * a bean, and toXBean, which reads one back. Instances are made reflectively on first use and kept
 * for the life of the class, so all callers and threads share them.
 */
package com.tormerel.converter;

import com.esri.arcgis.carto.IAnnotateLayerProperties;
import com.esri.arcgis.carto.IAnnotateLayerPropertiesCollection;
import com.esri.arcgis.carto.IAnnotateMap;
import com.esri.arcgis.carto.IClassBreaksRenderer;
import com.esri.arcgis.carto.IFeatureRenderer;
import com.esri.arcgis.carto.ISimpleRenderer;
import com.esri.arcgis.carto.IUniqueValueRenderer;
import com.esri.arcgis.display.IArrowMarkerSymbol;
import com.esri.arcgis.display.IColor;
import com.esri.arcgis.display.IFillSymbol;
import com.esri.arcgis.display.ILineSymbol;
import com.esri.arcgis.display.IMarkerSymbol;
import com.esri.arcgis.display.IMultiLayerLineSymbol;
import com.esri.arcgis.display.IPictureMarkerSymbol;
import com.esri.arcgis.display.ISimpleMarkerSymbol;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.display.ITextSymbol;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeometry3;
import com.esri.arcgis.geometry.IMultipoint;
import com.esri.arcgis.geometry.IPoint;
import com.esri.arcgis.geometry.IPolygon;
import com.esri.arcgis.geometry.IPolyline;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.system.INumberFormat;
import com.tormerel.comm.beans.esri.Type_Envelope;
import com.tormerel.comm.beans.esri.Type_Geometry;
import com.tormerel.comm.beans.esri.Type_Labelling_Info;
import com.tormerel.comm.beans.esri.Type_Multipoint;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.esri.Type_Polygon;
import com.tormerel.comm.beans.esri.Type_Polyline;
import com.tormerel.comm.beans.esri.Type_Renderer;
import com.tormerel.comm.beans.esri.Type_Renderer_Class_Breaks;
import com.tormerel.comm.beans.esri.Type_Renderer_Simple;
import com.tormerel.comm.beans.esri.Type_Renderer_Unique;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.comm.beans.esri.Type_Symbol_Pms;
import com.tormerel.comm.beans.esri.Type_Symbol_Sls;
import com.tormerel.comm.beans.esri.Type_Symbol_Sms;
import com.tormerel.comm.beans.esri.Type_Symbol_Ts;
import com.tormerel.comm.beans.ssc.Type_Field_Info_Syn;
import com.tormerel.comm.beans.ssc.Type_Labelling_Engine;
import com.tormerel.comm.beans.ssc.Type_Symbol_Arrow;
import com.tormerel.comm.beans.ssc.Type_Symbol_Multilayer;
import com.tormerel.handler.ISoeContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members; the converter cache is the one piece of state that every method and thread
 * shares.
 */
public final class Converters {

    /**
     * Keyed by the converter class itself, so each value's runtime class equals its key and the
     * casts in the public methods cannot fail. Entries are never removed, and a plain HashMap is
     * enough because only the synchronized getConverter touches it.
     */
    private static final Map<Class<?>, AbstractConverter> converterCache = new HashMap<>();

    // converters are created once per class and cached; the check and put run under the class lock
    private static synchronized AbstractConverter getConverter(Class type) {
        // Any failure in the lookup, such as no accessible no-argument constructor, an exception
        // from the constructor, or a class that is not an AbstractConverter failing the cast,
        // surfaces as ConversionException with the original as cause, and nothing is cached.
        try {
            if (!converterCache.containsKey(type)) {
                // newInstance runs the no-argument constructor with access checked against this
                // class, so a package-private constructor such as LabellingEngineConverter's is
                // reachable from here in the same package.
                AbstractConverter c = (AbstractConverter) type.newInstance();
                converterCache.put(type, c);
            }
            // Cache hits take the class lock too, so concurrent lookups run one at a time; the
            // lock is released before the caller uses the converter.
            return converterCache.get(type);
        } catch (Exception e) {
            throw new ConversionException("failed to get converter instance", e);
        }
    }

    /**
     * Converts an ArcObjects annotate map to a labelling engine bean.
     */
    public static Type_Labelling_Engine toLabellingEngine(IAnnotateMap em, ISoeContext ctx) {
        // A failure reading the map arrives as a ConversionException whose message reads from
        // IAnnotateMap to Type_Labelling_Engine.
        return ((LabellingEngineConverter) getConverter(LabellingEngineConverter.class)).convert(em);
    }

    /**
     * Converts an ArcObjects NumberFormat to a field info bean.
     */
    public static Type_Field_Info_Syn toFieldInfo(INumberFormat fi, ISoeContext ctx) {
        // Exceptions from the delegated call are not wrapped here; only failures inside
        // getConverter become the failed-to-get-converter error.
        return ((NumberFormatConverter) getConverter(NumberFormatConverter.class)).toFieldInfo(fi);
    }

    /**
     * Converts a spatial reference bean into an ArcObjects {@link ISpatialReference}.
     */
    public static ISpatialReference toSpatialReference(Type_Spatial_Reference srs, ISoeContext ctx) {
        return ((SpatialReferenceConverter) getConverter(SpatialReferenceConverter.class)).toSpatialReference(srs, ctx);
    }

    public static Type_Spatial_Reference toSpatialReferenceBean(ISpatialReference srs, ISoeContext ctx) {
        // Served by the same cached SpatialReferenceConverter instance as toSpatialReference, so
        // both directions use one object.
        return ((SpatialReferenceConverter) getConverter(SpatialReferenceConverter.class)).toSpatialReferenceBean(srs, ctx);
    }

    /**
     * General symbol entry; the specific symbol methods below reach their own converter classes,
     * each with a separate cached instance.
     */
    public static ISymbol toSymbol(Type_Symbol symbol, ISoeContext ctx) {
        return ((SymbolConverter) getConverter(SymbolConverter.class)).toSymbol(symbol, ctx);
    }

    /**
     * style is forwarded as an int array; when the caller lists no values it is a zero-length
     * array rather than null.
     */
    public static Type_Symbol toSymbolBean(ISymbol s, ISoeContext ctx, int... style) {
        return ((SymbolConverter) getConverter(SymbolConverter.class)).toSymbolBean(s, ctx, style);
    }

    public static ISimpleMarkerSymbol toSimpleMarkerSymbol(Type_Symbol_Sms sym, ISoeContext ctx) {
        return ((SimpleMarkerSymbolConverter) getConverter(SimpleMarkerSymbolConverter.class)).toSimpleMarkerSymbol(sym, ctx);
    }

    /**
     * Shares the cached SimpleMarkerSymbolConverter with toSimpleMarkerSymbol.
     */
    public static Type_Symbol_Sms toSimpleMarkerSymbolBean(ISimpleMarkerSymbol sym, ISoeContext ctx) {
        return ((SimpleMarkerSymbolConverter) getConverter(SimpleMarkerSymbolConverter.class)).toSimpleMarkerSymbolBean(sym, ctx);
    }

    public static IPictureMarkerSymbol toPictureMarkerSymbol(Type_Symbol_Pms pms, ISoeContext ctx) {
        return ((PictureMarkerSymbolConverter) getConverter(PictureMarkerSymbolConverter.class)).toPictureMarkerSymbol(pms, ctx);
    }

    /**
     * Reverse of toPictureMarkerSymbol through the same cached instance.
     */
    public static Type_Symbol_Pms toPictureMarkerSymbolBean(IPictureMarkerSymbol sym, ISoeContext ctx) {
        return ((PictureMarkerSymbolConverter) getConverter(PictureMarkerSymbolConverter.class)).toPictureMarkerSymbolBean(sym, ctx);
    }

    public static IArrowMarkerSymbol toArrowMarkerSymbol(Type_Symbol_Arrow arrow, ISoeContext ctx) {
        // Among these methods, arrow markers have only this bean-to-ArcObjects direction.
        return ((ArrowMarkerSymbolConverter) getConverter(ArrowMarkerSymbolConverter.class)).toArrowMarkerSymbol(arrow, ctx);
    }

    public static IColor toColor(List c, ISoeContext ctx) {
        // The bean side of a colour is a raw List, so its element types and layout are not checked
        // at compile time and are left to ColorConverter.
        return ((ColorConverter) getConverter(ColorConverter.class)).toColor(c, ctx);
    }

    public static List toColorList(IColor c, ISoeContext ctx) {
        // Inverse of toColor, giving the same raw List form.
        return ((ColorConverter) getConverter(ColorConverter.class)).toColorList(c);
    }

    public static IMarkerSymbol toMarkerSymbol(Type_Symbol symbol, ISoeContext ctx) {
        // Calls toEsriMarkerSymbol, whose TypedConverter default throws
        // UnsupportedOperationException; that error reaches the caller unwrapped because it is
        // raised after the lookup.
        return ((MarkerSymbolConverter) getConverter(MarkerSymbolConverter.class)).toEsriMarkerSymbol(symbol, ctx);
    }

    /**
     * Converts an ArcObjects marker symbol into a symbol bean.
     */
    public static Type_Symbol toMarkerSymbolBean(IMarkerSymbol s, ISoeContext ctx) {
        // Calls toTypeSymbol on the same cached MarkerSymbolConverter that serves toMarkerSymbol.
        return ((MarkerSymbolConverter) getConverter(MarkerSymbolConverter.class)).toTypeSymbol(s, ctx);
    }

    public static ILineSymbol toLineSymbol(Type_Symbol_Sls s, ISoeContext ctx) {
        // Accepts the simple line symbol bean but returns the general ILineSymbol, while
        // toLineSymbolBean yields the general Type_Symbol, so the two directions differ in type.
        return ((LineSymbolConverter) getConverter(LineSymbolConverter.class)).toLineSymbol(s, ctx);
    }

    public static Type_Symbol toLineSymbolBean(ILineSymbol s, ISoeContext ctx, int... style) {
        // style is forwarded unchanged as an array, empty when omitted.
        return ((LineSymbolConverter) getConverter(LineSymbolConverter.class)).toLineSymbolBean(s, ctx, style);
    }

    public static IMultiLayerLineSymbol toMultiLayerLineSymbol(Type_Symbol_Multilayer s, ISoeContext ctx) {
        // Multilayer line symbols use their own converter, separate from LineSymbolConverter.
        return ((MultiLayerLineSymbolConverter) getConverter(MultiLayerLineSymbolConverter.class)).toMultiLayerLineSymbol(s, ctx);
    }

    public static Type_Symbol_Multilayer toMultiLayerLineSymbolBean(IMultiLayerLineSymbol symbol, ISoeContext ctx) {
        return ((MultiLayerLineSymbolConverter) getConverter(MultiLayerLineSymbolConverter.class)).toMultiLayerLineSymbolBean(symbol, ctx);
    }

    public static IFillSymbol toFillSymbol(Type_Symbol s, ISoeContext ctx) {
        // Fill symbols use the general Type_Symbol bean in both directions.
        return ((FillSymbolConverter) getConverter(FillSymbolConverter.class)).toFillSymbol(s, ctx);
    }

    public static Type_Symbol toFillSymbolBean(IFillSymbol s, ISoeContext ctx, int... style) {
        // style is forwarded as an array, as for the other symbol bean methods.
        return ((FillSymbolConverter) getConverter(FillSymbolConverter.class)).toFillSymbolBean(s, ctx, style);
    }

    public static ITextSymbol toTextSymbol(Type_Symbol_Ts s, ISoeContext ctx) {
        // Text symbols pair Type_Symbol_Ts with ITextSymbol through one cached
        // TextSymbolConverter.
        return ((TextSymbolConverter) getConverter(TextSymbolConverter.class)).toTextSymbol(s, ctx);
    }

    public static Type_Symbol_Ts toTextSymbolBean(ITextSymbol s, ISoeContext ctx) {
        return ((TextSymbolConverter) getConverter(TextSymbolConverter.class)).toTextSymbolBean(s, ctx);
    }

    public static IGeometry3 toGeometry(Type_Geometry geom, ISoeContext ctx, int... preflightOnly) {
        // preflightOnly is forwarded as an int array for GeometryConverter to read; omitting it
        // gives a zero-length array.
        return ((GeometryConverter) getConverter(GeometryConverter.class)).toGeometry(geom, ctx, preflightOnly);
    }

    public static Type_Geometry toGeometryBean(IGeometry3 geom, ISoeContext ctx) {
        // Returns the general Type_Geometry; the shape-specific methods below return typed beans
        // through their own converter classes.
        return ((GeometryConverter) getConverter(GeometryConverter.class)).toGeometryBean(geom, ctx);
    }

    public static IPoint toPoint(Type_Point p, ISoeContext ctx) {
        // Points, multipoints, polylines, polygons and envelopes each have their own converter
        // class and cached instance, apart from GeometryConverter.
        return ((PointConverter) getConverter(PointConverter.class)).toPoint(p, ctx);
    }

    public static Type_Point toPointBean(IPoint pt, ISoeContext ctx) {
        return ((PointConverter) getConverter(PointConverter.class)).toPointBean(pt, ctx);
    }

    public static IMultipoint toMultipoint(Type_Multipoint mp, ISoeContext ctx) {
        return ((MultipointConverter) getConverter(MultipointConverter.class)).toMultipoint(mp, ctx);
    }

    public static Type_Multipoint toMultipointBean(IMultipoint mp, ISoeContext ctx) {
        return ((MultipointConverter) getConverter(MultipointConverter.class)).toMultipointBean(mp, ctx);
    }

    public static IPolyline toPolyline(Type_Polyline p, ISoeContext ctx) {
        return ((PolylineConverter) getConverter(PolylineConverter.class)).toPolyline(p, ctx);
    }

    public static Type_Polyline toPolylineBean(IPolyline pl, ISoeContext ctx) {
        return ((PolylineConverter) getConverter(PolylineConverter.class)).toPolylineBean(pl, ctx);
    }

    public static IPolygon toPolygon(Type_Polygon p, ISoeContext ctx, int... mhr) {
        // mhr is forwarded as an int array, zero-length when the caller gives none.
        return ((PolygonConverter) getConverter(PolygonConverter.class)).toPolygon(p, ctx, mhr);
    }

    public static Type_Polygon toPolygonBean(IPolygon pl, ISoeContext ctx) {
        return ((PolygonConverter) getConverter(PolygonConverter.class)).toPolygonBean(pl, ctx);
    }

    public static IEnvelope toEnvelope(Type_Envelope env, ISoeContext ctx) {
        return ((EnvelopeConverter) getConverter(EnvelopeConverter.class)).toEnvelope(env, ctx);
    }

    public static Type_Envelope toEnvelopeBean(IEnvelope env, ISoeContext ctx) {
        return ((EnvelopeConverter) getConverter(EnvelopeConverter.class)).toEnvelopeBean(env, ctx);
    }

    public static IFeatureRenderer toFeatureRenderer(Type_Renderer rend, ISoeContext ctx) {
        // General renderer entry; the simple, unique-value and class-breaks methods below reach
        // their own converters directly.
        return ((FeatureRendererConverter) getConverter(FeatureRendererConverter.class)).toFeatureRenderer(rend, ctx);
    }

    public static Type_Renderer toFeatureRendererBean(IFeatureRenderer renderer, ISoeContext ctx, int... filterMask) {
        // filterMask is forwarded as an int array, empty when omitted; the simple and unique-value
        // bean methods forward theirs the same way.
        return ((FeatureRendererConverter) getConverter(FeatureRendererConverter.class)).toFeatureRendererBean(renderer, ctx, filterMask);
    }

    public static ISimpleRenderer toSimpleRenderer(Type_Renderer_Simple rend, ISoeContext ctx) {
        return ((SimpleRendererConverter) getConverter(SimpleRendererConverter.class)).toSimpleRenderer(rend, ctx);
    }

    public static Type_Renderer_Simple toSimpleRendererBean(ISimpleRenderer renderer, ISoeContext ctx, int... filterMask) {
        return ((SimpleRendererConverter) getConverter(SimpleRendererConverter.class)).toSimpleRendererBean(renderer, ctx, filterMask);
    }

    public static IUniqueValueRenderer toUniqueValueRenderer(Type_Renderer_Unique rend, ISoeContext ctx) {
        return ((UniqueValueRendererConverter) getConverter(UniqueValueRendererConverter.class)).toUniqueValueRenderer(rend, ctx);
    }

    public static Type_Renderer_Unique toUniqueValueRendererBean(IUniqueValueRenderer renderer, ISoeContext ctx, int... filterMask) {
        return ((UniqueValueRendererConverter) getConverter(UniqueValueRendererConverter.class)).toUniqueValueRendererBean(renderer, ctx, filterMask);
    }

    public static IClassBreaksRenderer toClassBreaksRenderer(Type_Renderer_Class_Breaks rend, ISoeContext ctx) {
        return ((ClassBreaksRendererConverter) getConverter(ClassBreaksRendererConverter.class)).toClassBreaksRenderer(rend, ctx);
    }

    public static Type_Renderer_Class_Breaks toClassBreaksRendererBean(IClassBreaksRenderer renderer, ISoeContext ctx, int... filterMask) {
        return ((ClassBreaksRendererConverter) getConverter(ClassBreaksRendererConverter.class)).toClassBreaksRendererBean(renderer, ctx);
    }

    public static IAnnotateLayerPropertiesCollection toAnnotateLayerPropertiesCollection(List lpLBList, ISoeContext ctx) {
        // lpLBList is a raw List, so the type of its elements is left to the converter and is not
        // checked at compile time.
        return ((AnnotateLayerPropertiesCollectionConverter) getConverter(AnnotateLayerPropertiesCollectionConverter.class)).toAnnotateLayerPropertiesCollection(lpLBList, ctx);
    }

    public static List toListBean(IAnnotateLayerPropertiesCollection cal, ISoeContext ctx, int... style) {
        // Returns what the converter's toLabellingInfoList produces, with style forwarded as an
        // array.
        return ((AnnotateLayerPropertiesCollectionConverter) getConverter(AnnotateLayerPropertiesCollectionConverter.class)).toLabellingInfoList(cal, ctx, style);
    }

    public static IAnnotateLayerProperties toAnnotateLayerProperties(Type_Labelling_Info lpLB, ISoeContext ctx) {
        // Works on one labelling info bean, while the collection methods above work on a List.
        return ((AnnotateLayerPropertiesConverter) getConverter(AnnotateLayerPropertiesConverter.class)).toAnnotateLayerProperties(lpLB, ctx);
    }

    public static Type_Labelling_Info toLabellingInfo(IAnnotateLayerProperties alp, ISoeContext ctx, int... filterMask) {
        // filterMask is forwarded as an array, zero-length when the caller lists none.
        return ((AnnotateLayerPropertiesConverter) getConverter(AnnotateLayerPropertiesConverter.class)).toLabellingInfo(alp, ctx, filterMask);
    }
}
