// Stand-in for the GIS host: a geodatabase file; its tables are held in memory per path, so every
// opener sees the same rows, and save() writes them to the path by Java serialization.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.system.IName;
import com.esri.arcgis.system.IPropertySet;
import com.esri.arcgis.system.IUID;
import com.esri.arcgis.system.PropertySet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An edit session keeps its edits by saving and drops them by restoring the rows it started with;
 * nothing is registered as versioned.
 */
public class Workspace implements IWorkspace, IFeatureWorkspace, IFeatureWorkspaceManage, IWorkspaceEdit, IDatabaseConnectionInfo2,
        Serializable {

    private static final Map<String, Workspace> OPEN = new HashMap<>();

    private final String path;
    private final Map<String, TableData> tables = new LinkedHashMap<>();
    private int type = esriWorkspaceType.esriLocalDatabaseWorkspace;
    /** the properties it was first opened with by a workspace factory, null before */
    private IPropertySet connection;
    private transient Map<String, Map<Integer, Object[]>> sessionRows;
    private transient Map<String, Map<Integer, Object[]>> operationRows;

    private Workspace(String path) {
        this.path = path;
    }

    /**
     * @return the workspace at the path: the one in memory, else the one saved there, else a new one
     */
    public static synchronized Workspace at(String path) {
        String key = Paths.get(path).toAbsolutePath().normalize().toString();
        return OPEN.computeIfAbsent(key, k -> {
            Path file = Paths.get(k);
            if (!Files.isRegularFile(file)) {
                return new Workspace(k);
            }
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                return (Workspace) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("cannot read workspace " + k, e);
            }
        });
    }

    /**
     * Opens the workspace at the connection's DATABASE path; the first opening sets its type and
     * connection properties.
     *
     * @param type an esriWorkspaceType code
     */
    public static Workspace open(IPropertySet connectionProperties, int type) {
        Object database = connectionProperties.getProperty("DATABASE");
        if (database == null) {
            throw new AutomationException("no DATABASE in the connection properties");
        }
        Workspace workspace = at(database.toString());
        synchronized (workspace) {
            if (workspace.connection == null) {
                workspace.connection = copy(connectionProperties);
                workspace.type = type;
            }
        }
        return workspace;
    }

    private static IPropertySet copy(IPropertySet properties) {
        Object[] names = new Object[1];
        Object[] values = new Object[1];
        properties.getAllProperties(names, values);
        PropertySet copy = new PropertySet();
        for (int i = 0; i < properties.getCount(); i++) {
            copy.setProperty(String.valueOf(((Object[]) names[0])[i]), ((Object[]) values[0])[i]);
        }
        return copy;
    }

    public synchronized void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(Paths.get(path)))) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    synchronized TableData data(String name) {
        TableData data = tables.get(name.toLowerCase());
        if (data == null) {
            throw new IllegalArgumentException("no table " + name + " in " + path);
        }
        return data;
    }

    public synchronized ITable createTable(String name, IFields fields) {
        // A table or feature class of the same name is silently replaced here. ArcObjects refuses
        // to create a dataset whose name is already taken.
        tables.put(name.toLowerCase(), new TableData(fields, -1));
        return new Table(path, name);
    }

    /**
     * @param areaField   the field holding the shape's area, or null
     * @param lengthField the field holding the shape's length, or null
     */
    public synchronized IFeatureClass createFeatureClass(String name, IFields fields, int shapeType, String areaField, String lengthField) {
        TableData data = new TableData(fields, shapeType);
        data.areaField = areaField;
        data.lengthField = lengthField;
        tables.put(name.toLowerCase(), data);
        return new FeatureClass(path, name);
    }

    @Override
    public IFeatureClass createFeatureClass(String name, IFields fields, IUID clsid, IUID extClsid, int featureType, String shapeFieldName,
            String configKeyword) {
        // The class ids, feature type and config keyword are ignored here. ArcObjects uses them
        // for the class's behaviour and storage.
        return createFeatureClass(name, fields, ((GeometryDef) fields.getField(fields.findField(shapeFieldName)).getGeometryDef()).geometryType, null, null);
    }

    /**
     * @return the place of the table among the workspace's tables, from 1
     */
    synchronized int classId(String name) {
        return new ArrayList<>(tables.keySet()).indexOf(name.toLowerCase()) + 1;
    }

    @Override
    public String getPathName() {
        return path;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * @return a copy of the properties it was opened with, else DATABASE: its path
     */
    @Override
    public synchronized IPropertySet getConnectionProperties() {
        if (connection != null) {
            return copy(connection);
        }
        PropertySet properties = new PropertySet();
        properties.setProperty("DATABASE", path);
        return properties;
    }

    /**
     * @return its tables and feature classes for any type; it holds no rasters
     */
    @Override
    public synchronized IEnumDataset getDatasets(int datasetType) {
        List<IDataset> datasets = new ArrayList<>();
        // Only dataset type 1 lists anything here. ArcObjects also lists tables or feature classes
        // when asked for those types alone.
        if (datasetType == 1) {
            tables.keySet().forEach(name -> datasets.add((IDataset) openTable(name)));
        }
        return new EnumDataset(datasets);
    }

    @Override
    public boolean isRegisteredAsVersioned(IName name) {
        return false;
    }

    @Override
    public int getGeodatabaseServerClass() {
        return type == esriWorkspaceType.esriRemoteDatabaseWorkspace ? 1 : 0;
    }

    private Map<String, Map<Integer, Object[]>> copyRows() {
        Map<String, Map<Integer, Object[]>> copy = new HashMap<>();
        tables.forEach((name, data) -> {
            Map<Integer, Object[]> rows = new LinkedHashMap<>();
            data.rows.forEach((id, values) -> rows.put(id, values.clone()));
            copy.put(name, rows);
        });
        return copy;
    }

    private void restoreRows(Map<String, Map<Integer, Object[]>> copy) {
        copy.forEach((name, rows) -> {
            tables.get(name).rows.clear();
            tables.get(name).rows.putAll(rows);
        });
    }

    @Override
    public synchronized void startEditing(boolean withUndoRedo) {
        if (sessionRows != null) {
            throw new AutomationException("workspace " + path + " is already being edited");
        }
        sessionRows = copyRows();
    }

    @Override
    public synchronized void stopEditing(boolean saveEdits) {
        if (sessionRows == null) {
            throw new AutomationException("workspace " + path + " is not being edited");
        }
        if (saveEdits) {
            save();
        } else {
            restoreRows(sessionRows);
        }
        sessionRows = null;
        operationRows = null;
    }

    @Override
    public synchronized boolean isBeingEdited() {
        return sessionRows != null;
    }

    @Override
    public synchronized void startEditOperation() {
        if (sessionRows == null) {
            throw new AutomationException("workspace " + path + " is not being edited");
        }
        operationRows = copyRows();
    }

    @Override
    public synchronized void stopEditOperation() {
        operationRows = null;
    }

    @Override
    public synchronized void abortEditOperation() {
        if (operationRows != null) {
            restoreRows(operationRows);
        }
        operationRows = null;
    }

    @Override
    public ITable openTable(String name) {
        return data(name).shapeType < 0 ? new Table(path, name) : new FeatureClass(path, name);
    }

    @Override
    public IFeatureClass openFeatureClass(String name) {
        if (data(name).shapeType < 0) {
            throw new IllegalArgumentException(name + " is no feature class");
        }
        return new FeatureClass(path, name);
    }
}
