// Stand-in for the GIS host: a map document, its maps written to its path by Java serialization.
package com.esri.arcgis.carto;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MapDocument implements IMapDocument, IDocumentInfo {

    private String path;
    private List<IMap> maps = new ArrayList<>();
    private PageLayout pageLayout;
    private String author;
    private String category;
    private String comments;
    private String documentTitle;
    private String hyperlinkBase;
    private String keywords;
    private String subject;

    /**
     * Reads a list of maps that save wrote with Java serialization, not an MXD file as ArcObjects
     * does, and ignores the password.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void open(String path, String password) {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(Paths.get(path)))) {
            maps = (List<IMap>) in.readObject();
            pageLayout = null;
            this.path = path;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new document holds one empty map.
     */
    @Override
    public void esri_new(String path) {
        this.path = path;
        maps = new ArrayList<>(List.of(new Map()));
        pageLayout = null;
    }

    @Override
    public int getMapCount() {
        return maps.size();
    }

    @Override
    public IMap getMap(int index) {
        return maps.get(index);
    }

    /**
     * The page shows a frame for each map the document has when it is first asked for.
     */
    @Override
    public IPageLayout getPageLayout() {
        if (pageLayout == null) {
            pageLayout = new PageLayout(maps);
        }
        return pageLayout;
    }

    /**
     * A map as the contents makes it the document's only map.
     */
    @Override
    public void replaceContents(IMxdContents contents) {
        maps = new ArrayList<>(List.of((IMap) contents));
        pageLayout = null;
    }

    public void addMap(IMap map) {
        maps.add(map);
        pageLayout = null;
    }

    @Override
    public String getDocumentFilename() {
        return path;
    }

    /**
     * Writes only the maps and ignores both flags, so the page layout and the document properties
     * set below are lost, unlike ArcObjects.
     */
    @Override
    public void save(boolean useRelativePaths, boolean createThumbnail) {
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(Paths.get(path)))) {
            out.writeObject(new ArrayList<>(maps));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void saveAs(String path, boolean useRelativePaths, boolean createThumbnail) {
        this.path = path;
        save(useRelativePaths, createThumbnail);
    }

    @Override
    public void close() {
        maps = new ArrayList<>();
        pageLayout = null;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public void setDocumentTitle(String title) {
        documentTitle = title;
    }

    @Override
    public void setHyperlinkBase(String hyperlinkBase) {
        this.hyperlinkBase = hyperlinkBase;
    }

    @Override
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }
}
