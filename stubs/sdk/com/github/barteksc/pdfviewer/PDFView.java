// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): reads the whole document into memory, counts
// its page objects and pages through them with horizontal swipes. No renderer is available, so it draws only
// the page number.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only the file's bytes and a page count: onDraw prints "page / count", and each horizontal
 * swipe past the paging slop steps one page. The library instead renders the pages with its PDF
 * engine and scrolls through them.
 */
public class PDFView extends View {

    // A page object, not the /Pages tree nodes.
    private static final Pattern PAGE = Pattern.compile("/Type ?/Page(?!s)");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int swipeSlop;
    private byte[] document;
    private int pageCount;
    private int currentPage;
    private boolean swipeEnabled;
    private OnPageChangeListener onPageChangeListener;
    private float downX, downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        swipeSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private boolean enableSwipe = true;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /**
         * Reads and scans the file on the calling thread and posts the result to the main looper,
         * whereas the library decodes in a background task. Both listeners must be set, since they
         * are called without the null check the library makes. A read error only logs.
         */
        public void load() {
            final byte[] bytes;
            try {
                bytes = readFile(file);
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            Matcher matcher = PAGE.matcher(new String(bytes, 0, bytes.length, StandardCharsets.ISO_8859_1));
            int pages = 0;
            while (matcher.find()) {
                pages++;
            }
            final int nbPages = pages;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    document = bytes;
                    pageCount = nbPages;
                    currentPage = defaultPage;
                    swipeEnabled = enableSwipe;
                    PDFView.this.onPageChangeListener = onPageChangeListener;
                    invalidate();
                    onLoadCompleteListener.loadComplete(nbPages);
                    onPageChangeListener.onPageChanged(currentPage, pageCount);
                }
            });
        }
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void showPage(int page) {
        if (page < 1 || page > pageCount) {
            return;
        }
        currentPage = page;
        invalidate();
        onPageChangeListener.onPageChanged(currentPage, pageCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (document == null || !swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > swipeSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    showPage(dx < 0 ? currentPage + 1 : currentPage - 1);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document == null) {
            return;
        }
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(currentPage + " / " + pageCount, getWidth() / 2f, y, paint);
    }
}
