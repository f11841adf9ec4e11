/*
 * Checks symbol, renderer and label class conversion between JSON beans and host display objects.
 * JSON is written with single quotes for readability and turned into a tree by tree, which also
 * feeds read. Host objects are converted back and serialized through written, so the comparison
 * sees what the mapper actually produces. Symbol, renderer and label cases are round trips,
 * character markers are checked one way only, and the last test pins the messages of failed
 * conversions.
 */
package com.tormerel.converter;

import com.esri.arcgis.carto.IAnnotateMap;
import com.esri.arcgis.display.CharacterMarkerSymbol;
import com.esri.arcgis.display.IArrowMarkerSymbol;
import com.esri.arcgis.display.IColor;
import com.esri.arcgis.display.ISymbol;
import com.esri.arcgis.system.PropertySet;
import com.fasterxml.jackson.databind.JsonNode;
import com.tormerel.comm.beans.esri.Type_Labelling_Info;
import com.tormerel.comm.beans.esri.Type_Renderer;
import com.tormerel.comm.beans.esri.Type_Symbol;
import com.tormerel.comm.beans.esri.Type_Symbol_Pms;
import com.tormerel.converter.arcobjects.ConversionFlags;
import com.tormerel.handler.ISoeContext;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SymbolRendererLabelConvertersTest {

    /**
     * Shared symbols reused inside larger cases: a diamond marker, a dashed line that also serves
     * as outline and multi-layer part, and a text symbol with offsets and alignments.
     */
    private static final String SMS = "{'type':'ESRI_SMS','style':'ESRI_SMS_DIAMOND','size':8.5,'colors':[10,20,30,40]}";
    private static final String SLS = "{'type':'ESRI_SLS','style':'ESRI_SLS_DASH','width':2.0,'colors':[0,0,255,255]}";
    private static final String TS = "{'type':'ESRI_TS','text':'A','font':{'family':'Arial','size':12.0},'colors':[0,0,0,255],"
            + "'angle':30.0,'xoffset':1.0,'yoffset':-2.0,'horizontalAlignment':'RIGHT','verticalAlignment':'BASELINE'}";

    @TempDir
    Path output;
    private ISoeContext ctx;

    @BeforeEach
    void start() {
        ctx = SoeFixture.start(output, new PropertySet());
    }

    private static JsonNode tree(String json) throws Exception {
        return SscSoe.JSON.readTree(json.replace('\'', '"'));
    }

    /**
     * Serializing to a string and reading it back compares exactly the JSON the mapper writes for
     * the bean.
     */
    private static JsonNode written(Object bean) throws Exception {
        return SscSoe.JSON.readTree(SscSoe.JSON.writeValueAsString(bean));
    }

    private static <T> T read(String json, Class<T> type) throws Exception {
        return SscSoe.JSON.treeToValue(tree(json), type);
    }

    /**
     * A blank 2 by 3 ARGB PNG, base64 encoded; the picture marker case expects the same string
     * back from the host.
     */
    private static String png() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_ARGB), "png", bytes);
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @Test
    void symbolsConvertToTheHostAndBack() throws Exception {
        // Besides the shared symbols, the list covers a picture marker, a filled fill, an empty
        // fill (NULL style, no colors, null outline) and a multi-layer symbol nested in another.
        List<String> symbols = Arrays.asList(SMS, SLS, TS,
                "{'type':'ESRI_PMS','contentType':'image/png','imageData':'" + png() + "','size':16.0}",
                "{'type':'ESRI_SFS','style':'ESRI_SFS_CROSS','colors':[1,2,3,255],'outline':" + SLS + "}",
                "{'type':'ESRI_SFS','style':'ESRI_SFS_NULL','colors':[],'outline':null}",
                "{'type':'SSC_MULTILAYER','layers':[" + SLS + ",{'type':'SSC_MULTILAYER','layers':[" + SLS + "]}]}");
        for (String json : symbols) {
            ISymbol symbol = Converters.toSymbol(read(json, Type_Symbol.class), ctx);
            // The case's JSON is the assertion message, so a failure names its entry.
            assertEquals(tree(json), written(Converters.toSymbolBean(symbol, ctx)), json);
        }
        // a multi-layer marker without character layers comes back as its first layer
        String markers = "{'type':'SSC_MULTILAYER','layers':[" + SMS + "," + SMS.replace("DIAMOND", "X") + "]}";
        ISymbol symbol = Converters.toSymbol(read(markers, Type_Symbol.class), ctx);
        assertEquals(tree(SMS), written(Converters.toSymbolBean(symbol, ctx)));
    }

    @Test
    void characterMarkersArePicturesOfTheirBoundary() throws Exception {
        // A character marker comes back as a PNG picture marker: size 10 gives a size of 10.0 and
        // a 10 by 10 pixel image.
        CharacterMarkerSymbol marker = new CharacterMarkerSymbol();
        marker.setSize(10);
        // Three components, so the color is given without alpha.
        IColor red = Converters.toColor(Arrays.asList(255, 0, 0), ctx);
        marker.setColor(red);
        Type_Symbol_Pms pms = (Type_Symbol_Pms) Converters.toMarkerSymbolBean(marker, ctx);
        assertEquals("image/png", pms.getContentType());
        assertEquals(10.0, pms.getSize());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(pms.getImageData()));
        assertEquals(Arrays.asList(10, 10), Arrays.asList(image.getWidth(), image.getHeight()));
        // Drawing the picture must leave the marker's own color as it was set.
        assertEquals(red, marker.getColor());
    }

    @Test
    void renderersConvertToTheHostAndBack() throws Exception {
        // Cases: a single symbol with a label; unique values over two fields whose value strings
        // join them with the delimiter, as in a;1; a unique value renderer with no entries and
        // nulls; and class breaks from minValue -1.5 up to 10 and 100.
        List<String> renderers = Arrays.asList("{'symbol':" + SMS + ",'label':'all'}",
                "{'field1':'KIND','field2':'CLASS','field3':null,'fieldDelimiter':';','defaultSymbol':" + SLS + ",'defaultLabel':'other',"
                        + "'uniqueValueInfos':[{'value':'a;1','label':'A','symbol':" + SMS + "},{'value':'b;2','label':'B','symbol':" + SLS + "}]}",
                "{'field1':'KIND','field2':null,'field3':null,'fieldDelimiter':',','defaultSymbol':null,'defaultLabel':null,'uniqueValueInfos':[]}",
                "{'field':'AREA','minValue':-1.5,'classBreakInfos':[{'classMaxValue':10.0,'label':'small','symbol':" + SMS + "},"
                        + "{'classMaxValue':100.0,'label':'large','symbol':" + SLS + "}]}");
        for (String json : renderers) {
            Object renderer = Converters.toFeatureRenderer(read(json, Type_Renderer.class), ctx);
            // toFeatureRenderer returns an Object, so it is cast to the host renderer interface
            // before converting back with the default flags.
            assertEquals(tree(json), written(Converters.toFeatureRendererBean(
                    (com.esri.arcgis.carto.IFeatureRenderer) renderer, ctx, ConversionFlags.DEFAULT)), json);
        }
    }

    @Test
    void labelClassesConvertToTheHostAndBack() throws Exception {
        // Two label classes, one with a text symbol and a scale range, one with a null symbol and
        // zero scales; both must survive the trip.
        String json = "[{'labelExpression':'[NAME]','symbol':" + TS + ",'minScale':50000.0,'maxScale':1000.0},"
                + "{'labelExpression':'[Text]','symbol':null,'minScale':0.0,'maxScale':0.0}]";
        List<Type_Labelling_Info> labels = Arrays.asList(read(json, Type_Labelling_Info[].class));
        // The collection is converted back with the POINT flag into a raw list of label info
        // beans.
        List back = Converters.toListBean(Converters.toAnnotateLayerPropertiesCollection(labels, ctx), ctx, ConversionFlags.POINT);
        assertEquals(tree(json), written(back));
    }

    @Test
    void failedConversionsAreConversionExceptionsNamingTheirDirection() throws Exception {
        // An arrow symbol converts to the host, where its arrow_Angle becomes the marker angle,
        // but converting it back fails.
        Type_Symbol arrow = read("{'type':'SSC_ARROW','size':9.0,'colors':[0,0,0],'arrow_Angle':135.0,'display_Angle':20.0}", Type_Symbol.class);
        ISymbol symbol = Converters.toSymbol(arrow, ctx);
        assertEquals(135.0, ((IArrowMarkerSymbol) symbol).getAngle());
        // Symbol failures carry the direction in the cause, while the labelling engine failure
        // below carries it in its own message.
        ConversionException marker = assertThrows(ConversionException.class, () -> Converters.toSymbolBean(symbol, ctx));
        assertEquals("from IMarkerSymbol to Type_Symbol", marker.getCause().getMessage());

        // An annotate map that only answers a name and a null feature layer properties ID must not
        // convert to a labelling engine bean.
        IAnnotateMap engine = new IAnnotateMap() {
            @Override
            public String getName() {
                return "Standard";
            }

            @Override
            public com.esri.arcgis.system.IUID getFeatureLayerPropertiesID() {
                return null;
            }
        };
        ConversionException labelling = assertThrows(ConversionException.class, () -> Converters.toLabellingEngine(engine, ctx));
        assertEquals("from IAnnotateMap to Type_Labelling_Engine", labelling.getMessage());
    }
}
