// Stand-in for the GIS host: a geodatabase file; its tables are held in memory per path, so every
// opener sees the same rows, and save() writes them to the path by Java serialization.
package com.esri.arcgis.geodatabase;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Workspace implements IWorkspace, IFeatureWorkspace, Serializable {

    private static final Map<String, Workspace> OPEN = new HashMap<>();

    private final String path;
    private final Map<String, TableData> tables = new LinkedHashMap<>();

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
    public String getPathName() {
        return path;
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
