// Stand-in for the GIS host: an edit template.
package com.esri.arcgis.carto;

import java.io.IOException;

public interface IEditTemplate {

    String getName() throws IOException;

    String getDescription() throws IOException;

    /**
     * @return the id of the drawing tool; its string form is the lower-case GUID without braces
     */
    Object getTool() throws IOException;

    /**
     * @return the value a new feature of the template starts with in the field, null when none
     */
    Object getDefaultValue(String fieldName) throws IOException;
}
