// Stand-in for the GIS host: a raster read with javax.imageio from an image file, placed by its world file, with the spatial reference of its .prj and the no-data values of its .aux.xml; saved as a copy of the file.
package com.esri.arcgis.datasourcesraster;

import com.esri.arcgis.geodatabase.IDataset;
import com.esri.arcgis.geodatabase.IPixelBlock;
import com.esri.arcgis.geodatabase.IPnt;
import com.esri.arcgis.geodatabase.IRaster;
import com.esri.arcgis.geodatabase.IRasterDataset;
import com.esri.arcgis.geodatabase.IRasterStorageDef;
import com.esri.arcgis.geodatabase.ISaveAs2;
import com.esri.arcgis.geodatabase.IWorkspace;
import com.esri.arcgis.geometry.Envelope;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeoTransformationOperationSet;
import com.esri.arcgis.geometry.ISpatialReference;
import com.esri.arcgis.geometry.SpatialReferenceEnvironment;
import com.esri.arcgis.geometry.UnknownCoordinateSystem;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * setNoDataValue is not overridden here, so setting it on a Raster does nothing in this stub,
 * while an ArcObjects raster takes the new no-data values.
 */
public class Raster implements IRaster, IRasterProps, IRaster2, IRasterBandCollection, ISaveAs2 {

    private static final Pattern NO_DATA = Pattern.compile("<NoDataValue>([^<]*)</NoDataValue>");

    private final String path;
    private final WritableRaster pixels;
    private final int pixelType;
    private double[] noData;
    private final double xMin;
    private final double yMax;
    private final double cellWidth;
    private final double cellHeight;
    private ISpatialReference spatialReference;

    /**
     * @param path an image file; the world file beside it is named by the first and last letter of the
     *            extension and "w" (.tfw, .pgw, .jgw)
     */
    public Raster(String path) {
        this.path = path;
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if (image == null) {
                throw new IOException("no image reader for " + path);
            }
            pixels = image.getRaster();
            pixelType = pixelTypeOf(pixels.getSampleModel());
            String base = path.substring(0, path.lastIndexOf('.'));
            String extension = path.substring(base.length() + 1);
            // cell width, two rotations, negative cell height, centre of the top-left pixel
            List<Double> world = Files.readAllLines(Path.of(base + "." + extension.charAt(0) + extension.charAt(extension.length() - 1) + "w"))
                    .stream().filter(line -> !line.isBlank()).map(line -> Double.valueOf(line.trim())).collect(Collectors.toList());
            cellWidth = world.get(0);
            cellHeight = -world.get(3);
            xMin = world.get(4) - cellWidth / 2;
            yMax = world.get(5) + cellHeight / 2;
            File prj = new File(base + ".prj");
            spatialReference = prj.exists() ? new SpatialReferenceEnvironment().createESRISpatialReferenceFromPRJFile(prj.getPath())
                    : new UnknownCoordinateSystem();
            Path aux = Path.of(path + ".aux.xml");
            noData = Files.exists(aux) ? NO_DATA.matcher(Files.readString(aux)).results()
                    .mapToDouble(m -> Double.parseDouble(m.group(1).trim())).toArray() : new double[0];
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int pixelTypeOf(SampleModel model) {
        switch (model.getDataType()) {
            case DataBuffer.TYPE_BYTE:
                // 1, 2 or 4 bits a cell: 0, 1 or 2
                return model.getSampleSize(0) < 8 ? Integer.numberOfTrailingZeros(model.getSampleSize(0)) : 3;
            case DataBuffer.TYPE_USHORT:
                return 5;
            case DataBuffer.TYPE_SHORT:
                return 6;
            case DataBuffer.TYPE_INT:
                return model.getSampleSize(0) <= 8 ? 3 : 8;
            case DataBuffer.TYPE_FLOAT:
                return 9;
            case DataBuffer.TYPE_DOUBLE:
                return 10;
            default:
                return 3;
        }
    }

    int getBandCount() {
        return pixels.getNumBands();
    }

    /**
     * @return the value of the band at the pixel, null outside the raster or for the band's no-data value
     */
    Double value(int band, int column, int row) {
        if (column < 0 || row < 0 || column >= getWidth() || row >= getHeight()) {
            return null;
        }
        double value = pixels.getSampleDouble(column, row, band);
        return band < noData.length && value == noData[band] ? null : value;
    }

    /**
     * @return what a block holds where there is no value: the band's no-data value, else 0
     */
    double fill(int band) {
        return band < noData.length ? noData[band] : 0;
    }

    @Override
    public IPixelBlock createPixelBlock(IPnt size) {
        int[] bands = new int[getBandCount()];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = i;
        }
        return new PixelBlock((int) size.getX(), (int) size.getY(), bands);
    }

    @Override
    public void read(IPnt topLeft, IPixelBlock block) {
        ((PixelBlock) block).read(this, (int) topLeft.getX(), (int) topLeft.getY());
    }

    @Override
    public IEnvelope getExtent() {
        Envelope extent = new Envelope();
        extent.setXMin(xMin);
        extent.setYMin(yMax - getHeight() * cellHeight);
        extent.setXMax(xMin + getWidth() * cellWidth);
        extent.setYMax(yMax);
        extent.setSpatialReferenceByRef(spatialReference);
        return extent;
    }

    @Override
    public int getWidth() {
        return pixels.getWidth();
    }

    @Override
    public int getHeight() {
        return pixels.getHeight();
    }

    @Override
    public int getPixelType() {
        return pixelType;
    }

    @Override
    public Object getNoDataValue() {
        return noData.length == 0 ? null : noData.clone();
    }

    /**
     * Sets the no-data value of the band; bands before it without one get NaN, which no pixel equals
     */
    void setNoData(int band, double value) {
        if (band >= noData.length) {
            int length = noData.length;
            noData = Arrays.copyOf(noData, band + 1);
            Arrays.fill(noData, length, band, Double.NaN);
        }
        noData[band] = value;
    }

    @Override
    public ISpatialReference getSpatialReference() {
        return spatialReference;
    }

    /**
     * Re-tags the raster: its cells stay where they are
     */
    @Override
    public void setSpatialReference(ISpatialReference spatialReference) {
        // This only re-tags the raster in this stub, whereas an ArcObjects raster is projected on
        // the fly into the new spatial reference.
        this.spatialReference = spatialReference;
    }

    @Override
    public void setGeoTransformationsByRef(IGeoTransformationOperationSet transformations) {
        // cells are re-tagged, not projected: no transformation is applied
    }

    @Override
    public void mapToPixel(double x, double y, int[] column, int[] row) {
        column[0] = (int) Math.floor((x - xMin) / cellWidth);
        row[0] = (int) Math.floor((yMax - y) / cellHeight);
    }

    @Override
    public IEnumRasterBand getBands() {
        int[] next = { 0 };
        return () -> next[0] < getBandCount() ? item(next[0]++) : null;
    }

    @Override
    public IRasterBand item(int index) {
        if (index < 0 || index >= getBandCount()) {
            throw new IndexOutOfBoundsException(index);
        }
        return new RasterBand(this, index);
    }

    /**
     * Copies the image file as the dataset does, with the no-data values of this raster in its .aux.xml
     */
    @Override
    public IRasterDataset saveAsRasterDataset(String name, IWorkspace workspace, String format, IRasterStorageDef storageDef) {
        IRasterDataset saved = new RasterDataset(null, new File(path)).saveAsRasterDataset(name, workspace, format, storageDef);
        StringBuilder aux = new StringBuilder("<PAMDataset>");
        for (int i = 0; i < noData.length; i++) {
            aux.append(String.format(Locale.ROOT, "<PAMRasterBand band=\"%d\"><NoDataValue>%s</NoDataValue></PAMRasterBand>", i + 1, noData[i]));
        }
        try {
            Files.writeString(Path.of(workspace.getPathName(), ((IDataset) saved).getName() + ".aux.xml"), aux.append("</PAMDataset>"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return saved;
    }
}
