/*
 * Checks parsing of point text into coordinates, an optional name and per-line errors.
 */
package com.tormerel.data.fileupload.layer.txt;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class TxtLayerTaskTest {

    @Test
    void readsPointsBySemicolonTabOrBlankWithDecimalCommaAndOptionalName() {
        // The first input line splits on semicolons with decimal commas, 1,5 giving 1.5, and keeps
        // a name containing blanks. The second uses a tab and the third runs of blanks with
        // padding. The # line yields no point, and the trailing empty lines are not counted, so
        // lines is 4.
        TxtLayerTask.Result result = TxtLayerTask.parse("1,5;2,25;well no. 1\r\n3\t4\n  5   6  \n# 7 8\n\n");
        assertEquals(4, result.lines, "blank lines at the end are not counted");
        assertEquals(3, result.points.size());
        assertArrayEquals(new Object[] { 1.5, 2.25, "well no. 1" }, result.points.get(0));
        assertArrayEquals(new Object[] { 3.0, 4.0, null }, result.points.get(1));
        assertArrayEquals(new Object[] { 5.0, 6.0, null }, result.points.get(2));
    }

    @Test
    void reportsLinesWithoutTwoNumbers() {
        TxtLayerTask.Result result = TxtLayerTask.parse("1 2\n7\nx;8\n");
        assertEquals(1, result.points.size());
        // Each error holds its 1-based line number first and its message third: 7 lacks a y, and x
        // is no number.
        assertEquals(List.of(2, 3), List.of(result.errors.get(0)[0], result.errors.get(1)[0]));
        assertEquals("expected x and y", result.errors.get(0)[2]);
        assertEquals("coordinates are no numbers", result.errors.get(1)[2]);
    }
}
