/*
 * STAND-IN, not part of the app: the native half of android.graphics.pdf.PdfDocument (the device's PDF
 * writer), which Robolectric lacks (there every document reports "document is closed!"). Tests that
 * need a PDF written run with @Config(shadows = ShadowPdfDocument.class) and @GraphicsMode(LEGACY),
 * where each page's Canvas keeps the text drawn on it, but not where (it does not follow translations).
 * writeTo writes a plain PDF 1.4 file with that text, one line per piece in the order drawn, in
 * Helvetica; pictures, lines and the places on the page are left out.
 */
package com.ai.totalservice.mobile.aitfm01.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject private PdfDocument document;
    private final List<PdfDocument.PageInfo> infos = new ArrayList<>();
    private final List<Canvas> canvases = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        // a canvas handle as Robolectric's legacy canvas makes one (it keeps them in a registry)
        return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ReflectionHelpers.ClassParameter.from(long.class, 0L));
    }

    @Implementation
    protected void nativeFinishPage(long document) {
    }

    @Implementation
    protected void nativeClose(long document) {
    }

    /**
     * The page's canvas is kept here when the page starts (it is dropped when the page finishes),
     * and given a page-sized target, which is what the legacy canvas takes its clip bounds from.
     */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        PdfDocument.Page page = reflector(DocumentReflector.class, document).startPage(info);
        ReflectionHelpers.callInstanceMethod(Shadow.extract(page.getCanvas()), "setBitmap", ReflectionHelpers.ClassParameter.from(
                Bitmap.class, Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888)));
        infos.add(info);
        canvases.add(page.getCanvas());
        return page;
    }

    @Implementation
    protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
        int pages = infos.size();
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages; i++) {
            PdfDocument.PageInfo info = infos.get(i);
            ShadowCanvas canvas = Shadow.extract(canvases.get(i));
            StringBuilder content = new StringBuilder();
            // one line per piece of text, in the order drawn, sized to fit the page
            int count = canvas.getTextHistoryCount();
            float step = Math.min(12f, (info.getPageHeight() - 40f) / Math.max(1, count));
            for (int t = 0; t < count; t++) {
                String text = canvas.getDrawnTextEvent(t).text.replace("\\", "\\\\").replace("(", "\\(")
                        .replace(")", "\\)").replace('\n', ' ').replace('\r', ' ');
                content.append(String.format(Locale.US, "BT /F1 %.1f Tf 20 %.1f Td (%s) Tj ET\n",
                        step * 0.9f, info.getPageHeight() - 20 - step * (t + 1), text));
            }
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " "
                    + info.getPageHeight() + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                    + content + "endstream");
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.size());
            write(pdf, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) write(pdf, String.format(Locale.US, "%010d 00000 n \n", offset));
        write(pdf, "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    @ForType(PdfDocument.class)
    interface DocumentReflector {
        @Direct
        PdfDocument.Page startPage(PdfDocument.PageInfo info);
    }
}
