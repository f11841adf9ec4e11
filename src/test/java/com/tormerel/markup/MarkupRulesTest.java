/*
 * Tests how markup elements become stored features and map layers. The first test sends points, an
 * area and a line in one fragment and checks that each geometry is written to the feature class of
 * its kind. It also checks that all rows of one fragment share a GUID, and that the layer
 * descriptions and the loaded group layer filter on it. The second test writes one polyline with
 * labels and arrow markers and checks the text and arrow elements built on its vertices and
 * segments. start must be called first, because it sets the document and soe fields that values
 * and the markup classes use.
 */
package com.tormerel.markup;

import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IFeatureLayerDefinition;
import com.esri.arcgis.carto.IGeoFeatureLayer;
import com.esri.arcgis.carto.ILayerDescription;
import com.esri.arcgis.carto.IDynamicMapTableDescription;
import com.esri.arcgis.geodatabase.ICursor;
import com.esri.arcgis.geodatabase.IRow;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.system.PropertySet;
import com.tormerel.comm.beans.esri.Type_Point;
import com.tormerel.comm.beans.esri.Type_Spatial_Reference;
import com.tormerel.comm.beans.ssc.Type_Map_Fragment_Markup;
import com.tormerel.comm.beans.ssc.Type_Markup_Elements;
import com.tormerel.comm.beans.ssc.Type_Symbol_Arrow;
import com.tormerel.comm.beans.esri.Type_Symbol_Ts;
import com.tormerel.core.fragment.MarkupFragment;
import com.tormerel.data.LegacyIntEnum;
import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.handler.SampleMaps;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import com.tormerel.measure.Display;
import com.tormerel.unit.angle.Angles;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class MarkupRulesTest {

    private static final String SR = "'spatialReference':{'wkid':25832}";

    @TempDir
    Path root;

    private Path document;
    private SscSoe soe;

    private void start(String service) throws Exception {
        document = SampleMaps.createMarkupService(root, "markup", service);
        soe = SoeFixture.start(Files.createDirectories(root.resolve("output")), new PropertySet(), document.toString());
    }

    private static <T> T read(String json, Class<T> type) throws Exception {
        // Every single quote is turned into a double quote, so a value containing an apostrophe
        // cannot be written this way.
        return SscSoe.JSON.readValue(json.replace('\'', '"'), type);
    }

    private List<Object> values(String featureClass, int field) {
        // Opens the class directly from the file geodatabase next to the document, so rows written
        // by the markup code can be read back; field is a column index.
        ITable table = (ITable) Workspace.at(document.resolveSibling("markup.gdb").toString()).openFeatureClass(featureClass);
        List<Object> values = new ArrayList<>();
        ICursor rows = table.search(null, false);
        for (IRow row = rows.nextRow(); row != null; row = rows.nextRow()) {
            values.add(row.getValue(field));
        }
        return values;
    }

    @Test
    void writesEachGeometryToTheClassOfItsKindAndDescribesOrAddsThoseLayers() throws Exception {
        start("kinds");
        // The fragment has a circle symbol with a point and a polygon, and a line symbol with one
        // path.
        Type_Map_Fragment_Markup fragment = read("{'markup_Elements':["
                + "{'symbol':{'type':'ESRI_SMS','style':'ESRI_SMS_CIRCLE','size':8,'colors':[255,0,0,255]},'geometries':[{'x':500100,'y':5300100," + SR + "},"
                + "{'rings':[[[500200,5300000],[500300,5300000],[500300,5300100],[500200,5300000]]]," + SR + "}]},"
                + "{'symbol':{'type':'ESRI_SLS','style':'ESRI_SLS_SOLID','width':2,'colors':[0,0,255,255]},'geometries':[{'paths':[[[500000,5300000],[500100,5300000]]]," + SR + "}]}]}",
                Type_Map_Fragment_Markup.class);
        Type_Spatial_Reference utm = read("{'wkid':25832}", Type_Spatial_Reference.class);

        List<ILayerDescription> descriptions = new MarkupFragment(fragment, utm, soe).getLayerDescriptions(soe);

        // Column 2 holds the value the definition expressions below filter on as SYN_GUID; each of
        // the three classes gets exactly one row, and all three rows share the same value.
        List<Object> guids = values("markup_points", 2);
        assertEquals(1, guids.size());
        assertEquals(guids, values("markup_lines", 2));
        assertEquals(guids, values("markup_areas", 2));
        // The descriptions are for layers 1, 2 and 3, in that order.
        assertEquals(List.of(1, 2, 3), descriptions.stream().map(ILayerDescription::getID).toList());
        for (ILayerDescription description : descriptions) {
            assertEquals("SYN_GUID = '" + guids.get(0) + "'", description.getDefinitionExpression());
            // Each description is a dynamic table description and must have its source set.
            assertNotNull(((IDynamicMapTableDescription) description).esri_getSource());
        }

        // Writing the fragment a second time, in the second mode, adds another area row; the
        // loaded group still has three layers, and its areas layer filters on the new GUID.
        ICompositeLayer group = (ICompositeLayer) new MarkupFragment(LegacyIntEnum.MODE_SECOND, fragment, utm, soe).loadLayer(soe);

        List<Object> areaGuids = values("markup_areas", 2);
        assertEquals(2, areaGuids.size());
        assertEquals(3, group.getCount());
        assertEquals("Markup areas", group.getLayer(2).getName());
        assertEquals("SYN_GUID = '" + areaGuids.get(1) + "'", ((IFeatureLayerDefinition) group.getLayer(2)).getDefinitionExpression());
    }

    private static String describe(Object element) {
        Type_Markup_Elements markup = (Type_Markup_Elements) element;
        Type_Point at = (Type_Point) markup.getGeometries().get(0);
        // Positions are shown relative to 500000,5300000 and rounded to whole units, which keeps
        // the expected strings short.
        String where = String.format(" at %.0f,%.0f ", at.getX() - 500000, at.getY() - 5300000);
        if (markup.getSymbol() instanceof Type_Symbol_Ts) {
            Type_Symbol_Ts text = (Type_Symbol_Ts) markup.getSymbol();
            // A text element is shown as its text, position, rounded angle and horizontal
            // alignment; any other element is read as an arrow with its angle.
            return text.getText() + where + Math.round(text.getAngle()) + " " + text.getHorizontalAlignment();
        }
        return "arrow" + where + Math.round(((Type_Symbol_Arrow) markup.getSymbol()).getArrow_Angle());
    }

    @Test
    void buildsLabelsAndArrowMarkersOnTheVertices() throws Exception {
        start("labels");
        // Relative to the offset, the path runs from 100,0 to 0,0 and then up to 0,100: one vertex
        // label, two segment labels, a free label, an arrow at the start of each segment and a
        // larger one at the end of the line.
        Type_Markup_Elements line = read("{'symbol':{'type':'ESRI_SLS','style':'ESRI_SLS_SOLID','width':2,'colors':[0,0,255,255]},"
                + "'geometries':[{'paths':[[[500100,5300000],[500000,5300000],[500000,5300100]]]," + SR + "}],"
                + "'labels':{'label_Symbol':{'type':'ESRI_TS','font':{'size':10},'colors':[0,0,0,255]},"
                + "'vertex_Labels':['a'],'segment_Labels':['ab','bc'],'free_Label':'free'},"
                + "'markers':{'marker_Segment_Start':{'type':'SSC_ARROW','size':6,'colors':[0,0,0,255]},"
                + "'marker_Overall_End':{'type':'SSC_ARROW','size':9,'colors':[0,0,0,255]}}}", Type_Markup_Elements.class);
        var lines = Workspace.at(document.resolveSibling("markup.gdb").toString()).openFeatureClass("markup_lines");
        // The same lines class is given as both source arguments.
        PolylineMarkupClass markupClass = new PolylineMarkupClass(new MarkupContext(soe), new FeatureLayerSource(lines, lines, null, soe), 2);

        // The display uses EPSG 25832 and an angle of zero degrees.
        markupClass.addMarkup(0, "{G}", line, new Display(read("{'wkid':25832}", Type_Spatial_Reference.class), Angles.fromDegreeValue(0)), soe);

        List<String> elements = markupClass.getElements("{G}").stream().map(MarkupRulesTest::describe).toList();
        // The vertex label sits on the first vertex, the segment labels sit at the midpoints 50,0
        // and 0,50 (the second turned 90 to follow the upward segment), and the free label sits at
        // the middle vertex. Arrows mark the two segment starts at 0 and -90, and the line's end
        // at 90.
        assertEquals(List.of("a at 100,0 0 LEFT", "ab at 50,0 0 CENTER", "bc at 0,50 90 CENTER", "free at 0,0 0 LEFT",
                "arrow at 100,0 0", "arrow at 0,0 -90", "arrow at 0,100 90"), elements);
    }
}
