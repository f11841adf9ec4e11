// Stand-in for the GIS host: a layer file, its layer read from and saved to the path by Java serialization.
package com.esri.arcgis.carto;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LayerFile implements ILayerFile {

    private ILayer layer;
    private String path;

    @Override
    public void open(String path) {
        this.path = path;
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(Paths.get(path)))) {
            layer = (ILayer) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ILayer getLayer() {
        return layer;
    }

    /**
     * The file is read whole when it is opened, so no handle is held
     */
    @Override
    public void close() {
    }

    @Override
    public void esri_new(String path) {
        this.path = path;
        layer = null;
    }

    @Override
    public void replaceContents(ILayer layer) {
        this.layer = layer;
    }

    @Override
    public void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(Paths.get(path)))) {
            out.writeObject(layer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
