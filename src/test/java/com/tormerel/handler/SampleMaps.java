package com.tormerel.handler;

import com.esri.arcgis.carto.FeatureLayer;
import com.esri.arcgis.carto.GroupLayer;
import com.esri.arcgis.carto.ICompositeLayer;
import com.esri.arcgis.carto.IFeatureLayer;
import com.esri.arcgis.carto.IMap;
import com.esri.arcgis.carto.MapDocument;
import com.esri.arcgis.geodatabase.Field;
import com.esri.arcgis.geodatabase.Fields;
import com.esri.arcgis.geodatabase.GeometryDef;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geodatabase.esriFieldType;
import com.esri.arcgis.geometry.esriGeometryType;
import com.esri.arcgis.system.NumericFormat;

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
     * @return the document of service folder/name: the feature layers "Parcels", "Roads" and
     *         "Lots" (the parcels again) side by side
     */
    public static Path createFlatService(Path root, String folder, String name) throws Exception {
        Path path = createService(root, folder, name);
        MapDocument document = new MapDocument();
        document.open(path.toString(), null);
        ICompositeLayer group = (ICompositeLayer) document.getMap(0).getLayer(0);
        document.esri_new(path.toString());
        IMap map = document.getMap(0);
        map.addLayer(group.getLayer(0));
        map.addLayer(group.getLayer(1));
        map.addLayer(featureLayer("Lots", ((IFeatureLayer) group.getLayer(0)).getFeatureClass()));
        document.save(false, false);
        return path;
    }

    private static FeatureLayer featureLayer(String name, IFeatureClass featureClass) {
        FeatureLayer layer = new FeatureLayer();
        layer.setName(name);
        layer.setFeatureClassByRef(featureClass);
        return layer;
    }
}
