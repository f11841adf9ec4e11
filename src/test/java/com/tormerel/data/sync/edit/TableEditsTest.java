/*
 * Checks edits on geodatabase sources. It covers how the strategy passed to executeEdit treats a
 * failing action among creates, and how where clause actions and queries change and read a plain
 * table. Each action keeps its own result, so errors are checked per action after the run, and the
 * object ids of created rows are read from the actions too.
 */
package com.tormerel.data.sync.edit;

import com.esri.arcgis.geodatabase.Field;
import com.esri.arcgis.geodatabase.Fields;
import com.esri.arcgis.geodatabase.IFeatureClass;
import com.esri.arcgis.geodatabase.IRow;
import com.esri.arcgis.geodatabase.ITable;
import com.esri.arcgis.geodatabase.Workspace;
import com.esri.arcgis.geodatabase.esriFieldType;
import com.esri.arcgis.system.PropertySet;
import com.tormerel.data.sync.FeatureLayerSource;
import com.tormerel.data.sync.MarkupFeatureRecord;
import com.tormerel.data.sync.TableRowBuilder;
import com.tormerel.data.sync.TableSource;
import com.tormerel.data.sync.edit.query.WhereClauseQuery;
import com.tormerel.data.sync.edit.rows.RowSet;
import com.tormerel.data.sync.query.TableRowQuery;
import com.tormerel.handler.SampleMaps;
import com.tormerel.handler.SoeFixture;
import com.tormerel.handler.SscSoe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TableEditsTest {

    @TempDir
    Path root;

    /**
     * Every call starts a new context over the same output directory.
     */
    private SscSoe context() {
        return SoeFixture.start(root.resolve("output"), new PropertySet());
    }

    /**
     * A record without NAME is the failing create in the strategy test; any given name makes a
     * storable row.
     */
    private static MarkupFeatureRecord site(FeatureLayerSource source, String name, SscSoe context) {
        MarkupFeatureRecord record = source.createFeatureRecord();
        if (name != null) {
            record.setValue(source.findField("NAME"), name, context);
        }
        return record;
    }

    @Test
    void rollbackDropsEveryEditOfAFailureAndNoRollbackKeepsTheOthers() throws Exception {
        Path document = SampleMaps.createEditService(root, "edit", "strategies");
        IFeatureClass sites = Workspace.at(document.resolveSibling("sites.sde").toString()).openFeatureClass("sites");
        SscSoe context = context();
        FeatureLayerSource source = new FeatureLayerSource(sites, sites, null, context);

        List<CreateAction> actions = List.of(new CreateAction(List.of(site(source, "Well", context))), new CreateAction(List.of(site(source, null, context))));
        // With this strategy, the nameless second create makes executeEdit throw after storing its
        // error, and the empty search shows the first create was undone as well.
        assertThrows(RuntimeException.class, () -> source.executeEdit(new DeleteExpiredAction(), actions, context));
        assertNotNull(actions.get(1).getResult().getError());
        assertNull(((ITable) sites).search(null, false).nextRow());

        List<CreateAction> more = List.of(new CreateAction(List.of(site(source, "Well", context))), new CreateAction(List.of(site(source, null, context))),
                new CreateAction(List.of(site(source, "Mill", context))));
        // NoRollbackStrategy does not throw: the failure is kept on the second action while the
        // first and third rows are stored.
        source.executeEdit(new NoRollbackStrategy(), more, context);
        assertNull(more.get(0).getResult().getError());
        assertNotNull(more.get(1).getResult().getError());
        // Field index 2 of a sites feature is NAME.
        assertEquals("Well", sites.getFeature((Integer) more.get(0).getObjectIds().get(0)).getValue(2));
        assertEquals("Mill", sites.getFeature((Integer) more.get(2).getObjectIds().get(0)).getValue(2));
    }

    @Test
    void editsAndQueriesTheRowsOfTheWhereClausesTheProjectBuilds() throws Exception {
        Workspace workspace = Workspace.at(root.resolve("protocol.gdb").toString());
        // A table with an OID and three protocol fields, created directly in a file geodatabase
        // under the test root.
        ITable protocol = workspace.createTable("protocol", new Fields(new Field("OBJECTID", esriFieldType.esriFieldTypeOID),
                new Field("SYN_STATE_ID", esriFieldType.esriFieldTypeString), new Field("SYN_FC_NAME", esriFieldType.esriFieldTypeString),
                new Field("SYN_EXPIRY", esriFieldType.esriFieldTypeInteger)));
        SscSoe context = context();
        TableSource table = new TableSource(protocol, context);
        List<TableRowBuilder> rows = new ArrayList<>();
        // Object ids follow insertion, 1 to 4: b, O'a, c and d. The quote in O'a exercises SQL
        // escaping.
        for (Object[] values : new Object[][] { { "s1", "b", 50 }, { "s1", "O'a", 500 }, { "s2", "c", 5 }, { "s1", "d", 500 } }) {
            TableRowBuilder row = table.getRowBuilder();
            row.setValue(table.findField("SYN_STATE_ID"), values[0], context);
            row.setValue(table.findField("SYN_FC_NAME"), values[1], context);
            row.setValue(table.findField("SYN_EXPIRY"), values[2], context);
            rows.add(row);
        }
        table.executeEdit(new DeleteExpiredAction(), List.of(new RowSet(rows)), context);

        // c belongs to s2 and d is not listed, so only O'a and b match; the quote is doubled in
        // SQL, and O'a sorts before b because upper case comes first.
        assertEquals("[O'a, b]", names(table, "SYN_STATE_ID = 's1' and SYN_FC_NAME in ('O''a', 'b', 'c')", context));

        // A builder with only SYN_STATE_ID set to null, applied to the rows the clause selects,
        // clears the state of b.
        TableRowBuilder clear = table.getRowBuilder();
        clear.setValue(table.findField("SYN_STATE_ID"), null, context);
        table.executeEdit(new DeleteExpiredAction(), List.of(new WhereClauseQuery(clear, "SYN_STATE_ID = 's1' AND SYN_FC_NAME = 'b'")), context);
        // These where clause actions remove their rows: c, whose expiry 5 is below 50, and d,
        // object id 4.
        table.executeEdit(new DeleteExpiredAction(), List.of(new WhereClauseAction("SYN_EXPIRY < 50", null), new WhereClauseAction("OBJECTID = 4", 4)), context);

        // b survives with a null state, so it shows among all rows but not for s1.
        assertEquals("[O'a, b]", names(table, null, context));
        assertEquals("[O'a]", names(table, "SYN_STATE_ID = 's1'", context));
    }

    /**
     * Opens a query with the given clause, null meaning all rows, and collects field 2,
     * SYN_FC_NAME, of each row. The expected lists are in SYN_FC_NAME order, the field given as
     * the last argument.
     */
    private static String names(TableSource table, String where, SscSoe context) {
        TableRowQuery query = new TableRowQuery(table, where, "SYN_FC_NAME");
        query.open(context);
        List<Object> names = new ArrayList<>();
        for (Object row : query.fetchRows()) {
            names.add(((IRow) row).getValue(2));
        }
        return names.toString();
    }
}
