// Stand-in for the GIS host: a folder of shapefiles, each a feature class whose shape type and fields are read from its .shp and .dbf headers; no features are read.
package com.esri.arcgis.datasourcesfile;

import com.esri.arcgis.geodatabase.Field;
import com.esri.arcgis.geodatabase.Fields;
import com.esri.arcgis.geodatabase.GeometryDef;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geodatabase.esriFieldType;
import com.esri.arcgis.geodatabase.esriWorkspaceType;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.esriGeometryType;
import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.system.IPropertySet;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class ShapefileWorkspaceFactory implements IWorkspaceFactory {

    @Override
    public IWorkspace open(IPropertySet connectionProperties, int hWnd) {
        Workspace workspace = Workspace.open(connectionProperties, esriWorkspaceType.esriFileSystemWorkspace);
        Path folder = Path.of(workspace.getPathName());
        try (Stream<Path> files = Files.list(folder)) {
            for (Path shp : files.filter(f -> f.getFileName().toString().toLowerCase().endsWith(".shp")).sorted().toList()) {
                String name = shp.getFileName().toString();
                name = name.substring(0, name.length() - 4);
                if (!exists(workspace, name)) {
                    workspace.createFeatureClass(name, fields(shp, name), shapeType(shp), null, null);
                }
            }
        } catch (IOException e) {
            throw new AutomationException("cannot read shapefiles in " + folder + ": " + e.getMessage());
        }
        return workspace;
    }

    private static boolean exists(Workspace workspace, String name) {
        try {
            workspace.openTable(name);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * @return the esriGeometryType of the shape type at byte 32 of the main file header
     */
    private static int shapeType(Path shp) throws IOException {
        byte[] header = new byte[100];
        try (var in = Files.newInputStream(shp)) {
            if (in.readNBytes(header, 0, 100) < 100) {
                throw new AutomationException("no shapefile header in " + shp);
            }
        }
        int type = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(32);
        if (type == 31) {
            return esriGeometryType.esriGeometryMultiPatch;
        }
        // Z and M shape types fall to their plain type here, without the Z or M awareness
        // ArcObjects gives the shape field.
        switch (type % 10) {
        case 1: return esriGeometryType.esriGeometryPoint;
        case 3: return esriGeometryType.esriGeometryPolyline;
        case 5: return esriGeometryType.esriGeometryPolygon;
        case 8: return esriGeometryType.esriGeometryMultipoint;
        default: throw new AutomationException("unknown shape type " + type + " in " + shp);
        }
    }

    /**
     * @return FID, Shape (in the spatial reference of the .prj beside it, if any) and the .dbf's fields
     */
    private static Fields fields(Path shp, String name) throws IOException {
        List<Field> fields = new ArrayList<>();
        fields.add(new Field("FID", esriFieldType.esriFieldTypeOID));
        GeometryDef geometryDef = new GeometryDef();
        File prj = shp.resolveSibling(name + ".prj").toFile();
        if (prj.isFile()) {
            geometryDef.setSpatialReference(new SpatialReferenceEnvironment().createESRISpatialReferenceFromPRJFile(prj.getPath()));
        }
        Field shape = new Field("Shape", esriFieldType.esriFieldTypeGeometry);
        shape.setGeometryDef(geometryDef);
        fields.add(shape);
        Path dbf = shp.resolveSibling(name + ".dbf");
        if (Files.isRegularFile(dbf)) {
            ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(dbf)).order(ByteOrder.LITTLE_ENDIAN);
            int headerLength = header.getShort(8);
            for (int at = 32; at + 32 <= headerLength && header.get(at) != 0x0D; at += 32) {
                byte[] fieldName = new byte[11];
                header.get(at, fieldName);
                int end = 0;
                while (end < 11 && fieldName[end] != 0) {
                    end++;
                }
                Field field = new Field(new String(fieldName, 0, end, StandardCharsets.ISO_8859_1), fieldType((char) header.get(at + 11), header.get(at + 17)));
                field.setLength(header.get(at + 16) & 0xFF);
                fields.add(field);
            }
        }
        return new Fields(fields.toArray(new Field[0]));
    }

    private static int fieldType(char type, int decimals) {
        switch (type) {
        case 'N': return decimals == 0 ? esriFieldType.esriFieldTypeInteger : esriFieldType.esriFieldTypeDouble;
        case 'F': return esriFieldType.esriFieldTypeDouble;
        case 'D': return esriFieldType.esriFieldTypeDate;
        default: return esriFieldType.esriFieldTypeString;
        }
    }
}
