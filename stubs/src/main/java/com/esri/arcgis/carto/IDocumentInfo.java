// Stand-in for the GIS host: the descriptive properties of a map document.
package com.esri.arcgis.carto;

public interface IDocumentInfo {

    void setAuthor(String author);

    void setCategory(String category);

    void setComments(String comments);

    void setDocumentTitle(String title);

    void setHyperlinkBase(String hyperlinkBase);

    void setKeywords(String keywords);

    void setSubject(String subject);
}
