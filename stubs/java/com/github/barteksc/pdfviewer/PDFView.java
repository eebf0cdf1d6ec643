// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry here serves
// (the served fork needs native code and androidx). It renders no page content: load() reads the
// file and counts its pages (the "/Type /Page" objects); the view shows the page on screen as
// "1 / N" (also as its content description) when a scroll handle is set.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void showText(String text) {
        mText = text;
        setContentDescription(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f, mPaint);
    }

    public class Configurator {
        private final File mFile;
        private int mDefaultPage;
        private DefaultScrollHandle mHandle;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        /** Kept only: no annotations are drawn. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            mHandle = handle;
            return this;
        }

        public void load() {
            int pageCount = 0;
            try {
                String text = new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.ISO_8859_1);
                Matcher m = PAGE.matcher(text);
                while (m.find()) {
                    pageCount++;
                }
            } catch (IOException e) {
                showText("文件打开失败");
                return;
            }
            int page = Math.max(0, Math.min(mDefaultPage, pageCount - 1));
            showText(mHandle != null && pageCount > 0 ? (page + 1) + " / " + pageCount : "");
        }
    }
}
