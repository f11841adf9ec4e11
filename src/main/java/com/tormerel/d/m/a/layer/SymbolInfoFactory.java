/*
 * Describes where a feature class draws from: a UUID derived from its workspace path, plus its
 * dataset name.
 */
package com.tormerel.d.m.a.layer;

import com.esri.arcgis.geodatabase.IDataset;
import com.tormerel.core.map.layerinfo.LayerSymbolInfo;
import com.tormerel.handler.ISoeContext;
import com.tormerel.map.context.LayerSpec;
import com.tormerel.util.handle.ManagedHandle;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SymbolInfoFactory {

    /**
     * @return the workspace as a UUID made from its path, and the dataset's name
     */
    public static LayerSymbolInfo parseSymbolInfo(final ManagedHandle layerHandle, final ManagedHandle fClassHandle,
                    final LayerSpec spec, final ISoeContext context) {
        final IDataset dataset = (IDataset) fClassHandle.get();
        // nameUUIDFromBytes hashes the UTF-8 bytes of the path, so the same workspace path always
        // gives the same UUID.
        final String uuid = UUID.nameUUIDFromBytes(dataset.getWorkspace().getPathName().getBytes(StandardCharsets.UTF_8)).toString();
        return new LayerSymbolInfoImpl(uuid, dataset.getName());
    }
}
