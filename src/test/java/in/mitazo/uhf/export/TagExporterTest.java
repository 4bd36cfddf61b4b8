/*
 * Checks what TagExporter writes by reading the files back. An XLSX round-trips through
 * ItemSheet.importFrom and must return its headers and cell text unchanged. PDF output runs on the
 * PagesOnlyPdf shadow, which stands in for the missing native backend by writing one "/Type /Page"
 * entry per finished page. pages() then counts those entries to check how rows flow across pages.
 */
package in.mitazo.uhf.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import in.mitazo.uhf.ui.custom.ItemSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TagExporterTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void xlsxReadsBackThroughItemSheet() throws Exception {
        String[] headers = { "EPC", "Item Name", "Category", "Status" };
        // Cells with &, < >, quotes and a null test escaping on write; the null should read back
        // as an empty string.
        List<String[]> rows = Arrays.asList(
                new String[] { "E200AA", "Bolts & <Nuts>", null, "FOUND" },
                new String[] { "E200BB", "Pallet \"7\"", "Dock", "MISSING" });

        File f = new TagExporter(ctx).exportXlsx("CustomScan", headers, rows);

        // importFrom takes the file's URI, name and length, and reports failure through ok() and
        // error instead of throwing.
        ItemSheet s = ItemSheet.importFrom(ctx, Uri.fromFile(f), f.getName(), f.length());
        assertTrue(s.error, s.ok());
        assertEquals(Arrays.asList(headers), s.headers);
        assertEquals(2, s.size());
        assertEquals("Bolts & <Nuts>", s.find("E200AA").name);
        assertEquals("", s.find("E200AA").get("Category"));
        assertEquals("Pallet \"7\"", s.find("E200BB").name);
        assertEquals("MISSING", s.find("E200BB").get("Status"));
    }

    @Test
    @Config(shadows = PagesOnlyPdf.class)
    public void pdfTableFlowsOverPages() throws Exception {
        String[] headers = { "Type", "EPC / Code", "TID" };
        List<String[]> rows = new ArrayList<>();
        // 70 rows, with a null TID in each.
        for (int i = 0; i < 70; i++) rows.add(new String[] { "RFID", "E200" + i, null });

        TagExporter ex = new TagExporter(ctx);
        assertEquals(3, pages(ex.exportPdf("LiveScan", headers, rows)));      // 34 + 34 + 2
        // Exactly 34 rows must fit on one page, so a full page does not spill into an empty second
        // one.
        assertEquals(1, pages(ex.exportPdf("LiveScan", headers, rows.subList(0, 34))));
    }

    private static int pages(File pdf) throws Exception {
        // ISO-8859-1 maps every byte to one character, so any content decodes without error before
        // the search.
        String s = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(s.startsWith("%PDF"));
        // The \b stops "/Type /Pages" from also counting as a page.
        Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(s);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    /** Robolectric has no native PDF backend: this one writes one empty page per finished page. */
    @Implements(PdfDocument.class)
    public static class PagesOnlyPdf {
        /**
         * One counter per PdfDocument, since Robolectric creates one shadow per instance.
         */
        private int pages;

        /**
         * Any nonzero handle lets PdfDocument treat the document as open.
         */
        @Implementation protected long nativeCreateDocument() { return 1; }

        @Implementation protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            // Gives each page a native Canvas with no bitmap, so the exporter's drawing calls have
            // a canvas to draw on.
            return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, 0L));
        }

        /**
         * Only finished pages are counted.
         */
        @Implementation protected void nativeFinishPage(long doc) { pages++; }

        @Implementation protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            StringBuilder b = new StringBuilder("%PDF-1.4\n");
            // Writes one page dictionary per finished page, which is all pages() looks for.
            for (int i = 0; i < pages; i++) b.append("<< /Type /Page >>\n");
            out.write(b.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        }

        @Implementation protected void nativeClose(long doc) { }
    }
}
