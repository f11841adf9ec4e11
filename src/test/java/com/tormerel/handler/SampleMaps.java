package com.tormerel.handler;

import com.esri.arcgis.carto.FeatureLayer;
import com.esri.arcgis.carto.GroupLayer;
import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.carto.MapDocument;
import com.esri.arcgis.datasourcesGDB.SdeWorkspaceFactory;
import com.esri.arcgis.geodatabase.Field;
import com.esri.arcgis.geodatabase.Fields;
import com.esri.arcgis.geodatabase.GeometryDef;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geodatabase.esriFieldType;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.esriGeometryType;
import com.esri.arcgis.system.NumericFormat;
import com.esri.arcgis.system.PropertySet;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Map documents and data made through the host stand-in, laid out as the server lays out services
 */
public final class SampleMaps {

    /**
     * @return the document of service folder/name: a group "Base" holding "Parcels" (polygons with
     *         a hidden owner field, area and length) and "Roads" (lines with a length field)
     */
    public static Path createService(Path root, String folder, String name) throws Exception {
        Path directory = Files.createDirectories(root.resolve("arcgisinput").resolve(folder).resolve(name + ".MapServer").resolve("extracted"));
        Workspace workspace = Workspace.at(directory.resolve("data.gdb").toString());
        Field area = new Field("Shape_Area", esriFieldType.esriFieldTypeDouble);
        Field shape = new Field("Shape", esriFieldType.esriFieldTypeGeometry);
        shape.setGeometryDef(new GeometryDef(100, 1000));
        IFeatureClass parcels = workspace.createFeatureClass("parcels", new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID),
                shape, new Field("OWNER", esriFieldType.esriFieldTypeString), area,
                new Field("Shape_Length", esriFieldType.esriFieldTypeDouble)), esriGeometryType.esriGeometryPolygon, "Shape_Area", "Shape_Length");
        IFeatureClass roads = workspace.createFeatureClass("roads", new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID),
                new Field("Shape", esriFieldType.esriFieldTypeGeometry), new Field("LANES", esriFieldType.esriFieldTypeInteger),
                new Field("Shape_Length", esriFieldType.esriFieldTypeDouble)), esriGeometryType.esriGeometryPolyline, null, "Shape_Length");
        workspace.save();

        NumericFormat twoDecimals = new NumericFormat();
        twoDecimals.setRoundingValue(2);
        twoDecimals.setUseSeparator(true);
        FeatureLayer parcelLayer = featureLayer("Parcels", parcels);
        parcelLayer.getFieldInfo(2).setVisible(false);
        parcelLayer.getFieldInfo(3).setNumberFormat(twoDecimals);
        parcelLayer.getFieldInfo(4).setNumberFormat(twoDecimals);
        FeatureLayer roadLayer = featureLayer("Roads", roads);
        roadLayer.getFieldInfo(2).setNumberFormat(new NumericFormat());
        roadLayer.getFieldInfo(3).setNumberFormat(twoDecimals);
        GroupLayer group = new GroupLayer();
        group.setName("Base");
        group.add(parcelLayer);
        group.add(roadLayer);

        MapDocument document = new MapDocument();
        document.esri_new(directory.resolve(name + ".mxd").toString());
        IMap map = document.getMap(0);
        map.setReferenceScale(5000);
        map.addLayer(group);
        document.save(false, false);
        return Path.of(document.getDocumentFilename());
    }

    /**
     * @return the document of service folder/name: the layer "Sites" (id 0) over the feature class
     *         "sites" (points in EPSG 25832: OBJECTID, SHAPE, NAME text required, VISITS integer by
     *         default 0, VISITED date) of an enterprise geodatabase whose DATABASE is "sites.sde"
     *         beside the document
     */
    public static Path createEditService(Path root, String folder, String name) throws Exception {
        Path directory = Files.createDirectories(root.resolve("arcgisinput").resolve(folder).resolve(name + ".MapServer").resolve("extracted"));
        PropertySet connection = new PropertySet();
        connection.setProperty("INSTANCE", "sde:postgresql:localhost");
        connection.setProperty("DATABASE", directory.resolve("sites.sde").toString());
        connection.setProperty("USER", "editor");
        connection.setProperty("PASSWORD", "secret");
        Workspace workspace = (Workspace) new SdeWorkspaceFactory().open(connection, 0);
        GeometryDef points = new GeometryDef();
        points.setSpatialReference(new SpatialReferenceEnvironment().createProjectedCoordinateSystem(25832));
        Field shape = new Field("SHAPE", esriFieldType.esriFieldTypeGeometry);
        shape.setGeometryDef(points);
        Field siteName = new Field("NAME", esriFieldType.esriFieldTypeString);
        siteName.setNullable(false);
        Field visits = new Field("VISITS", esriFieldType.esriFieldTypeInteger);
        visits.setDefaultValue(0);
        IFeatureClass sites = workspace.createFeatureClass("sites", new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID), shape,
                siteName, visits, new Field("VISITED", esriFieldType.esriFieldTypeDate)), esriGeometryType.esriGeometryPoint, null, null);
        workspace.save();

        MapDocument document = new MapDocument();
        document.esri_new(directory.resolve(name + ".mxd").toString());
        document.getMap(0).addLayer(featureLayer("Sites", sites));
        document.save(false, false);
        return Path.of(document.getDocumentFilename());
    }

    private static FeatureLayer featureLayer(String name, IFeatureClass featureClass) {
        FeatureLayer layer = new FeatureLayer();
        layer.setName(name);
        layer.setFeatureClassByRef(featureClass);
        return layer;
    }
}
