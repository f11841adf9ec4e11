// Stand-in for the GIS host: a symbol that draws text.
package com.esri.arcgis.display;

public class TextSymbol extends Symbol implements ISimpleTextSymbol {

    private String text;
    private String fontName;
    private double size;
    private double angle;
    private double xOffset;
    private double yOffset;
    private int horizontalAlignment;
    private int verticalAlignment;

    /**
     * Sizes the boundary by the font size alone, ignoring text, offsets, angle and alignment,
     * whereas the host measures the drawn text to bound a text symbol.
     */
    @Override
    double extent() {
        return size;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    @Override
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public double getSize() {
        return size;
    }

    @Override
    public void setSize(double size) {
        this.size = size;
    }

    @Override
    public double getAngle() {
        return angle;
    }

    @Override
    public void setAngle(double angle) {
        this.angle = angle;
    }

    @Override
    public double getXOffset() {
        return xOffset;
    }

    @Override
    public void setXOffset(double offset) {
        xOffset = offset;
    }

    @Override
    public double getYOffset() {
        return yOffset;
    }

    @Override
    public void setYOffset(double offset) {
        yOffset = offset;
    }

    @Override
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    @Override
    public void setHorizontalAlignment(int alignment) {
        horizontalAlignment = alignment;
    }

    @Override
    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    @Override
    public void setVerticalAlignment(int alignment) {
        verticalAlignment = alignment;
    }
}
