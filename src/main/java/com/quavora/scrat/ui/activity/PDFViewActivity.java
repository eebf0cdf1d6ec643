/*
 * Displays a PDF stored on the device, given only its file name through the "PDF_FILE" extra. The
 * file is looked up in a fixed folder under external storage, which is the folder
 * ProductDetailActivity downloads instruction PDFs into. The PDFView library opens the document at
 * the first page, with annotations and a scroll handle.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.quavora.common.base.BaseActivity;
import com.quavora.scrat.R;

import java.io.File;

public class PDFViewActivity extends BaseActivity {

    public static void Start(Context context, String pdfFile) {
        Intent intent = new Intent();
        intent.setClass(context, PDFViewActivity.class);
        intent.putExtra("PDF_FILE", pdfFile);
        context.startActivity(intent);
    }

    PDFView pdfView;
    /**
     * Passed as the default page; 0 is the first page, and no shown code changes it.
     */
    Integer pageNumber = 0;
    String pdfFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_view);
        initTitle("详情");
        initBackButton();

        pdfView = (PDFView) findViewById(R.id.pdfView);
        String pdfFile = getIntent().getStringExtra("PDF_FILE");
        displayFromFile(pdfFile);
    }

    private void displayFromFile(String name) {
        pdfFileName = name;
        // For a name "a.pdf" the path is the external storage root plus "/示例应用/a.pdf". This
        // matches the public directory that ProductDetailActivity.showDownload saves into.
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/示例应用/" + pdfFileName);

        // Annotation rendering is enabled, and DefaultScrollHandle adds a draggable handle for
        // moving through pages.
        pdfView.fromFile(pdfFile)
                .defaultPage(pageNumber)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }
}
