/*
 * Checks the file name patterns of the raster source types: which type a data file belongs to, and
 * which world, projection, aux and source files go with it. Patterns are matched
 * case-insensitively against the whole path, so each pattern must itself allow any directory
 * prefix.
 */
package com.tormerel.data.sync;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SourceTypeTest {

    /**
     * @return the types whose data pattern takes the whole path, ignoring case, as the raster upload matches them
     */
    private static List<SourceType> detect(String path) {
        List<SourceType> types = new ArrayList<>();
        for (SourceType type : SourceType.values()) {
            // The (?i) prefix makes the match case-insensitive, and matches() rather than find()
            // demands the whole path.
            if (Pattern.compile("(?i)" + type.getDataPattern()).matcher(path).matches()) {
                types.add(type);
            }
        }
        return types;
    }

    private static boolean matches(Iterable<String> patterns, String path) {
        for (String pattern : patterns) {
            if (Pattern.compile("(?i)" + pattern).matcher(path).matches()) {
                return true;
            }
        }
        return false;
    }

    @Test
    void detectsOneTypeByExtensionOrGridHeader() {
        // Each data path matches exactly one type: upper-case .TIF matches only TIF, not TIFF.
        assertEquals(List.of(SourceType.TIF), detect("/up/a/Scan.TIF"));
        assertEquals(List.of(SourceType.TIFF), detect("/up/a/scan.tiff"));
        assertEquals(List.of(SourceType.PNG), detect("C:\\up\\a\\scan.png"));
        // A grid is found by its hdr.adf header file inside the grid directory, while aux and
        // world files match no type.
        assertEquals(List.of(SourceType.GRID), detect("/up/a/dem/hdr.adf"));
        assertEquals(List.of(), detect("/up/a/scan.png.aux.xml"));
        assertEquals(List.of(), detect("/up/a/scan.pgw"));
    }

    @Test
    void findsCompanionFilesOfTheType() {
        // Companion names: TFW world files for TIFF, wld for PNG, and prj.adf for grids.
        assertTrue(matches(SourceType.TIFF.getWorldNames(), "/up/a/scan.TFW"));
        assertTrue(matches(SourceType.PNG.getWorldNames(), "/up/a/scan.wld"));
        assertTrue(matches(SourceType.PNG.getPrjNames(), "/up/a/scan.prj"));
        assertTrue(matches(SourceType.GRID.getPrjNames(), "/up/a/dem/prj.adf"));
        assertTrue(matches(List.of(SourceType.PNG.getAuxPattern()), "/up/a/scan.png.aux.xml"));
        assertTrue(matches(List.of(SourceType.PNG.getSourcePattern()), "/up/a/scan.png.xml"));
    }
}
