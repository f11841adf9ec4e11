// Stand-in for the GIS host: a symbol that draws text.
package com.esri.arcgis.display;

public interface ITextSymbol {

    String getText();

    void setText(String text);

    IColor getColor();

    void setColor(IColor color);

    String getFontName();

    void setFontName(String fontName);

    double getSize();

    void setSize(double size);

    double getAngle();

    void setAngle(double angle);

    /**
     * @return left 0, center 1, right 2
     */
    int getHorizontalAlignment();

    void setHorizontalAlignment(int alignment);

    /**
     * @return top 0, center 1, baseline 2, bottom 3
     */
    int getVerticalAlignment();

    void setVerticalAlignment(int alignment);
}
