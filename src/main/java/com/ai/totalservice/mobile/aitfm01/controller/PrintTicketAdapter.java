/*
 * Feeds an Android print job with a ticket rendered as PDF pages. onLayout must run first: it
 * replaces the shared pdfDoc with a fresh letter-size document, computes the page size in points
 * and reports totalpages to the framework. onWrite then starts one page for each requested index
 * and lets drawPage paint the ticket through PDFController via a PDFDoc wrapper. It then writes
 * the document to the print destination and closes it, so every write needs a layout before it.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.ai.totalservice.mobile.aitfm01.model.PDFDoc;

import java.io.FileOutputStream;
import java.io.IOException;

public class PrintTicketAdapter extends PrintDocumentAdapter {
	/**
	 * Page count reported in onLayout and looped over in onWrite; a value of zero or less makes
	 * the layout fail.
	 */
	public int totalpages = 1;
	private Context context;
	public PdfDocument pdfDoc;
	private int pageHeight;
	private int pageWidth;
	private String fileName;
	private String customReport;

	public PrintTicketAdapter(Context ctx, String fileName, String customReport) {
		this.context = ctx;
		this.fileName = fileName;
		this.customReport = customReport;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

		PrintAttributes.Builder builder = new PrintAttributes.Builder();
		// The requested newAttributes are not consulted; every layout uses these fixed color,
		// letter-size, 300 dpi, no-margin settings.
		builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMediaSize(PrintAttributes.MediaSize.NA_LETTER).setResolution(new PrintAttributes.Resolution("zooey", "PRINT_SERVICE", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS);
		PrintAttributes attributes = builder.build();
		// Closes a document left over from an earlier layout before replacing it.
		if (pdfDoc != null) {
			pdfDoc.close();
		}
		pdfDoc = new PrintedPdfDocument(context, attributes);
		// Converts thousandths of an inch to 1/72-inch points: letter's 11000 by 8500 mils give
		// 792 by 612.
		pageHeight = attributes.getMediaSize().getHeightMils() * 72 / 1000;
		pageWidth = attributes.getMediaSize().getWidthMils() * 72 / 1000;

		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		if (totalpages > 0) {
			PrintDocumentInfo.Builder builderPDI = new PrintDocumentInfo.Builder(fileName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(totalpages);
			PrintDocumentInfo info = builderPDI.build();
			callback.onLayoutFinished(info, true);
		}
		else {
			callback.onLayoutFailed("Page count is zero.");
		}
	}

	@Override
	public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
		// Page indices are zero-based, and only those inside a requested range are drawn, so the
		// output may hold fewer pages than totalpages.
		for (int j = 0; j < totalpages; j++) {
			if (pageInRange(pageRanges, j)) {
				PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, j).create();
				PdfDocument.Page page = pdfDoc.startPage(newPage);

				// Cancel is checked after startPage, so the open page is discarded along with the
				// closed document.
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					pdfDoc.close();
					pdfDoc = null;
					return;
				}
				drawPage(page, j);
				pdfDoc.finishPage(page);
			}
		}

		try {
			pdfDoc.writeTo(new FileOutputStream(destination.getFileDescriptor()));
		}
		catch (IOException e) {
			callback.onWriteFailed(e.toString());
			return;
		}
		finally {
			// Runs on success and on failure, leaving pdfDoc null until the next onLayout.
			pdfDoc.close();
			pdfDoc = null;
		}
		callback.onWriteFinished(pageRanges);
	}

	private boolean pageInRange(PageRange[] pageRanges, int page) {
		for (int i = 0; i < (pageRanges).length; i++) {
			// Both range ends are inclusive; an empty range array selects no page.
			if ((page >= pageRanges[i].getStart()) && (page <= pageRanges[i].getEnd()))
				return true;
		}
		return false;
	}

	private void drawPage(PdfDocument.Page page, int pageNumber) {
		PDFDoc doc = new PDFDoc(page.getCanvas(), new Paint(Paint.ANTI_ALIAS_FLAG), page.getInfo());
		// Any report name other than this exact string gets the standard layout; a null name
		// throws from the string switch.
		switch (customReport) {
			case "Acceletronics":
				PDFController.createAcceletronicsTicket(doc);
				break;
			default:
				PDFController.createStandardTicket(doc);
				break;
		}
	}
}
