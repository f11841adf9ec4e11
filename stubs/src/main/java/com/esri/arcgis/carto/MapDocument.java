// Stand-in for the GIS host: a map document, its maps written to its path by Java serialization.
package com.esri.arcgis.carto;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MapDocument implements IMapDocument {

    private String path;
    private List<IMap> maps = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void open(String path, String password) {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(Paths.get(path)))) {
            maps = (List<IMap>) in.readObject();
            this.path = path;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new document holds one empty map.
     */
    @Override
    public void esri_new(String path) {
        this.path = path;
        maps = new ArrayList<>(List.of(new Map()));
    }

    @Override
    public int getMapCount() {
        return maps.size();
    }

    @Override
    public IMap getMap(int index) {
        return maps.get(index);
    }

    @Override
    public String getDocumentFilename() {
        return path;
    }

    @Override
    public void save(boolean useRelativePaths, boolean createThumbnail) {
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(Paths.get(path)))) {
            out.writeObject(new ArrayList<>(maps));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void saveAs(String path, boolean useRelativePaths, boolean createThumbnail) {
        this.path = path;
        save(useRelativePaths, createThumbnail);
    }

    @Override
    public void close() {
        maps = new ArrayList<>();
    }
}
