// Stand-in for the GIS host: a layer file, its layer read from the path by Java serialization.
package com.esri.arcgis.carto;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LayerFile implements ILayerFile {

    private ILayer layer;

    @Override
    public void open(String path) {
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
}
