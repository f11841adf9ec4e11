// Stand-in for the GIS host: the fields of a table, in order.
package com.esri.arcgis.geodatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fields implements IFields, IFieldsEdit, Serializable {

    private final List<IField> fields = new ArrayList<>();

    public Fields(IField... fields) {
        this.fields.addAll(List.of(fields));
    }

    public Fields() {
    }

    @Override
    public void addField(IField field) {
        fields.add(field);
    }

    @Override
    public int getFieldCount() {
        return fields.size();
    }

    @Override
    public IField getField(int index) {
        return fields.get(index);
    }

    @Override
    public int findField(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
