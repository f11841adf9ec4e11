// Stand-in for the GIS host: a raster dataset over an image file of a raster folder; a new spatial reference is written as the .prj beside it.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IGeoDatasetSchemaEdit;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geodatabase.IRasterDataset;
import com.esri.arcgis.geodatabase.IRasterStorageDef;
import com.esri.arcgis.geodatabase.ISaveAs2;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geometry.IESRISpatialReference;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.system.IName;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

public class RasterDataset implements IRasterDataset, IDataset, IGeoDatasetSchemaEdit, ISaveAs2, IRasterPyramid2 {

    private final IWorkspace workspace;
    private final File file;

    public RasterDataset(IWorkspace workspace, File file) {
        this.workspace = workspace;
        this.file = file;
    }

    private String extension() {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    @Override
    public String getFormat() {
        String extension = extension();
        return extension.startsWith("tif") ? "TIFF" : extension.equals("jpeg") ? "JPG" : extension.toUpperCase();
    }

    /**
     * @return for a TIFF the name of its compression tag (CCITT Group 3 is 3), else "None"
     */
    @Override
    public String getCompressionType() {
        if (!getFormat().equals("TIFF")) {
            return "None";
        }
        try (ImageInputStream input = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                return "None";
            }
            ImageReader reader = readers.next();
            reader.setInput(input);
            TIFFField compression = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0)).getTIFFField(259);
            int code = compression == null ? 1 : compression.getAsInt(0);
            return code == 3 ? "CCITT Group 3" : code == 4 ? "CCITT Group 4" : code == 5 ? "LZW" : code == 1 ? "None" : "Compressed";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public IRaster createDefaultRaster() {
        return new Raster(file.getPath());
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
        // This stub always returns null, unlike ArcObjects, where the dataset's full name object
        // is returned.
        return null;
    }

    @Override
    public boolean isCanAlterSpatialReference() {
        return true;
    }

    @Override
    public void alterSpatialReference(ISpatialReference spatialReference) {
        if (!(spatialReference instanceof IESRISpatialReference)) {
            throw new AutomationException("spatial reference cannot be written");
        }
        String[] wkt = new String[1];
        ((IESRISpatialReference) spatialReference).exportToESRISpatialReference(wkt, new int[1]);
        String name = file.getPath();
        try {
            Files.writeString(Path.of(name.substring(0, name.lastIndexOf('.')) + ".prj"), wkt[0]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Copies the image with its world file and .prj under the new name; the format and storage are
     * kept as they are.
     */
    @Override
    public IRasterDataset saveAsRasterDataset(String name, IWorkspace target, String format, IRasterStorageDef storageDef) {
        Path folder = Path.of(target.getPathName());
        String base = file.getPath().substring(0, file.getPath().lastIndexOf('.'));
        String newBase = name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
        String extension = extension();
        String world = "." + extension.charAt(0) + extension.charAt(extension.length() - 1) + "w";
        try {
            Path copy = Files.copy(file.toPath(), folder.resolve(newBase + "." + extension), StandardCopyOption.REPLACE_EXISTING);
            for (String companion : new String[] { world, ".prj" }) {
                if (Files.exists(Path.of(base + companion))) {
                    Files.copy(Path.of(base + companion), folder.resolve(newBase + companion), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return new RasterDataset(target, copy.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Pyramids are not kept: pixels are always read from the image.
     */
    @Override
    public void buildPyramid(int level, int resampleType) {
    }
}
