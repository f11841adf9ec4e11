// Stand-in for the GIS host: an exported map image, a PNG of the custom graphics (layers are not drawn) on a white or transparent background, as MIME data or a file.
package com.esri.arcgis.carto;

import com.esri.arcgis.display.IColor;
import com.esri.arcgis.geometry.IEnvelope;
import com.esri.arcgis.geometry.IGeometryCollection;
import com.esri.arcgis.geometry.IPointCollection;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public class MapImage implements IMapImage {

    static final int BACKGROUND = 0xFFFFFF;

    private final byte[] mimeData;
    private final double mapScale;
    private String url;

    /**
     * The map area is stretched over the image; polygon elements are filled with their symbol's colour.
     */
    MapImage(MapDescription description, ImageDescription imageDescription) {
        ImageDisplay display = (ImageDisplay) imageDescription.getDisplay();
        BufferedImage image = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        IColor transparent = description.getTransparentColor();
        // Only a white transparent colour leaves the background clear; the host clears every pixel
        // of the transparent colour.
        if (transparent == null || transparent.getRGB() != BACKGROUND) {
            graphics.setColor(new Color(BACKGROUND));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        }
        // Other map area kinds throw here, unlike the host.
        IEnvelope area = ((MapExtent) description.getMapArea()).getExtent();
        AffineTransform toImage = new AffineTransform();
        toImage.scale(image.getWidth() / (area.getXMax() - area.getXMin()), -image.getHeight() / (area.getYMax() - area.getYMin()));
        toImage.translate(-area.getXMin(), -area.getYMax());
        for (IGraphicElement element : ((GraphicElements) description.getCustomGraphics()).getElements()) {
            // Non-polygon elements throw here; the host draws them.
            PolygonElement polygon = (PolygonElement) element;
            Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
            IGeometryCollection rings = (IGeometryCollection) polygon.getGeometry();
            for (int i = 0; i < rings.getGeometryCount(); i++) {
                IPointCollection ring = (IPointCollection) rings.getGeometry(i);
                for (int j = 0; j < ring.getPointCount(); j++) {
                    if (j == 0) {
                        path.moveTo(ring.getPoint(j).getX(), ring.getPoint(j).getY());
                    } else {
                        path.lineTo(ring.getPoint(j).getX(), ring.getPoint(j).getY());
                    }
                }
                path.closePath();
            }
            IColor color = polygon.getSymbol().getColor();
            graphics.setColor(new Color(color.getRGB() & BACKGROUND | color.getTransparency() << 24, true));
            graphics.fill(toImage.createTransformedShape(path));
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mimeData = png.toByteArray();
        double dpi = display.getDeviceResolution() > 0 ? display.getDeviceResolution() : 96;
        mapScale = (area.getXMax() - area.getXMin()) / (image.getWidth() / dpi * 0.0254);
    }

    /**
     * Writes the image into the directory; its URL is the file's name under the directory's URL.
     */
    void writeTo(String directory, String directoryUrl) {
        String name = "map_" + UUID.randomUUID() + ".png";
        try {
            Files.write(Path.of(directory, name), mimeData);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        url = directoryUrl + name;
    }

    @Override
    public byte[] getMimeData() {
        return mimeData;
    }

    @Override
    public String getURL() {
        return url;
    }

    /**
     * @return the scale of the map area's width (in metres) on the image at its resolution, 96 dpi when it has none
     */
    @Override
    public double getMapScale() {
        return mapScale;
    }
}
