// Stand-in for the GIS host: an edit template with a drawing tool and default values by field name.
package com.esri.arcgis.carto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EditTemplate implements IEditTemplate, Serializable {

    private final String name;
    private final String description;
    private final UUID tool;
    private final Map<String, Object> defaultValues = new HashMap<>();

    public EditTemplate(String name, String description, UUID tool) {
        this.name = name;
        this.description = description;
        this.tool = tool;
    }

    public void setDefaultValue(String fieldName, Object value) {
        defaultValues.put(fieldName, value);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Object getTool() {
        return tool;
    }

    @Override
    public Object getDefaultValue(String fieldName) {
        return defaultValues.get(fieldName);
    }
}
