// Stand-in for the GIS host: a table handed in as an object.
package com.esri.arcgis.geodatabase;

public class ITableProxy extends ObjectProxy implements ITable, IClass {

    public ITableProxy(Object table) {
        super(table);
    }

    @Override
    public IFields getFields() {
        return ((ITable) object).getFields();
    }

    @Override
    public IRowBuffer createRowBuffer() {
        return ((ITable) object).createRowBuffer();
    }

    @Override
    public IRow getRow(int objectId) {
        return ((ITable) object).getRow(objectId);
    }

    @Override
    public ICursor search(IQueryFilter filter, boolean recycling) {
        return ((ITable) object).search(filter, recycling);
    }

    @Override
    public ICursor insert(boolean useBuffering) {
        return ((ITable) object).insert(useBuffering);
    }

    @Override
    public void deleteSearchedRows(IQueryFilter filter) {
        ((ITable) object).deleteSearchedRows(filter);
    }
}
