// Stand-in for the GIS host: the messages of a geoprocessing tool, each with its type and error code (0 for none).
package com.esri.arcgis.geodatabase;

import java.util.ArrayList;
import java.util.List;

public class GPMessages implements IGPMessages {

    private final List<IGPMessage> messages = new ArrayList<>();

    public void add(int type, int errorCode, String description) {
        messages.add(new IGPMessage() {
            @Override
            public int getErrorCode() {
                return errorCode;
            }

            @Override
            public int getType() {
                return type;
            }

            @Override
            public String getDescription() {
                return description;
            }
        });
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IGPMessage getMessage(int index) {
        return messages.get(index);
    }
}
