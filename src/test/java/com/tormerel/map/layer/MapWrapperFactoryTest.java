/*
 * Tests map wrapper lookups: how layers are found in the layer tree of a service, and the cache
 * that returns the same wrapper for a service until the modification time of its document changes.
 */
package com.tormerel.map.layer;

import com.esri.arcgis.system.PropertySet;
import com.tormerel.handler.SampleMaps;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MapWrapperFactoryTest {

    @TempDir
    Path root;

    @Test
    void layersAreFoundByIdBelowTheirGroup() throws Exception {
        Path document = SampleMaps.createService(root, "city", "base");
        MapLayerFilter layers = MapWrapperFactory.getDefaultMapWrapper(SoeFixture.start(root, new PropertySet(), document.toString())).getLayers();

        assertEquals("Roads", layers.getLayer(2).getName());
        // Only ids 0 to 2 exist, so id 3 answers null instead of throwing.
        assertNull(layers.getLayer(3));
        // getLayers lists only the top-level group; its two layers are reached through
        // getChildren.
        assertEquals(List.of("Base"), layers.getLayers().stream().map(LayerNode::getName).collect(Collectors.toList()));
        LayerNode group = layers.getLayer(0);
        assertTrue(group.getSpec().isTopLevel());
        assertEquals(List.of("Parcels", "Roads"), group.getChildren().stream().map(LayerNode::getName).collect(Collectors.toList()));
        assertFalse(layers.getLayer(1).getSpec().isTopLevel());
        // Layer 1 carries spec id 0, so the spec id is not the id used to look it up.
        assertEquals(0, layers.getLayer(1).getSpec().getId());
    }

    @Test
    void wrappersAreCachedUntilTheDocumentChanges() throws Exception {
        Path document = SampleMaps.createService(root, "city", "base");
        // A second service is looked up by name, separate from the document the extension was
        // started with.
        SampleMaps.createService(root, "city", "other");
        SscSoe soe = SoeFixture.start(root, new PropertySet(), document.toString());

        MapWrapper first = MapWrapperFactory.getMapWrapper(soe, "city/other", null);
        assertSame(first, MapWrapperFactory.getMapWrapper(soe, "city/other", null));
        Path other = Path.of(MapWrapperFactory.forService(soe, "city/other"));
        // Moving the timestamp two seconds ahead is enough for the cache to treat the document as
        // changed and build a new wrapper.
        Files.setLastModifiedTime(other, FileTime.fromMillis(Files.getLastModifiedTime(other).toMillis() + 2000));
        assertNotSame(first, MapWrapperFactory.getMapWrapper(soe, "city/other", null));
        // Asking for a map the document does not contain throws.
        assertThrows(RuntimeException.class, () -> MapWrapperFactory.getMapWrapper(soe, "city/other", "no such map"));
    }
}
