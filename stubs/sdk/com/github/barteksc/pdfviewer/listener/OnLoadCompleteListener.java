// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): called once the document is read.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
