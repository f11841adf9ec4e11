// Stand-in for the GIS host: a folder of drawings (.dwg, .dxf), each a dataset of the CAD feature classes Point, Polyline, Polygon, Annotation and MultiPatch; no features are read.
package com.esri.arcgis.datasourcesfile;

import com.esri.arcgis.geodatabase.EnumDataset;
import com.esri.arcgis.geodatabase.Field;
import com.esri.arcgis.geodatabase.Fields;
import com.esri.arcgis.geodatabase.GeometryDef;
import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IEnumDataset;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geodatabase.IWorkspaceFactory;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geodatabase.esriFieldType;
import com.esri.arcgis.geodatabase.esriWorkspaceType;
import com.esri.arcgis.geometry.esriGeometryType;
import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.system.IName;
import com.esri.arcgis.system.IPropertySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CadWorkspaceFactory implements IWorkspaceFactory {

    private static final String[] CLASSES = { "Point", "Polyline", "Polygon", "Annotation", "MultiPatch" };
    private static final int[] SHAPES = { esriGeometryType.esriGeometryPoint, esriGeometryType.esriGeometryPolyline,
            esriGeometryType.esriGeometryPolygon, esriGeometryType.esriGeometryPoint, esriGeometryType.esriGeometryMultiPatch };

    @Override
    public IWorkspace open(IPropertySet connectionProperties, int hWnd) {
        Object database = connectionProperties.getProperty("DATABASE");
        File folder = new File(String.valueOf(database));
        if (database == null || !folder.isDirectory()) {
            throw new AutomationException("no drawing folder " + database);
        }
        return new CadWorkspace(folder, connectionProperties);
    }

    private static final class CadWorkspace implements IWorkspace {

        private final File folder;
        private final IPropertySet connection;

        CadWorkspace(File folder, IPropertySet connection) {
            this.folder = folder;
            this.connection = connection;
        }

        @Override
        public String getPathName() {
            return folder.getPath();
        }

        @Override
        public int getType() {
            return esriWorkspaceType.esriFileSystemWorkspace;
        }

        @Override
        public IPropertySet getConnectionProperties() {
            return connection;
        }

        @Override
        public IEnumDataset getDatasets(int datasetType) {
            List<IDataset> drawings = new ArrayList<>();
            File[] files = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(dwg|dxf)"));
            if (datasetType == 1 && files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    drawings.add(new Drawing(this, file));
                }
            }
            return new EnumDataset(drawings);
        }
    }

    private static final class Drawing implements IDataset {

        private final CadWorkspace workspace;
        private final File file;

        Drawing(CadWorkspace workspace, File file) {
            this.workspace = workspace;
            this.file = file;
        }

        @Override
        public String getName() {
            return file.getName();
        }

        @Override
        public IWorkspace getWorkspace() {
            return workspace;
        }

        @Override
        public IName getFullName() {
            // Gives null here, unlike ArcObjects, where a dataset's full name is a name object
            // that can open the dataset again.
            return null;
        }

        /**
         * @return the feature classes, held by a workspace beside the drawing
         */
        @Override
        public IEnumDataset getSubsets() {
            Workspace classes = Workspace.at(file.getPath() + ".classes");
            List<IDataset> subsets = new ArrayList<>();
            for (int i = 0; i < CLASSES.length; i++) {
                IDataset subset;
                try {
                    subset = (IDataset) classes.openFeatureClass(CLASSES[i]);
                } catch (IllegalArgumentException e) {
                    Field shape = new Field("Shape", esriFieldType.esriFieldTypeGeometry);
                    shape.setGeometryDef(new GeometryDef());
                    List<Field> fields = new ArrayList<>(List.of(new Field("FID", esriFieldType.esriFieldTypeOID), shape,
                            new Field("Layer", esriFieldType.esriFieldTypeString)));
                    if (CLASSES[i].equals("Annotation")) {
                        fields.add(new Field("Text", esriFieldType.esriFieldTypeString));
                    }
                    subset = (IDataset) classes.createFeatureClass(CLASSES[i], new Fields(fields.toArray(new Field[0])), SHAPES[i], null, null);
                }
                subsets.add(subset);
            }
            return new EnumDataset(subsets);
        }
    }
}
