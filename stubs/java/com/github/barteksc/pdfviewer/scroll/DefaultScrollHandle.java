// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry here serves
// (the served fork needs native code and androidx). Given to PDFView, it makes the view show
// which page is on screen ("1 / N"); PDFView draws that text itself.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
