/*
 * Builds sample map services on disk for the handler tests. Each create method makes the folder
 * arcgisinput/folder/name.MapServer/extracted under the given root, fills geodatabases, rasters or
 * tables there, saves a map document beside them and returns the document's path. The layer ids
 * the tests use come from the order of the addLayer calls: each added layer goes on top and takes
 * id 0, so layers are added last id first. point, insert and featureLayer are shared builders, and
 * writeUploadProtocol can also be called alone to reset the rows of the upload tables.
 */
package com.tormerel.handler;

import com.esri.arcgis.carto.EditTemplate;
import com.esri.arcgis.carto.EditTemplateManager;
import com.esri.arcgis.carto.FeatureLayer;
import com.esri.arcgis.carto.GroupLayer;
import com.esri.arcgis.carto.IStandaloneTableCollection;
import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.carto.MapDocument;
import com.esri.arcgis.carto.RasterLayer;
import com.esri.arcgis.carto.StandaloneTable;
import com.esri.arcgis.datasourcesGDB.FileGDBWorkspaceFactory;
import com.esri.arcgis.datasourcesGDB.SdeWorkspaceFactory;
import com.esri.arcgis.geodatabase.Field;
import com.esri.arcgis.geodatabase.Fields;
import com.esri.arcgis.geodatabase.GeometryDef;
import com.esri.arcgis.geodatabase.GeometricNetwork;
import com.esri.arcgis.geodatabase.IFeatureBuffer;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.ICursor;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IFields;
import com.esri.arcgis.geodatabase.IRowBuffer;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geodatabase.esriFieldType;
import com.esri.arcgis.geometry.IESRISpatialReference;
import com.esri.arcgis.geometry.IGeometry;
import com.esri.arcgis.geometry.Point;
import com.esri.arcgis.geometry.Polyline;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.esriGeometryType;
import com.esri.arcgis.system.NumericFormat;
import com.esri.arcgis.system.PropertySet;

import javax.imageio.ImageIO;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Map documents and data made through the host stand-in, laid out as the server lays out services
 */
public final class SampleMaps {

    /**
     * @return the document of service folder/name: a group "Base" holding "Parcels" (polygons with
     *         a hidden owner field, area and length) and "Roads" (lines with a length field)
     */
    public static Path createService(Path root, String folder, String name) throws Exception {
        // createDirectories also makes every missing parent and accepts a folder that already
        // exists.
        Path directory = Files.createDirectories(root.resolve("arcgisinput").resolve(folder).resolve(name + ".MapServer").resolve("extracted"));
        // Both classes are created in data.gdb in the service folder, and workspace.save writes
        // them.
        Workspace workspace = Workspace.at(directory.resolve("data.gdb").toString());
        Field area = new Field("Shape_Area", esriFieldType.esriFieldTypeDouble);
        Field shape = new Field("Shape", esriFieldType.esriFieldTypeGeometry);
        shape.setGeometryDef(new GeometryDef(100, 1000));
        // The field order fixes the indices used below: 0 OBJECTID, 1 Shape, 2 OWNER, 3 Shape_Area
        // and 4 Shape_Length. The last two names are passed as the area and length fields.
        IFeatureClass parcels = workspace.createFeatureClass("parcels", new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID),
                shape, new Field("OWNER", esriFieldType.esriFieldTypeString), area,
                new Field("Shape_Length", esriFieldType.esriFieldTypeDouble)), esriGeometryType.esriGeometryPolygon, "Shape_Area", "Shape_Length");
        // Roads have no area field, hence null. Their indices are 0 OBJECTID, 1 Shape, 2 LANES and
        // 3 Shape_Length.
        IFeatureClass roads = workspace.createFeatureClass("roads", new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID),
                new Field("Shape", esriFieldType.esriFieldTypeGeometry), new Field("LANES", esriFieldType.esriFieldTypeInteger),
                new Field("Shape_Length", esriFieldType.esriFieldTypeDouble)), esriGeometryType.esriGeometryPolyline, null, "Shape_Length");
        workspace.save();

        // One format object is shared by all three measure fields: it rounds to two places and
        // uses separators.
        NumericFormat twoDecimals = new NumericFormat();
        twoDecimals.setRoundingValue(2);
        twoDecimals.setUseSeparator(true);
        FeatureLayer parcelLayer = featureLayer("Parcels", parcels);
        // Index 2 is OWNER, which is hidden; indices 3 and 4 are the area and the length.
        parcelLayer.getFieldInfo(2).setVisible(false);
        parcelLayer.getFieldInfo(3).setNumberFormat(twoDecimals);
        parcelLayer.getFieldInfo(4).setNumberFormat(twoDecimals);
        FeatureLayer roadLayer = featureLayer("Roads", roads);
        // LANES gets a default format, and Shape_Length gets the two-decimal one.
        roadLayer.getFieldInfo(2).setNumberFormat(new NumericFormat());
        roadLayer.getFieldInfo(3).setNumberFormat(twoDecimals);
        GroupLayer group = new GroupLayer();
        group.setName("Base");
        group.add(parcelLayer);
        group.add(roadLayer);

        MapDocument document = new MapDocument();
        // esri_new starts an empty document at this path, and save(false, false) writes it there.
        document.esri_new(directory.resolve(name + ".mxd").toString());
        IMap map = document.getMap(0);
        map.setReferenceScale(5000);
        map.addLayer(group);
        document.save(false, false);
        return Path.of(document.getDocumentFilename());
    }

    /**
     * @return the document of service folder/name: the feature layers "Parcels", "Roads" and
     *         "Lots" (the parcels again) side by side
     */
    public static Path createFlatService(Path root, String folder, String name) throws Exception {
        Path path = createService(root, folder, name);
        MapDocument document = new MapDocument();
        // The saved document is reopened only to take its Base group, which stays layer 0 of map
        // 0.
        document.open(path.toString(), null);
        ICompositeLayer group = (ICompositeLayer) document.getMap(0).getLayer(0);
        // esri_new replaces the document with an empty one at the same path, while the group read
        // above is still used for its sublayers.
        document.esri_new(path.toString());
        IMap map = document.getMap(0);
        // Lots is added first and so ends as layer 2. It is a fresh layer over the parcels class
        // and gets none of the field settings made on Parcels. Roads and then Parcels follow and
        // take ids 1 and 0.
        map.addLayer(featureLayer("Lots", ((IFeatureLayer) group.getLayer(0)).getFeatureClass()));
        map.addLayer(group.getLayer(1));
        map.addLayer(group.getLayer(0));
        document.save(false, false);
        return path;
    }

    /**
     * @return the document of service folder/name (ETRS89 / UTM 32N): layer 0 over a float
     *         raster of 5 x 4 cells of 10 m from (1000, 2000) to (1050, 2040), cell (c, r) holding
     *         100 + 10c + r, no data -9999 at (4, 3); layer 1 over an RGB raster of 2 x 2 cells in
     *         the same place; layer 2 over a 16-bit raster without no-data value of 3 x 2 cells
     *         from the same corner, cell (c, r) holding 200 + c + 10r but 0 at (0, 0); layer 3 over
     *         a 1-bit raster of 2 x 2 cells from the same corner, 1 at (1, 0) and (0, 1), else 0
     */
    public static Path createRasterService(Path root, String folder, String name) throws Exception {
        Path directory = Files.createDirectories(root.resolve("arcgisinput").resolve(folder).resolve(name + ".MapServer").resolve("extracted"));
        // A one-band gray model with float samples lets the cells hold values such as -9999.
        ComponentColorModel floats = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_FLOAT);
        // The raster has 5 columns and 4 rows.
        WritableRaster cells = floats.createCompatibleWritableRaster(5, 4);
        for (int c = 0; c < 5; c++) {
            for (int r = 0; r < 4; r++) {
                // Sample (c, r) is column c and row r, counted down from the top. For example, (2,
                // 1) holds 121, and (4, 3) holds -9999 instead of 143.
                cells.setSample(c, r, 0, c == 4 && r == 3 ? -9999f : 100 + 10 * c + r);
            }
        }
        Path elevation = directory.resolve("elevation.tif");
        // Written as TIFF beside its world file elevation.tfw.
        ImageIO.write(new BufferedImage(floats, cells, false, null), "tiff", elevation.toFile());
        // A PAM side-car file declares -9999 as the no-data value of band 1. No other raster gets
        // one.
        Files.writeString(directory.resolve("elevation.tif.aux.xml"),
                "<PAMDataset><PAMRasterBand band=\"1\"><NoDataValue>-9999</NoDataValue></PAMRasterBand></PAMDataset>");
        BufferedImage rgb = new BufferedImage(2, 2, BufferedImage.TYPE_3BYTE_BGR);
        // Only cell (0, 0) gets a colour, with red 0x10, green 0x20 and blue 0x30; the other three
        // cells stay black.
        rgb.setRGB(0, 0, 0x102030);
        Path photo = directory.resolve("photo.png");
        ImageIO.write(rgb, "png", photo.toFile());
        BufferedImage shorts = new BufferedImage(3, 2, BufferedImage.TYPE_USHORT_GRAY);
        // Samples go row by row: 0, 201, 202 on the top row and 210, 211, 212 below. The 0 is the
        // type's minimum, which the tests expect to read as no data because no no-data value is
        // declared.
        shorts.getRaster().setSamples(0, 0, 3, 2, 0, new int[] { 0, 201, 202, 210, 211, 212 });
        Path depth = directory.resolve("depth.png");
        ImageIO.write(shorts, "png", depth.toFile());
        BufferedImage bits = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_BINARY);
        // Row by row: 0, 1 on top and 1, 0 below, so the average of all four is 0.5.
        bits.getRaster().setSamples(0, 0, 2, 2, 0, new int[] { 0, 1, 1, 0 });
        Path mask = directory.resolve("mask.png");
        ImageIO.write(bits, "png", mask.toFile());
        String[] wkt = new String[1];
        ((IESRISpatialReference) new SpatialReferenceEnvironment().createProjectedCoordinateSystem(25832)).exportToESRISpatialReference(wkt, new int[1]);
        for (String raster : new String[] { "elevation", "photo", "depth", "mask" }) {
            Files.writeString(directory.resolve(raster + ".prj"), wkt[0]);
        }
        // The world file lines are cell width, two rotation terms, cell height (negative because
        // rows go south) and then the centre of the top-left cell. A centre of (1005, 2035) with
        // 10 m cells puts the corner at (1000, 2040).
        Files.writeString(directory.resolve("elevation.tfw"), "10\n0\n0\n-10\n1005\n2035\n");
        // Cells of 25 x 20 m centred from (1012.5, 2030) give the same corner, and two cells each
        // way reach (1050, 2000), which is the float raster's extent.
        Files.writeString(directory.resolve("photo.pgw"), "25\n0\n0\n-20\n1012.5\n2030\n");
        // depth and mask share the 10 m grid of the float raster, so they cover 30 x 20 m and 20 x
        // 20 m from its corner.
        Files.copy(directory.resolve("elevation.tfw"), directory.resolve("depth.pgw"));
        Files.copy(directory.resolve("elevation.tfw"), directory.resolve("mask.pgw"));

        MapDocument document = new MapDocument();
        document.esri_new(directory.resolve(name + ".mxd").toString());
        // Each added layer goes on top, so mask, added first, ends as layer 3 and elevation as
        // layer 0.
        for (Path raster : new Path[] { mask, depth, photo, elevation }) {
            RasterLayer layer = new RasterLayer();
            layer.createFromFilePath(raster.toString());
            document.getMap(0).addLayer(layer);
        }
        document.save(false, false);
        return Path.of(document.getDocumentFilename());
    }

    /**
     * @return the document of service folder/name: the layer "Sites" (id 0) over the feature class
     *         "sites" (points in EPSG 25832: OBJECTID, SHAPE, NAME text required, VISITS integer by
     *         default 0, VISITED date) of an enterprise geodatabase whose DATABASE is "sites.sde"
     *         beside the document, with the edit templates "Well" (point tool, NAME "Well") and
     *         "Site"; the layer "Wells" (id 1) over the points "wells" of the file geodatabase
     *         "wells.gdb" beside it
     */
    public static Path createEditService(Path root, String folder, String name) throws Exception {
        Path directory = Files.createDirectories(root.resolve("arcgisinput").resolve(folder).resolve(name + ".MapServer").resolve("extracted"));
        PropertySet connection = new PropertySet();
        connection.setProperty("INSTANCE", "sde:postgresql:localhost");
        // DATABASE points at sites.sde beside the document.
        connection.setProperty("DATABASE", directory.resolve("sites.sde").toString());
        connection.setProperty("USER", "editor");
        connection.setProperty("PASSWORD", "secret");
        // The enterprise workspace is opened from the connection properties, and sites is created
        // in it.
        Workspace workspace = (Workspace) new SdeWorkspaceFactory().open(connection, 0);
        GeometryDef points = new GeometryDef();
        points.setSpatialReference(new SpatialReferenceEnvironment().createProjectedCoordinateSystem(25832));
        Field shape = new Field("SHAPE", esriFieldType.esriFieldTypeGeometry);
        shape.setGeometryDef(points);
        Field siteName = new Field("NAME", esriFieldType.esriFieldTypeString);
        // NAME may not be null, and VISITS defaults to 0.
        siteName.setNullable(false);
        Field visits = new Field("VISITS", esriFieldType.esriFieldTypeInteger);
        visits.setDefaultValue(0);
        IFeatureClass sites = workspace.createFeatureClass("sites", new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID), shape,
                siteName, visits, new Field("VISITED", esriFieldType.esriFieldTypeDate)), esriGeometryType.esriGeometryPoint, null, null);
        workspace.save();

        MapDocument document = new MapDocument();
        document.esri_new(directory.resolve(name + ".mxd").toString());
        FeatureLayer siteLayer = featureLayer("Sites", sites);
        EditTemplateManager templates = new EditTemplateManager();
        // Well has a fixed id and presets NAME to "Well". Site gets a new random id on each call
        // and no defaults.
        EditTemplate well = new EditTemplate("Well", "a new well", UUID.fromString("2a8b3331-5238-4025-972e-452a69535b06"));
        well.setDefaultValue("NAME", "Well");
        templates.addTemplate(well);
        templates.addTemplate(new EditTemplate("Site", "any site", UUID.randomUUID()));
        // The templates are attached to the Sites layer as an extension before the layer goes into
        // the map.
        siteLayer.addExtension(templates);

        PropertySet file = new PropertySet();
        file.setProperty("DATABASE", directory.resolve("wells.gdb").toString());
        Workspace wells = (Workspace) new FileGDBWorkspaceFactory().open(file, 0);
        // The wells class reuses the same shape field object, so it shares the 25832 geometry
        // definition.
        IFeatureClass wellClass = wells.createFeatureClass("wells", new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID), shape),
                esriGeometryType.esriGeometryPoint, null, null);
        wells.save();
        // Wells is added before Sites, which leaves Sites at id 0 and Wells at id 1.
        document.getMap(0).addLayer(featureLayer("Wells", wellClass));
        document.getMap(0).addLayer(siteLayer);
        document.save(false, false);
        return Path.of(document.getDocumentFilename());
    }

    /**
     * @return the document of service folder/name over a geometric network: layer 0 "Valves"
     *         (junctions 1 to 5 at (0 0), (10 0), (20 0), (30 0), (10 10)), layer 1 "Pipes" (edges 1
     *         to 3 along the line from valve 1 to valve 4, edge 4 from valve 5 to valve 2), layer 2
     *         "Wells" (points in no network) and layer 3 "Valve labels" (the valves again)
     */
    public static Path createNetworkService(Path root, String folder, String name) throws Exception {
        Path directory = Files.createDirectories(root.resolve("arcgisinput").resolve(folder).resolve(name + ".MapServer").resolve("extracted"));
        Workspace workspace = Workspace.at(directory.resolve("network.gdb").toString());
        IFeatureClass[] classes = new IFeatureClass[3];
        String[] names = { "valves", "pipes", "wells" };
        for (int i = 0; i < 3; i++) {
            Field shape = new Field("Shape", esriFieldType.esriFieldTypeGeometry);
            shape.setGeometryDef(new GeometryDef(100));
            // Index 1, pipes, holds polylines; valves and wells hold points.
            classes[i] = workspace.createFeatureClass(names[i], new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID), shape),
                    i == 1 ? esriGeometryType.esriGeometryPolyline : esriGeometryType.esriGeometryPoint, null, null);
        }
        // Indices 0 to 4 here are valves 1 to 5 of the document.
        double[][] valves = { { 0, 0 }, { 10, 0 }, { 20, 0 }, { 30, 0 }, { 10, 10 } };
        for (double[] valve : valves) {
            // Each valve position is inserted twice, into valves and into wells, so wells holds
            // the same five points outside the network.
            insert(classes[0], point(valve));
            insert(classes[2], point(valve));
        }
        // The pairs are 0-based valve indices: 0 to 1, 1 to 2 and 2 to 3 run along the x axis, and
        // 4 to 1 runs from (10 10) to (10 0).
        for (int[] pipe : new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 4, 1 } }) {
            com.esri.arcgis.geometry.Path line = new com.esri.arcgis.geometry.Path();
            line.addPoint(point(valves[pipe[0]]));
            // A middle vertex one unit up and right of the start bends every pipe. For example,
            // pipe 4 to 1 runs through (10 10), (11 11) and (10 0).
            line.addPoint(point(new double[] { valves[pipe[0]][0] + 1, valves[pipe[0]][1] + 1 }));
            line.addPoint(point(valves[pipe[1]]));
            Polyline polyline = new Polyline();
            polyline.addGeometry(line);
            insert(classes[1], polyline);
        }
        // Valves become the junctions and pipes the edges; wells stay out of the network.
        new GeometricNetwork(List.of(classes[0]), List.of(classes[1]));
        workspace.save();

        MapDocument document = new MapDocument();
        document.esri_new(directory.resolve(name + ".mxd").toString());
        // The layers are added in reverse, so Valves ends as layer 0, Pipes as 1, Wells as 2 and
        // Valve labels, over the valves class again, as 3.
        document.getMap(0).addLayer(featureLayer("Valve labels", classes[0]));
        document.getMap(0).addLayer(featureLayer("Wells", classes[2]));
        document.getMap(0).addLayer(featureLayer("Pipes", classes[1]));
        document.getMap(0).addLayer(featureLayer("Valves", classes[0]));
        document.save(false, false);
        return Path.of(document.getDocumentFilename());
    }

    /**
     * @return the document of service folder/name: the standalone tables "syn_upload" (file
     *         geodatabase upload.gdb) and "syn_upload_raster" (rasters.gdb) beside it, their rows
     *         written by {@link #writeUploadProtocol}
     */
    public static Path createUploadService(Path root, String folder, String name) throws Exception {
        Path directory = Files.createDirectories(root.resolve("arcgisinput").resolve(folder).resolve(name + ".MapServer").resolve("extracted"));
        MapDocument document = new MapDocument();
        document.esri_new(directory.resolve(name + ".mxd").toString());
        for (String table : new String[] { "syn_upload", "syn_upload_raster" }) {
            // Both tables get the same seven fields; only syn_upload also gets SYN_DS_NAME.
            List<Field> fields = new ArrayList<>(List.of(new Field("OBJECTID", esriFieldType.esriFieldTypeOID), new Field("SYN_ID", esriFieldType.esriFieldTypeString),
                    new Field("SYN_UPLOAD_DATE", esriFieldType.esriFieldTypeDate), new Field("SYN_FC_NAME", esriFieldType.esriFieldTypeString),
                    new Field("SYN_STATE_ID", esriFieldType.esriFieldTypeString), new Field("SYN_CLIENT_ID", esriFieldType.esriFieldTypeString),
                    new Field("SYN_UPLOAD_USER", esriFieldType.esriFieldTypeString)));
            if (table.equals("syn_upload")) {
                fields.add(new Field("SYN_DS_NAME", esriFieldType.esriFieldTypeString));
            }
            // syn_upload goes in upload.gdb and syn_upload_raster in rasters.gdb, both beside the
            // document.
            Workspace workspace = Workspace.at(directory.resolve(table.equals("syn_upload") ? "upload.gdb" : "rasters.gdb").toString());
            StandaloneTable standalone = new StandaloneTable();
            standalone.setName(table);
            // The table is created in its geodatabase, and the standalone table refers to it.
            standalone.setTableByRef(workspace.createTable(table, new Fields(fields.toArray(new Field[0]))));
            ((IStandaloneTableCollection) document.getMap(0)).addStandaloneTable(standalone);
        }
        document.save(false, false);
        // writeUploadProtocol finds the two geodatabases as siblings of this document path.
        writeUploadProtocol(Path.of(document.getDocumentFilename()));
        return Path.of(document.getDocumentFilename());
    }

    /**
     * @return the document of service folder/name: the layer "Streets" (lines without markup fields)
     *         and the markup layers "Markup points", "Markup lines" and "Markup areas" (ids 1 to 3)
     *         over the feature classes "markup_points", "markup_lines" and "markup_areas" (EPSG 25832:
     *         OBJECTID, SHAPE, SYN_GUID and SYN_STYLE text, SYN_EXPIRY integer) of the file
     *         geodatabase "markup.gdb" beside the document
     */
    public static Path createMarkupService(Path root, String folder, String name) throws Exception {
        Path directory = Files.createDirectories(root.resolve("arcgisinput").resolve(folder).resolve(name + ".MapServer").resolve("extracted"));
        Workspace workspace = Workspace.at(directory.resolve("markup.gdb").toString());
        GeometryDef geometryDef = new GeometryDef();
        // One geometry definition in 25832 serves every SHAPE field.
        geometryDef.setSpatialReference(new SpatialReferenceEnvironment().createProjectedCoordinateSystem(25832));
        MapDocument document = new MapDocument();
        document.esri_new(directory.resolve(name + ".mxd").toString());
        String[][] classes = { { "Streets", "streets" }, { "Markup points", "markup_points" }, { "Markup lines", "markup_lines" },
                { "Markup areas", "markup_areas" } };
        int[] shapeTypes = { esriGeometryType.esriGeometryPolyline, esriGeometryType.esriGeometryPoint,
                esriGeometryType.esriGeometryPolyline, esriGeometryType.esriGeometryPolygon };
        // Looping from the last class down adds Markup areas first, so it ends at id 3, and
        // Streets, added last, ends at id 0.
        for (int i = classes.length - 1; i >= 0; i--) {
            Field shape = new Field("SHAPE", esriFieldType.esriFieldTypeGeometry);
            shape.setGeometryDef(geometryDef);
            // Streets (i == 0) gets only OBJECTID and SHAPE; the markup classes also get SYN_GUID,
            // SYN_STYLE and SYN_EXPIRY.
            Fields fields = i == 0 ? new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID), shape)
                    : new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID), shape, new Field("SYN_GUID", esriFieldType.esriFieldTypeString),
                            new Field("SYN_STYLE", esriFieldType.esriFieldTypeString), new Field("SYN_EXPIRY", esriFieldType.esriFieldTypeInteger));
            document.getMap(0).addLayer(featureLayer(classes[i][0], workspace.createFeatureClass(classes[i][1], fields, shapeTypes[i], null, null)));
        }
        workspace.save();
        document.save(false, false);
        return Path.of(document.getDocumentFilename());
    }

    /**
     * Uses only xy[0] and xy[1]; any further entries are ignored.
     */
    private static Point point(double[] xy) {
        Point point = new Point();
        point.setX(xy[0]);
        point.setY(xy[1]);
        return point;
    }

    /**
     * Opens a buffered insert cursor for this one feature and inserts a buffer that holds the
     * shape by reference. Object ids then follow the order of the calls.
     */
    private static void insert(IFeatureClass featureClass, IGeometry shape) {
        IFeatureBuffer buffer = featureClass.createFeatureBuffer();
        buffer.setShapeByRef(shape);
        ((ITable) featureClass).insert(true).insertRow(buffer);
    }

    /**
     * Replaces the rows of the upload service's tables: syn_upload holds roads (client c0), lakes
     * (state s0) and rivers, data set name the name + ".shp"; syn_upload_raster holds
     * ortho/ortho, dem/dem (both state s0) and scan/o'hara; ids f1.. and r1.., uploaded by
     * "uploader" at 1000 ms times the id number
     */
    public static void writeUploadProtocol(Path document) {
        // For each table and row: feature class name, state id and client id. A null leaves that
        // field null.
        Object[][][] rows = { { { "roads", null, "c0" }, { "lakes", "s0", null }, { "rivers", null, null } },
                { { "ortho/ortho", "s0", null }, { "dem/dem", "s0", null }, { "scan/o'hara", null, null } } };
        String[] tables = { "syn_upload", "syn_upload_raster" };
        for (int t = 0; t < 2; t++) {
            // The geodatabases are found beside the document, where createUploadService put them.
            Workspace workspace = Workspace.at(document.resolveSibling(t == 0 ? "upload.gdb" : "rasters.gdb").toString());
            ITable table = workspace.openTable(tables[t]);
            // A null filter deletes every row, so each call leaves exactly three rows per table.
            table.deleteSearchedRows(null);
            ICursor insert = table.insert(true);
            IFields fields = table.getFields();
            for (int r = 0; r < 3; r++) {
                IRowBuffer row = table.createRowBuffer();
                // Ids run f1 to f3 and r1 to r3, and dates are 1000, 2000 and 3000 ms after the
                // epoch. For example, the lakes row is f2 at 2000 ms with state s0.
                row.setValue(fields.findField("SYN_ID"), (t == 0 ? "f" : "r") + (r + 1));
                row.setValue(fields.findField("SYN_UPLOAD_DATE"), new Date(1000L * (r + 1)));
                row.setValue(fields.findField("SYN_FC_NAME"), rows[t][r][0]);
                row.setValue(fields.findField("SYN_STATE_ID"), rows[t][r][1]);
                row.setValue(fields.findField("SYN_CLIENT_ID"), rows[t][r][2]);
                row.setValue(fields.findField("SYN_UPLOAD_USER"), "uploader");
                if (t == 0) {
                    // Only syn_upload has SYN_DS_NAME, for example lakes.shp.
                    row.setValue(fields.findField("SYN_DS_NAME"), rows[t][r][0] + ".shp");
                }
                insert.insertRow(row);
            }
            workspace.save();
        }
    }

    /**
     * Makes a new layer with the given name over the class, held by reference. Only the name and
     * the class are set.
     */
    private static FeatureLayer featureLayer(String name, IFeatureClass featureClass) {
        FeatureLayer layer = new FeatureLayer();
        layer.setName(name);
        layer.setFeatureClassByRef(featureClass);
        return layer;
    }
}
