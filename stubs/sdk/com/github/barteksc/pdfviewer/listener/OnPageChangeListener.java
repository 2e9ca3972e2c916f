// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): called with the 1-based page shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
