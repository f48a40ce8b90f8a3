/*
 * STAND-IN, not part of the app: the device's print system, which Robolectric lacks (there
 * PrintManager.print finds no print service and returns null). This shadow plays the system print
 * dialog with a "save as PDF" printer: print() runs the app's PrintDocumentAdapter through
 * onStart, onLayout, onWrite (all pages) and onFinish, as the print spooler does, into the file
 * <cache>/print/<job name>, and keeps that file in printed. Use it with
 * @Config(shadows = {ShadowPrintManager.class, ShadowPdfDocument.class}).
 */
package com.ai.totalservice.mobile.aitfm01.stubs;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Implements(PrintManager.class)
public class ShadowPrintManager {

    /** The files printed, in order. */
    public static final List<File> printed = new ArrayList<>();

    @RealObject private PrintManager printManager;

    @Resetter
    public static void reset() {
        printed.clear();
    }

    @Implementation
    protected PrintJob print(String jobName, PrintDocumentAdapter adapter, PrintAttributes attributes) throws Exception {
        final boolean[] laidOut = new boolean[1];
        adapter.onStart();
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                laidOut[0] = true;
            }
        }, new Bundle());
        if (laidOut[0]) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "print/" + jobName);
            file.getParentFile().mkdirs();
            try (ParcelFileDescriptor out = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                printed.add(file);
                            }
                        });
            }
        }
        adapter.onFinish();
        return ReflectionHelpers.callConstructor(PrintJob.class,
                ReflectionHelpers.ClassParameter.from(PrintJobInfo.class, new PrintJobInfo()),
                ReflectionHelpers.ClassParameter.from(PrintManager.class, printManager));
    }
}
