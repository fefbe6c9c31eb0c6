package host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the platform's PdfRenderer, whose constructor Robolectric cannot run (it detaches the
 * descriptor through libcore's FileDescriptor owner API) and whose rendering is pdfium's native code: the
 * document is read from the descriptor by PDFBox (with LoadParams' password), pages measure their crop box in
 * points, and render draws the page scaled to the whole bitmap over its pixels. As on the platform, a file
 * that is no readable PDF throws IOException and a wrong password SecurityException. Only the members that
 * app.pdf.PdfFileHandler calls; robolectric.properties names it and its ShadowPage.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer self;

    private ParcelFileDescriptor input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        open(input, "");
    }

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input, LoadParams params) throws IOException {
        open(input, params.getPassword());
    }

    private void open(ParcelFileDescriptor input, String password) throws IOException {
        // Read from the start, as the platform does, whatever the descriptor's position; the descriptor stays open.
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel().position(0);
        byte[] data = Channels.newInputStream(channel).readAllBytes();
        try {
            document = Loader.loadPDF(data, password);
        } catch (InvalidPasswordException e) {
            throw new SecurityException(e.getMessage());
        }
        this.input = input;
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, self), ClassParameter.from(int.class, index));
    }

    /** Closes the document and, as the platform does, the descriptor it was given. */
    @Implementation
    protected void close() throws IOException {
        document.close();
        input.close();
    }

    /** A page of the document: its size in points and its rendering into a bitmap. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private PDFRenderer renderer;
        private int index;
        private int width;
        private int height;

        @Implementation
        protected void __constructor__(PdfRenderer owner, int index) {
            PDDocument document = ((ShadowPdfRenderer) Shadow.extract(owner)).document;
            PDPage page = document.getPage(index);
            PDRectangle box = page.getCropBox();
            boolean turned = page.getRotation() % 180 != 0;
            this.renderer = new PDFRenderer(document);
            this.index = index;
            this.width = Math.round(turned ? box.getHeight() : box.getWidth());
            this.height = Math.round(turned ? box.getWidth() : box.getHeight());
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        /** The page scaled to the whole bitmap (the app passes no clip and no transform), drawn over its pixels. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            int w = destination.getWidth();
            int h = destination.getHeight();
            int[] pixels = new int[w * h];
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, pixels, 0, w);
            Graphics2D graphics = image.createGraphics();
            try {
                renderer.renderPageToGraphics(index, graphics, (float) w / width, (float) h / height);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                graphics.dispose();
            }
            image.getRGB(0, 0, w, h, pixels, 0, w);
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}
