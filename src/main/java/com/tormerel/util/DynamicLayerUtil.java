/*
 * Moves layer styling between ArcObjects map layers and the Type_Drawing_Info and
 * Type_Dynamic_Layer_Syn beans, in both directions. populateDynamicLayer reads symbology, labels,
 * transparency, definition expression and scale range from a layer into a bean. applyDrawingInfo
 * writes a bean back onto a layer and hands void renderers to applyDefaultSymbology.
 * buildDynamicLayer stores a single layer file from a data reference, checks its renderer's
 * geometry and symbol types against the target layer's feature class, and then describes the layer
 * file's layer through populateDynamicLayer. Validation failures are thrown as unchecked
 * exceptions from the context, and buildErrorLayer turns such a failure into an error bean.
 */
package com.tormerel.util;

import com.esri.arcgis.carto.ClassBreaksRenderer;
import com.esri.arcgis.carto.IAnnotateLayerPropertiesCollection;
import com.esri.arcgis.carto.IDataLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IFeatureLayerDefinition;
import com.esri.arcgis.carto.IFeatureRenderer;
import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.esri.arcgis.carto.ILayer;
import com.esri.arcgis.carto.ILayerEffects;
import com.esri.arcgis.carto.ILayerFile;
import com.esri.arcgis.carto.IMapServerInit;
import com.esri.arcgis.carto.IRasterCatalogDisplayProps;
import com.esri.arcgis.carto.ISimpleRenderer;
import com.esri.arcgis.carto.IUniqueValueRenderer;
import com.esri.arcgis.carto.LayerFile;
import com.esri.arcgis.display.IFillSymbol;
import com.esri.arcgis.display.ILineSymbol;
import com.esri.arcgis.display.IMarkerSymbol;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.geodatabase.IDatasetProxy;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IFeatureClassName;
import com.esri.arcgis.system.IObjectCopy;
import com.esri.arcgis.system.ObjectCopy;
import com.tormerel.archive.ByteArrayResource;
import com.tormerel.archive.DataSourceBase;
import com.tormerel.archive.DataSourceFactory;
import com.tormerel.comm.beans.esri.Type_Drawing_Info;
import com.tormerel.comm.beans.esri.Type_Renderer;
import com.tormerel.comm.beans.ssc.Type_Data_Ref;
import com.tormerel.comm.beans.ssc.Type_Dynamic_Layer_Syn;
import com.tormerel.comm.beans.ssc.Type_Renderer_Void_Syn;
import com.tormerel.converter.arcobjects.ConversionFlags;
import com.tormerel.converter.Converters;
import com.tormerel.converter.arcobjects.DefaultSymbols;
import com.tormerel.converter.arcobjects.EsriGeometryTypes;
import com.tormerel.converter.arcobjects.SimpleRenderers;
import com.tormerel.geom.EPointCollType;
import com.tormerel.handler.ISoeContext;
import com.tormerel.log.ELogCode;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

/**
 * Helper methods to craft dynamic layers
 */
public final class DynamicLayerUtil {

    /**
     * Clones an ArcObjects object through an ObjectCopy that the context creates;
     * LayerReference.copy uses this to duplicate layers and catches whatever it throws.
     */
    public static Object copyObject(Object src, ISoeContext ctx) {
        IObjectCopy copy = (IObjectCopy) ctx.createObject(IObjectCopy.class, ObjectCopy.class);
        return copy.copy(src);
    }

    /**
     * Fills mapLyr from the live layer. The drawing info stays null unless the layer is a geo
     * feature layer or supports layer effects, and in that case mapLyr is given a null drawing
     * info; the scale limits are copied for every layer.
     */
    public static void populateDynamicLayer(ILayer lyr, Type_Dynamic_Layer_Syn mapLyr, ISoeContext ctx) {
        Type_Drawing_Info drawingInfo = null;
        if (lyr instanceof IGeoFeatureLayer) {
            drawingInfo = new Type_Drawing_Info();
            IGeoFeatureLayer feature = (IGeoFeatureLayer) lyr;
            drawingInfo.setScaleSymbols(feature.isScaleSymbols());

            IFeatureClass featureClass = feature.getFeatureClass();
            int esriGeometryType = featureClass.getShapeType();
            // Maps the ArcObjects shape type onto the converter flag used for label conversion:
            // multipoint counts as point and multipatch as polygon, and any other shape type
            // leaves 0.
            int geometryType = 0;
            if (esriGeometryType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryPolygon) {
                geometryType = ConversionFlags.POLYGON;
            } else if (esriGeometryType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryPolyline) {
                geometryType = ConversionFlags.POLYLINE;
            } else if (esriGeometryType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryPoint
                    || esriGeometryType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryMultipoint) {
                geometryType = ConversionFlags.POINT;
            } else if (esriGeometryType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryMultiPatch) {
                geometryType = ConversionFlags.POLYGON;
            }

            // labels
            drawingInfo.setShowLabels(feature.isDisplayAnnotation());
            // The converted annotation classes are appended to the list of the freshly created
            // bean, so that list ends up holding exactly those classes.
            List labels = Converters.toListBean(feature.getAnnotationProperties(), ctx, geometryType);
            drawingInfo.getLabelingInfos().addAll(labels);

            IFeatureRenderer rsrc = feature.getRenderer();
            // A conversion failure is rethrown as an unchecked ERROR_CONVERSION exception, so a
            // layer with a renderer that cannot be converted yields no bean at all.
            try {
                drawingInfo.setRenderer(Converters.toFeatureRendererBean(rsrc, ctx, ConversionFlags.DEFAULT));
            } catch (Exception ex) {
                throw ctx.getUncheckedException(ex, ELogCode.ERROR_CONVERSION, "failed to convert feature renderer");
            }
        }
        // A layer that supports only effects still gets a drawing info, which then carries just
        // its transparency.
        if (lyr instanceof ILayerEffects) {
            if (drawingInfo == null) {
                drawingInfo = new Type_Drawing_Info();
            }
            float trans = ((ILayerEffects) lyr).getTransparency();
            drawingInfo.setTransparency((double) trans);
        }
        if (lyr instanceof IFeatureLayerDefinition) {
            IFeatureLayerDefinition def = (IFeatureLayerDefinition) lyr;
            mapLyr.setDefinitionExpression(def.getDefinitionExpression());
        }
        mapLyr.setDrawingInfo(drawingInfo);

        mapLyr.setMinScale(lyr.getMinimumScale());
        mapLyr.setMaxScale(lyr.getMaximumScale());
    }

    /**
     * Reverses populateDynamicLayer: each null or empty property of the bean leaves the layer's
     * current setting in place, so a partial bean overrides only what it carries. The feature
     * block runs before the transparency block because applyDefaultSymbology may set the bean's
     * transparency to 100, and that value must still reach the layer.
     */
    public static void applyDrawingInfo(Type_Drawing_Info drawingInfo, ILayer lyr, ISoeContext ctx) {
        if (lyr instanceof IGeoFeatureLayer) {
            IGeoFeatureLayer feature = (IGeoFeatureLayer) lyr;
            if (drawingInfo.isScaleSymbols() != null) {
                feature.setScaleSymbols(drawingInfo.isScaleSymbols());
            }
            if (drawingInfo.isShowLabels() != null) {
                feature.setDisplayAnnotation(drawingInfo.isShowLabels());
            }
            // An empty labeling list keeps the layer's existing annotation properties instead of
            // clearing them.
            if (drawingInfo.getLabelingInfos().size() > 0) {
                List labelingInfos = drawingInfo.getLabelingInfos();
                IAnnotateLayerPropertiesCollection coll = Converters.toAnnotateLayerPropertiesCollection(labelingInfos, ctx);
                feature.setAnnotationProperties(coll);
            }
            if (drawingInfo.getRenderer() != null) {
                Type_Renderer bean = drawingInfo.getRenderer();
                // A void renderer bean means no renderer was supplied, so a default symbology is
                // generated instead of converting the bean.
                if (bean instanceof Type_Renderer_Void_Syn) {
                    applyDefaultSymbology(feature, drawingInfo, ctx);
                } else {
                    IFeatureRenderer rsrc = Converters.toFeatureRenderer(bean, ctx);
                    feature.setRendererByRef(rsrc);
                }
            }
        }
        if (lyr instanceof ILayerEffects) {
            ILayerEffects effect = (ILayerEffects) lyr;
            if (drawingInfo.getTransparency() != null) {
                // shortValue drops the fraction; for example, a transparency of 37.8 is applied as
                // 37.
                effect.setTransparency(drawingInfo.getTransparency().shortValue());
            }
        }
    }

    /**
     * Applies a default symbology to a layer whose {@link Type_Drawing_Info} carries a void renderer. Raster catalog
     * layers get a default symbol and wide open display properties. Any other layer gets a simple renderer for its
     * shape type or, if none is available, the drawing info is set to full transparency. Labels are switched off.
     * @param layer The feature layer to adjust
     * @param info The drawing info, which is used to replace the layer specific definition
     * @param ctx The current context object
     */
    private static void applyDefaultSymbology(IGeoFeatureLayer layer, Type_Drawing_Info info, ISoeContext ctx) {
        if (layer instanceof IRasterCatalogDisplayProps) {
            // set wide open display properties for the rendering
            IRasterCatalogDisplayProps props = (IRasterCatalogDisplayProps) layer;
            props.setSymbolByRef((ISymbol) DefaultSymbols.generateSymbol(ctx));
            props.setTransitionScale(1);
            props.setDisplayRasters(0);
            props.setDrawRastersOnly(false);
            props.setUseScale(true);
        } else {
            IFeatureClass clazz = layer.getFeatureClass();
            int shapeType = clazz.getShapeType();
            ISimpleRenderer simple = SimpleRenderers.createForShapeType(shapeType, ctx);
            if (simple != null) {
                layer.setRendererByRef((IFeatureRenderer) simple);
            } else {
                // The full-transparency fallback changes only the bean; applyDrawingInfo then
                // pushes it onto the layer when the layer supports effects.
                info.setTransparency(100.0);
            }
        }
        layer.setDisplayAnnotation(false);
    }

    /**
     * Transforms a {@link Throwable} thrown while building a dynamic layer into a {@link Type_Dynamic_Layer_Syn},
     * which represents the error
     * @param lyrName The name of the layer that was being processed
     * @param styleId The id of the style that was being applied
     * @param t The {@link Throwable}/{@link Exception} that occurred
     * @param ctx The current context object
     * @return An instance of {@link Type_Dynamic_Layer_Syn}, which represents the error condition
     */
    public static Type_Dynamic_Layer_Syn buildErrorLayer(String lyrName, String styleId, Throwable t, ISoeContext ctx) {
        Type_Dynamic_Layer_Syn result = new Type_Dynamic_Layer_Syn();
        result.setStyle_Id(styleId);

        // The throwable is wrapped together with the layer name and style id and serialized to
        // JSON, so the returned bean carries only the style id and the error text, with no drawing
        // info.
        String json = TrackingUtil.getJSONError(ctx.getUncheckedException(t, ELogCode.ERROR_CONVERSION, "failed to build dynamic layer (layer name: %s, styleID: %s", lyrName, styleId));
        result.setStyle_Error(json);
        return result;
    }

    /**
     * @param lyr The target feature layer
     * @param dataRef A valid data reference providing a layer file
     * @param ctx The current context
     * @return An instance of {@link Type_Dynamic_Layer_Syn}
     */
    public static Type_Dynamic_Layer_Syn buildDynamicLayer(IFeatureLayer lyr, Type_Data_Ref dataRef, ISoeContext ctx) {
        // The layer file bytes have to be on disk before LayerFile can open them by path, so they
        // are written to the map server's physical output directory. The target layer contributes
        // only its feature class, which is the reference for every shape and renderer check below.
        IMapServerInit mapServer = (IMapServerInit) ctx.getServerObject();
        String outDir = mapServer.getPhysicalOutputDirectory();
        
        IFeatureClass originalFeatureClass = lyr.getFeatureClass();

        // The proxy serves only to put the target dataset's name into error messages.
        IDatasetProxy dsp = new IDatasetProxy(originalFeatureClass);

        DataSourceBase dsb = DataSourceFactory.create(dataRef, ctx);
        List<ByteArrayResource> strm = dsb.getResources();
        // Exactly one resource is accepted; zero or several resources raise
        // ERROR_INVALID_ARGUMENTS, with the actual count in the message.
        if (strm.size() == 1) {
            ByteArrayResource bytes = strm.get(0);
            // The file name joins the data id with the reference's hash code as eight hex digits;
            // for example, data id roads with hash code 255 gives syn_roads_000000ff.lyr.
            File lyrFile = bytes.saveTo(Paths.get(outDir), String.format("syn_%s_%08x.lyr", dataRef.getData_Id(), dataRef.hashCode()), ctx);

            // get the newly created layer
            ILayerFile lf = (ILayerFile) ctx.createObject(ILayerFile.class, LayerFile.class);
            String lyrPath = lyrFile.getAbsolutePath();
            lf.open(lyrPath);
            ILayer flyr = lf.getLayer();
            // Only feature layers can be checked against the target feature class; anything else,
            // a null layer included, is rejected with ERROR_LAYER_TYPE.
            if (flyr instanceof IFeatureLayer) {
                // determine feature type of layer file
                IFeatureLayer fl = (IFeatureLayer) flyr;
                IFeatureClass featureClass = fl.getFeatureClass();
                IGeoFeatureLayer gfl = (IGeoFeatureLayer) fl;
                // determine original feature class type of layer feature class
                int shapeType = originalFeatureClass.getShapeType();
                IFeatureRenderer rsrc = null;
                // When the layer file's own feature class resolves, only the shape types are
                // compared, and a mismatch such as a polyline file for a polygon target fails with
                // ERROR_RENDERER.
                if (featureClass != null) {
                    int layerFileShape = featureClass.getShapeType();
                    rsrc = gfl.getRenderer();
                    if (layerFileShape != shapeType) {
                        String errorMessage = geometryTypeMismatchMessage(rsrc, EsriGeometryTypes.toPointCollType(layerFileShape), EsriGeometryTypes.toPointCollType(shapeType));
                        throw ctx.getUncheckedException(null, ELogCode.ERROR_RENDERER, errorMessage);
                    }
                } else {
                    // must use this approach, because gfl.getFeatureClass() will return NULL
                    IDataLayer dsrc = (IDataLayer) gfl;
                    // The data source name still records the shape type even though the feature
                    // class itself could not be opened.
                    IFeatureClassName fn = (IFeatureClassName) dsrc.getDataSourceName();
                    int layerFileShape = fn.getShapeType();
                    if (layerFileShape != shapeType) {
                        EPointCollType tss = EsriGeometryTypes.toPointCollType(layerFileShape);
                        EPointCollType tts = EsriGeometryTypes.toPointCollType(shapeType);
                        rsrc = gfl.getRenderer();
                        String errorMessage = geometryTypeMismatchMessage(rsrc, tss, tts);
                        throw ctx.getUncheckedException(null, ELogCode.ERROR_RENDERER, errorMessage);
                    }
                    // Once the shape check passes, the layer file's layer is pointed at the target
                    // feature class, so it is rendered and described against that class.
                    fl.setFeatureClassByRef(originalFeatureClass);
                    ISymbol symbol = null;
                    // A representative symbol is taken from the renderer: the simple symbol; for
                    // unique values, the default symbol or, if there is none, the symbol of the
                    // first value; or the first class break symbol. Other renderer types yield no
                    // symbol and skip the symbol check.
                    rsrc = gfl.getRenderer();
                    
                    if (rsrc instanceof ISimpleRenderer) {
                        ISimpleRenderer srsrc = (ISimpleRenderer) rsrc;
                        symbol = srsrc.getSymbol();
                    } else if (rsrc instanceof IUniqueValueRenderer) {
                        IUniqueValueRenderer urend = (IUniqueValueRenderer) rsrc;
                        symbol = urend.getDefaultSymbol();
                        if (symbol == null) {
                            String value = urend.getValue(0);
                            symbol = urend.getSymbol(value);
                        }
                    } else if (rsrc instanceof ClassBreaksRenderer) {
                        ClassBreaksRenderer cbr = (ClassBreaksRenderer) rsrc;
                        symbol = cbr.getSymbol(0);
                    }
                    // The symbol kind must fit the target geometry: fill symbols for polygons and
                    // multipatches, line symbols for polylines and marker symbols for points and
                    // multipoints. Other shape types pass without a check.
                    if (symbol != null) {
                        if (shapeType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryPolygon) {
                            if (!(symbol instanceof IFillSymbol)) {
                                String errorMessage = symbolMismatchMessage(rsrc, "polygon", symbol);
                                throw ctx.getUncheckedException(null, ELogCode.ERROR_RENDERER, errorMessage);
                            }
                        } else if (shapeType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryPolyline) {
                            if (!(symbol instanceof ILineSymbol)) {
                                String errorMessage = symbolMismatchMessage(rsrc, "polyline", symbol);
                                throw ctx.getUncheckedException(null, ELogCode.ERROR_RENDERER, errorMessage);
                            }
                        } else if (shapeType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryPoint
                                || shapeType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryMultipoint) {
                            if (!(symbol instanceof IMarkerSymbol)) {
                                String errorMessage = symbolMismatchMessage(rsrc, "point/multipoint", symbol);
                                throw ctx.getUncheckedException(null, ELogCode.ERROR_RENDERER, errorMessage);
                            }
                        } else if (shapeType == com.esri.arcgis.geometry.esriGeometryType.esriGeometryMultiPatch) {
                            if (!(symbol instanceof IFillSymbol)) {
                                String errorMessage = symbolMismatchMessage(rsrc, "multipatch", symbol);
                                throw ctx.getUncheckedException(null, ELogCode.ERROR_RENDERER, errorMessage);
                            }
                        }
                    }
                }
                // canRender against the target feature class is the last check; if it passes,
                // populateDynamicLayer describes the layer file's layer, and any failure there
                // becomes ERROR_CONVERSION.
                if (rsrc.canRender(originalFeatureClass, null)) {
                    Type_Dynamic_Layer_Syn result = new Type_Dynamic_Layer_Syn();
                    try {
                        populateDynamicLayer(fl, result, ctx);
                        return result;
                    } catch (Exception ex) {
                        String errorMessage = "renderer (" + rsrc.getClass().getSimpleName() + ") was retrievable from layer file and the \"canRender\" check did complete successful for the feature class (" + dsp.getName() + "), however the layer could not be converted to a JSON representation";
                        throw ctx.getUncheckedException(ex, ELogCode.ERROR_CONVERSION, errorMessage);
                    }
                } else {
                    String errorMessage = "renderer (" + rsrc.getClass().getSimpleName() + ") was retrievable from layer file, but the \"canRender\" check did not complete successful for the feature class (" + dsp.getName() + "). please check for matching feature/geometry types in both layer file and target layer and also check that all fields being used by the renderer are available/visible in the layer";
                    throw ctx.getUncheckedException(null, ELogCode.ERROR_RENDERER, errorMessage);
                }
            } else {
                // className stays null when the layer file held no layer, and the message then
                // shows null.
                String className = null;
                if (flyr != null) {
                    className = flyr.getClass().getSimpleName();
                }
                throw ctx.getUncheckedException(null, ELogCode.ERROR_LAYER_TYPE, "invalid layer type in layer file (layerPath: %s,  layerType: %s)", lyrPath, className);
            }
        } else {
            throw ctx.getUncheckedException(null, ELogCode.ERROR_INVALID_ARGUMENTS, "unexpected data entry array size (size: %s)", strm.size());
        }
    }

    /**
     * Builds the ERROR_RENDERER text for differing shape types, naming the renderer class and both
     * point collection types.
     */
    private static String geometryTypeMismatchMessage(IFeatureRenderer rsrc, EPointCollType fileType, EPointCollType layerType) {
        return "renderer (" + rsrc.getClass().getSimpleName() + ") was retrievable but its geometry type (" + fileType + ") is different than the map layers geometry type (" + layerType + ")";
    }

    /**
     * Builds the ERROR_RENDERER text for a symbol that does not fit the target geometry; layerType
     * is a plain label such as polygon.
     */
    private static String symbolMismatchMessage(IFeatureRenderer rsrc, String layerType, ISymbol symbol) {
        return "renderer (" + rsrc.getClass().getSimpleName() + ") was retrievable but is not applicable to the map layer (" + layerType + ") due to symbol type (" + symbol.getClass().getSimpleName() + ")";
    }

}
