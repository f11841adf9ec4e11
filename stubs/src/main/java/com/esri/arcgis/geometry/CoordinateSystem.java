// Stand-in for the GIS host: common part of the spatial reference items, named by their WKT.
package com.esri.arcgis.geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

abstract class CoordinateSystem implements ISpatialReferenceInfo, IESRISpatialReference, Serializable {

    private int factoryCode;
    private String name;
    private String wkt;

    /**
     * @return the name in {@code KEYWORD["name",...]}
     */
    static String nameOf(String wkt, String keyword) {
        // Only the name is read from a definition; its datum, spheroid, parameters and unit stay
        // unparsed, whereas ArcObjects builds the whole system from them.
        String head = keyword + "[\"";
        if (wkt == null || !wkt.trim().startsWith(head)) {
            throw new IllegalArgumentException("not a " + keyword + " definition: " + wkt);
        }
        String text = wkt.trim();
        return text.substring(head.length(), text.indexOf('"', head.length()));
    }

    /**
     * @return each {@code KEYWORD[...]} inside the text, brackets balanced
     */
    static List<String> elements(String wkt, String keyword) {
        List<String> found = new ArrayList<>();
        for (int start = wkt.indexOf(keyword + "["); start >= 0; start = wkt.indexOf(keyword + "[", start + 1)) {
            int depth = 0;
            for (int i = start + keyword.length(); i < wkt.length(); i++) {
                depth += wkt.charAt(i) == '[' ? 1 : wkt.charAt(i) == ']' ? -1 : 0;
                if (depth == 0) {
                    found.add(wkt.substring(start, i + 1));
                    start = i;
                    break;
                }
            }
        }
        return found;
    }

    void define(int factoryCode, String name, String wkt) {
        this.factoryCode = factoryCode;
        this.name = name;
        this.wkt = wkt.trim();
    }

    @Override
    public int getFactoryCode() {
        return factoryCode;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void exportToESRISpatialReference(String[] wkt, int[] bytes) {
        wkt[0] = this.wkt;
        bytes[0] = this.wkt.length();
    }

    @Override
    public String toString() {
        return name + " (" + factoryCode + ")";
    }
}
