// Stand-in for the GIS host: the layer extension that holds a layer's edit templates.
package com.esri.arcgis.carto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditTemplateManager implements IEditTemplateManager, Serializable {

    private final List<IEditTemplate> templates = new ArrayList<>();

    public void addTemplate(IEditTemplate template) {
        templates.add(template);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public IEditTemplate getEditTemplate(int index) {
        return templates.get(index);
    }
}
