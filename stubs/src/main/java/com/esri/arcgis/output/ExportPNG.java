// Stand-in for the GIS host: writes a PNG of the pixel bounds' size, blank in the background colour.
package com.esri.arcgis.output;

import com.esri.arcgis.display.IColor;
import com.esri.arcgis.geometry.IEnvelope;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class ExportPNG implements IExportPNG, IExport, IExportImage {

    private IEnvelope bounds;
    private String fileName;
    private IColor background;
    private BufferedImage image;

    @Override
    public void setPixelBounds(IEnvelope bounds) {
        this.bounds = bounds;
    }

    @Override
    public void setExportFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void setBackgroundColor(IColor color) {
        background = color;
    }

    @Override
    public int startExporting() {
        image = new BufferedImage((int) (bounds.getXMax() - bounds.getXMin()),
                (int) (bounds.getYMax() - bounds.getYMin()), BufferedImage.TYPE_INT_ARGB);
        if (background != null) {
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(background.getRGB() & 0xFFFFFF | background.getTransparency() << 24, true));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
        }
        // This number is no device context: nothing drawn with it reaches the image, unlike the
        // ArcGIS export, whose hDC takes the map drawing.
        return System.identityHashCode(image);
    }

    @Override
    public void finishExporting() {
        try {
            ImageIO.write(image, "png", new File(fileName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void cleanup() {
        image = null;
    }
}
