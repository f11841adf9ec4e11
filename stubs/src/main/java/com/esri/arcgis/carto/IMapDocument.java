// Stand-in for the GIS host: a map document file.
package com.esri.arcgis.carto;

/**
 * Declares no IOException or AutomationException, unlike ArcObjects.
 */
public interface IMapDocument {

    void open(String path, String password);

    void esri_new(String path);

    int getMapCount();

    IMap getMap(int index);

    IPageLayout getPageLayout();

    void replaceContents(IMxdContents contents);

    String getDocumentFilename();

    void save(boolean useRelativePaths, boolean createThumbnail);

    void saveAs(String path, boolean useRelativePaths, boolean createThumbnail);

    void close();
}
