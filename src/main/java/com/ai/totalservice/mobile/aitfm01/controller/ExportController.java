/*
 * Renders a service ticket into a PDF report and sends it to the Android print framework or to an
 * email share chooser. The constructor deep-copies and normalises the ticket, deducts break time
 * and fixes Letter page geometry in points. print and email both run two passes: a measuring pass
 * builds header, footer and detail sections on a throwaway page and counts pages in totalpages,
 * then a drawing pass paints each page's items into a fresh document. Header, then footer, then
 * detail: the detail starts where the header ends and breaks pages where the footer begins.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.Unit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Print/Email controller for Tickets. Mainly it looks to see if print or email
 * or another medium were initiated and then proceeds to make that method happen.
 * It also gathers the data from the devices db and sizes the text and
 * images appropriately for teh device.
 */

public class ExportController {

    // Members //
    private static final String TAG = "ExportController";
    /**
     * Paper size names. The constructor stores the Letter name in paperSize, but the page size
     * actually used comes from mediaSize and the point conversion done there.
     */
    public static final String PAPER_SIZE_LETTER = "American-Letter";
    public static final String PAPER_SIZE_LEGAL = "American-Legal";
    /**
     * Marker placed in reportType when the constructor is given a null report type.
     */
    protected static final String REPORT_TYPE_DEFAULT = "REPORT_TYPE_DEFAULT";

    // Properties //
    protected boolean restrictToValidControl;
    /**
     * The constructor sets this to Ticket for any exported object, so it only serves as the prefix
     * of fileName.
     */
    protected String objectType;
    /**
     * Ticket id as text, or empty when the exported object is not a Ticket; it forms the second
     * part of fileName.
     */
    protected String objectID;
    /**
     * Name of the PDF, used as the print job name and as the saved attachment's file name:
     * objectType_objectID.pdf, so ticket 1234 gives Ticket_1234.pdf and a non-ticket object gives
     * Ticket_.pdf.
     */
    protected String fileName;
    /**
     * Used for preferences, system services, assets, resources and toasts; the inner report
     * classes reach it through ExportController.this.
     */
    protected Context context;
    protected Object objToExport;
    protected String reportType;
    /**
     * Serialized copy of the exported ticket, normalised by prepForReport and with the break
     * already deducted. Every layout builder reads its report values from this copy, so the
     * caller's ticket object is never changed by the export.
     */
    protected Ticket ticket;
    protected boolean hasPictureAttachments;
    /**
     * The report being built. email and the print adapter each replace it with a new instance
     * before building, so measurements and items never carry over between runs.
     */
    protected Report report;
    /**
     * Control record from the database. It supplies the company name, address, phone, fax and
     * logo, and its account custom name picks between the custom and standard layouts.
     */
    protected TSControl control;
    /**
     * Page height and width in points, computed in the constructor from the media size; Report,
     * both footers and the text sizing code all read them.
     */
    protected int pageHeight;
    protected int pageWidth;
    protected String paperSize;
    /**
     * Document shared by the measuring and drawing passes. email and the print adapter each close
     * it and create a replacement, and the adapter leaves it null once writing ends.
     */
    protected PdfDocument pdfDoc;
    /**
     * Page count found during the measuring pass. It starts at 1 and each detail overflow adds
     * one; detail items record the current value as their page number, and the drawing loops run
     * this many pages.
     */
    protected int totalpages;
    /**
     * Report origin in points. The Report constructor takes mXStart as its x and mYStart as its y,
     * and subtracts mYStart from the page height.
     */
    protected int mYStart;
    protected int mXStart;
    /**
     * All four margins are zero, so the minimum margins handed to the print framework are zero as
     * well.
     */
    protected static final int mLeftMarg = 0; // in points (72 per inch)
    protected static final int mTopMarg = 0;
    protected static final int mRightMarg = 0;
    protected static final int mBottomMarg = 0;
    protected static final int mBorderBuffer = 2;
    protected static final int mLabelValueBuffer = 3;
    /**
     * Looked up from the system on the first print call and reused on later ones.
     */
    protected PrintManager printMgr;
    protected SharedPreferences preferences;
    /**
     * Set to true in the constructor before colorMode is chosen, so the print attributes built
     * there request colour.
     */
    protected boolean exportColor;
    /**
     * Letter media, a 300 by 300 resolution, zero minimum margins and the colour mode; used to
     * create every PrintedPdfDocument and passed to the print manager with the job.
     */
    protected PrintAttributes printAttrs;
    protected int colorMode;
    protected PrintAttributes.Resolution resolution;
    protected PrintAttributes.Margins margins;
    protected PrintAttributes.MediaSize mediaSize;
    /**
     * Break length in hours from getTicketBreakHours. It has already been subtracted from the
     * ticket's labour or overtime, and the standard header prints it in its own column when it is
     * not zero.
     */
    protected float breakHrs;

    /********************************************************************************
     *  Export Methods
     ********************************************************************************/

    /**
     * Constructor for this class. Handles all true variable initiating defaults here.
     * @param context
     * the application context for this object
     * @param objectToExport
     * the object to be exported
     * @param reportType
     * the report type, or null for the default report
     */
    public ExportController(Context context, Object objectToExport, String reportType) {

        // Any exception below is logged and swallowed, so the object is left holding only the
        // fields assigned before the failure.
        try {
            // init defaults
            this.objectType = "Ticket";
            this.objectID = "";
            this.totalpages = 1; // new PDF docs always have a starting page
            // Report origin on the page in points; Report copies these into its x and y when it is
            // constructed.
            this.mYStart = 8;
            this.mXStart = 6;
            this.printMgr = null;
            this.preferences = null;
            this.hasPictureAttachments = false;
            this.restrictToValidControl = false; // if set to true, the users TSControl record must be valid before printing
            this.exportColor = true;
            this.breakHrs = 0f;

            // determine the report type
            if(reportType == null)  this.reportType = REPORT_TYPE_DEFAULT;

            // populate controller properties
            this.context = context;
            // Only a Ticket is handled: for any other object the ticket field stays null, objectID
            // stays empty and the file name has no id.
            this.objToExport = objectToExport;
            if(this.objToExport instanceof Ticket) { // determine the object to export
                // A copy, so the break deducted below leaves the caller's ticket as it was.
                this.ticket = copyOf((Ticket) this.objToExport);
                this.objectType = "Ticket";
                this.objectID = String.valueOf(this.ticket.getTs_id());
                // prepForReport runs before the break deduction, so the deduction sees the
                // defaults it fills in; it also rounds the ending mileage and stores the rounded
                // value for this ticket.
                this.ticket = prepForReport(this.ticket);
            }
            this.fileName = this.objectType + "_" + this.objectID + ".pdf";

            // calculate break time for the ticket if there is one...
            getTicketBreakHours(this.ticket);

            /** Our method for getting the control record */
            control = TFM3App.getDB().getTSControl();
            // Default shared preferences of the context; only the CUSTOM_TICKET_REPORT key is read
            // here.
            preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

            /** Now look for a custom report flag */
            String reportFlag = preferences.getString("CUSTOM_TICKET_REPORT", "");

            /** If there is a custom report to be run... */
            if (reportFlag.equals("Acceletronics")) {
                // When the preference names the custom layout and the control record has no custom
                // account name, the record takes that name so the builders choose the custom
                // layout; a name already on the record is kept.
                if (control.getAccountCustomName().equalsIgnoreCase("")) {
                    control.setAccountCustomName("Acceletronics");
                }
            }

            //TODO: A calculation to determine these should handle odd measurement types (meters/cm, etc.)
            this.paperSize = PAPER_SIZE_LETTER;
            // Letter media is what the point sizes below are computed from; choosing another media
            // size changes pageWidth and pageHeight and with them every layout position derived
            // from them.
            mediaSize = PrintAttributes.MediaSize.NA_LETTER;

            /** Set the resolution to 300 dpi */
            resolution = new PrintAttributes.Resolution("zooey", "PRINT_SERVICE", 300, 300);

            // set margins
            margins = new PrintAttributes.Margins(mLeftMarg, mTopMarg, mRightMarg, mBottomMarg);

            // doc type
            if(exportColor) {
                colorMode = PrintAttributes.COLOR_MODE_COLOR;
            }else {
                colorMode = PrintAttributes.COLOR_MODE_MONOCHROME;
            }

            // PrintDocumentAdapter: Print Attributes
            printAttrs = new PrintAttributes.Builder().setColorMode(colorMode).
                    setMediaSize(mediaSize).setResolution(resolution).
                    setMinMargins(margins).build();
            //TODO: A calculation to determine these should handle odd measurement types (meters/cm, etc.)
            pageHeight = printAttrs.getMediaSize().getHeightMils() * 72 / 1000;
            // Mils are thousandths of an inch, scaled here to 72 points per inch. Letter is 8500 x
            // 11000 mils, which gives 612 points wide here and 792 points high above. The report
            // size and all text measuring are derived from these two values.
            pageWidth = printAttrs.getMediaSize().getWidthMils() * 72 / 1000;

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
            LogManager.insertLog("constructor (ExportController)",
                    e.getMessage(),
                    context);
        }
    }

    /**
     * Start the Android print dialog and print the specified object
     */
    public boolean print() {

        // Returns true only when the print manager hands back a job. Layout and drawing do not
        // happen in this call; the framework drives them later through the TicketExportAdapter
        // callbacks.
        boolean result = false;

        try {
            // Returns before any dialog when the control record has no name and
            // restrictToValidControl is set.
            if(!controlValuesAreValid()) return false;

            // set up the print system's print dialog by instantiating the TicketExportAdapter class below
            if(this.printMgr == null) {
                this.printMgr = (PrintManager) this.context.getSystemService(Context.PRINT_SERVICE);
            }

            // fileName becomes the print job name. The adapter reads this controller's fields
            // during its callbacks, so ticket, control and the page geometry must stay as they are
            // until the framework has finished writing.
            PrintJob job = printMgr.print(this.fileName, new TicketExportAdapter(), this.printAttrs);
            if(job != null) {
                result = true;
            }

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
            LogManager.insertLog("ExportController.print:",
                    e.getMessage(),
                    this.context);
        }
        // An exception anywhere above is logged and leaves the result false.
        return result;
    }

    /**
     * The central emailing method. The object to be emailed must already be set
     * in the class' constructor above.
     */
    public boolean email(){

        // Renders the ticket to a PDF in memory, saves it under fileName and opens a share chooser
        // addressed to the ticket's email. Returns true once the chooser starts; failures show a toast.
        try {
            if(!controlValuesAreValid()) return false;

            // Fresh document and report for the measuring pass; totalpages is reset because the
            // detail builder adds one for every page break it finds.
            this.pdfDoc = new PrintedPdfDocument(this.context, this.printAttrs);
            // Report copies pageWidth, pageHeight and the origin when constructed, so it always
            // reflects this controller's current page geometry.
            report = new Report();
            this.totalpages = 1; // new PDF docs always have a starting page

            // create a new page of the size indicated in our PrintAttrs
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    this.pageWidth,this.pageHeight,0
            ).create();

            // start the page
            PdfDocument.Page firstPage = pdfDoc.startPage(pageInfo);

            // add the page to our report
            report.addPage(firstPage);

            // add the header
            buildReportTicketHeader();

            // add the footer
            buildReportTicketFooter();

            // add the details
            buildReportTicketDetail(true);

            // discard the measuring pass and start a fresh document
            try {
                // The measuring pass drew nothing to the page. Finishing and closing throws that
                // first page away, while the sections and items built on it stay in
                // report.sections for the drawing loop below.
                pdfDoc.finishPage(firstPage);
                pdfDoc.close();

                pdfDoc = null;
                pdfDoc = new PrintedPdfDocument(this.context, this.printAttrs);
                // Clearing the page list makes the page added for index i sit at list position i,
                // so getPageNumber returns i + 1 and matches the page numbers the detail items
                // were given while measuring.
                report.pages.clear();

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }

            // draw every page of the report
            for (int i = 0; i < this.totalpages; i++) {

                // create a new page
                PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(
                        this.pageWidth,this.pageHeight,i
                ).create();
                // PageInfo numbers start at 0 while report page numbers start at 1. With
                // totalpages 2, pass 0 draws the headers, footers and detail items numbered 1, and
                // pass 1 draws them again with the detail items numbered 2.
                PdfDocument.Page page = pdfDoc.startPage(pageInfo2);

                // add the page to our report
                report.addPage(page);

                // draw the remaining report items to the canvas
                report.drawReportToCurrentPage();

                // Each page is finished before the next startPage, since a PdfDocument allows only
                // one open page at a time.
                pdfDoc.finishPage(page);
            }

            // Resulting document in ByteStream
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                // The whole PDF is buffered in memory first; it is copied to the attachment file
                // afterwards.
                pdfDoc.writeTo(outputStream);

                // close the document
                pdfDoc.close();
                outputStream.close();

            } catch (IOException e) {
                 // Rethrown unchecked so that the outer catch shows the failure toast and logs it.
                 throw new RuntimeException("Error generating file", e);
            }

            // create the email intent
            String mesGen = String.valueOf(this.ticket.getTs_id());

            // ACTION_SEND carries one attachment, supplied below in EXTRA_STREAM.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // save the file and make it readable to other apps
            File attachmentFile = savePDFToExternalStorage(outputStream, this.fileName);
            // A null file means storage was unavailable or the write failed;
            // savePDFToExternalStorage has already shown a message, so no chooser is opened.
            if (attachmentFile == null)
                return false;
            // The second argument false makes the file readable by all users rather than only the
            // owner.
            attachmentFile.setReadable(true, false);

            // form the URI to the file that will be shared
            Uri fileURI = FileProvider.getUriForFile(
                    this.context, this.context.getString(R.string.file_provider_authority),
                    attachmentFile
            );
            // The attachment is shared through a content URI from the app's FileProvider, whose
            // authority is the file_provider_authority string; the provider's path configuration
            // has to cover the saved_tickets folder under the public documents directory, or
            // getUriForFile throws.
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
            emailIntent.setType("application/pdf");
            // The recipient is the ticket's own email address; the CC extra below holds one empty
            // entry.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.ticket.getEmailAddress()});
            emailIntent.putExtra(Intent.EXTRA_CC, new String[]{""});
            // Subject and body both carry the ticket id, for example Ticket #1234 and Attached is
            // Service Ticket #1234.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ticket #"  + mesGen);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Attached is Service Ticket #" + mesGen + ".\n");
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            Intent openInChooser = Intent.createChooser(emailIntent, "Ticket #" + mesGen);
            // NEW_TASK is needed because the chooser is started from the application object rather
            // than from an activity.
            openInChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // resolveActivity checks that some installed app accepts a PDF share before the
            // chooser is shown; when none does, a toast explains it and the method falls through
            // to false.
            if (emailIntent.resolveActivity(TFM3App.getInstance().getPackageManager()) != null) {
                TFM3App.getInstance().startActivity(openInChooser);
                return true;
            } else {
                Toast.makeText(this.context, "Could not start email app...", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Any failure, including a rethrown PDF write error, shows its message in a toast, is
            // logged through both logs and ends in false.
            Toast.makeText(this.context, "Could not start email app: "+e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("TFM", e.getMessage());
            LogManager.insertLog("ExportController.email:",
                    e.getMessage(),
                    this.context);
        }

        return false;
    }

    /*********************************************************************************
     *  Misc
     *********************************************************************************/

    /**
     * We need to know that the control data is complete before printing tickets
     */
    private boolean controlValuesAreValid() {

        // Returns true unless the control record has no name while restrictToValidControl is set.
        // An exception, such as a null control record after a failed constructor, also yields
        // false.
        boolean result = false;
        try {

            if(this.control.getName() == null) {
                if(this.restrictToValidControl) {
                    TSFunction.showToast("You need to sync once before printing tickets.", this.context);
                    return false;
                }else {
                    // With the restriction off, a missing company name is replaced by a
                    // placeholder on the control record so the header always has a name to print.
                    this.control.setName("ABC Company"); // fall back to a default name
                }
            }

            // all good!
            result = true;

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
            LogManager.insertLog("verifyControlValues()(ExportController)",
                    e.getMessage(),
                    this.context);
        }
        return result;
    }


    /********************************************************************************
     *  Report Methods
     ********************************************************************************/

    /**
     * Determines the report style to use and uses that to build the ticket header
     */
    private void buildReportTicketHeader() {

        // determine our report style
        if(this.control.getAccountCustomName().equalsIgnoreCase("Acceletronics")) {
            // The control record's account custom name selects the layout. The comparison ignores
            // case, and any other value, including an empty one, gets the standard layout.
            buildAcceletronicsTicketHeader();

        } else {
            buildStandardTicketHeader();
        }
    }

    /**
     * Determines the report style to use and uses that to build the ticket footer
     */
    private void buildReportTicketFooter() {

        // determine our report style
        if(this.control.getAccountCustomName().equalsIgnoreCase("Acceletronics")) {
            // The footer must be built before the detail, because its measuring pass sets
            // footerBeginYPosition, the line roomExistsForHeight stops detail items at.
            buildAccelectronicsTicketFooter();

        } else {
            buildStandardTicketFooter();
        }
    }

    /**
     * Determines the report style to use and uses that to build the ticket details
     */
    private void buildReportTicketDetail(boolean newPageIfNecessary) {

        // determine our report style
        if(this.control.getAccountCustomName().equalsIgnoreCase("Acceletronics")) {
            // Built last: the detail starts at the detailBeginYPosition left by the header and
            // breaks pages at the footer's start.
            buildAcceletronicsTicketDetail(newPageIfNecessary);

        } else {
            buildStandardTicketDetail(newPageIfNecessary);
        }
    }

    /**
     * This is the main report builder for the header of an Acceletronics report
     */
    private void buildAcceletronicsTicketHeader() {

        try {
            // The header section starts at the report origin, (6, 8) on Letter, and is drawn in
            // full on every page.
            ReportHeader acceletronicsTicketHeader = new ReportHeader();
            // addSection also selects this section and stamps it with the current page number, so
            // the builder below writes into it.
            this.report.addSection(acceletronicsTicketHeader); // add it to the reports list
            acceletronicsTicketHeader.setHasBorder(false);
            acceletronicsTicketHeader.setX(report.getX());
            acceletronicsTicketHeader.setY(report.getY());
            Bitmap practiceLogo;
            if(this.control.getLogo() != null) {
                // The logo is stored as encoded image bytes; decodeByteArray returns null when
                // they cannot be decoded, and the layout then leaves the logo out.
                practiceLogo = BitmapFactory.decodeByteArray(this.control.getLogo(), 0, this.control.getLogo().length);
            } else {
                practiceLogo = null;
            }
            report.buildAcceletronicsTicketHeader(acceletronicsTicketHeader,
                    "FSR COPY", true,
                    practiceLogo, true,
                    "FSR #");

        } catch (Exception e) {
            // Errors only reach the platform log, so a failed header leaves the report without it
            // instead of stopping the export.
            Log.e("TFM", e.getMessage());
        }
    }

    /**
     * This is the wrapper method for building the footer of an Acceletronics report
     */
    private void buildAccelectronicsTicketFooter() {

        // The footer is built twice. The first build, with placement on, lays everything out at
        // mid-page only to measure its height, then fixes footerBeginYPosition so the footer ends
        // 4 points above the page bottom; the items are then cleared and built again at that final
        // position.
        try {
            // add the footer to the report's sections list so we can work with it
            ReportFooter rptFooter = new ReportFooter();
            this.report.addSection(rptFooter);
            // Footer items start 15 points in from the report origin, at x 21 on Letter.
            rptFooter.setX(report.getX() + report.getMarginOffset());
            rptFooter.setHasBorder(false);

            // scale the signature for our report, and add it
            Bitmap signature;
            if (this.ticket.getSignature() != null) {
                // Signature bytes that do not decode give null, and the layout leaves blank space
                // for a signature instead.
                signature = BitmapFactory.decodeByteArray(this.ticket.getSignature(), 0, this.ticket.getSignature().length);
            } else {
                signature = null;
            }

            // build the report items
            String disclaimer = "REPAIRS PERFORMED MAY HAVE HAD AN EFFECT ON MACHINE CALIBRATION.\n" +
                    "MACHINE OPERATION AND CALIBRATION SHOULD BE VERIFIED BY A QUALIFIED\n" +
                    "EXPERT BEFORE USING FOR PATIENT TREATMENTS.";
            // just take an initial measurement...
            report.buildAcceletronicsTicketFooter(rptFooter, disclaimer, signature, "Customer Signature:", true);

            // clear the section and start the rendering
            report.clearSection(rptFooter);

            // now render for real...
            report.buildAcceletronicsTicketFooter(rptFooter, disclaimer, signature, "Customer Signature:", false);

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
        }

    }

    /**
     * This is the wrapper method for building the details of an Acceletronics report
     */
    private void buildAcceletronicsTicketDetail(boolean newPageIfNecessary) {

        // The detail section starts 15 points in from the report's x and at the y the header
        // stored in detailBeginYPosition.
        try {
            // add the detail to the report's sections list so we can work with it
            DetailSection ticketDetail = new DetailSection();
            this.report.addSection(ticketDetail);
            ticketDetail.setX(report.getX() + report.getMarginOffset());
            ticketDetail.setY(report.getDetailBeginYPosition());

            String sow = "REASON FOR SERVICE CALL:";
            String resolution = "SERVICE PERFORMED:";

            // newPageIfNecessary decides whether an overflow raises totalpages; both export paths
            // pass true.
            report.buildAcceletronicsTicketDetail(ticketDetail,  sow, resolution, newPageIfNecessary);

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
        }

    }

    /**
     * This is the main report builder for the header of a Standard report
     */
    private void buildStandardTicketHeader() {

        try {
            ReportHeader stdTicketHeader = new ReportHeader();
            this.report.addSection(stdTicketHeader); // add it to the reports list
            stdTicketHeader.setHasBorder(false);
            stdTicketHeader.setX(report.getX());
            stdTicketHeader.setY(report.getY());
            Bitmap practiceLogo;
            if(this.control.getLogo() != null) {
                practiceLogo = BitmapFactory.decodeByteArray(this.control.getLogo(), 0, this.control.getLogo().length);
            } else {
                practiceLogo = null;
            }
            // The standard layout gets a title, the logo when one decoded, and the label that is
            // shown above the ticket number.
            report.buildStandardTicketHeader(stdTicketHeader,
                    "Ticket Report", true,
                    practiceLogo,
                    "Ticket #");

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
        }
    }

    /**
     * This is the wrapper method for building the footer of an Standard report
     */
    private void buildStandardTicketFooter() {

        // Same measure-then-build sequence as the custom footer; the standard footer's final start
        // leaves 20 points below it rather than 4.
        try {
            // add the footer to the report's sections list so we can work with it
            ReportFooter rptFooter = new ReportFooter();
            this.report.addSection(rptFooter);
            rptFooter.setX(report.getX() + report.getMarginOffset());
            rptFooter.setHasBorder(false);

            // build the report items
            // just take an initial measurement...
            report.buildStandardTicketFooter(rptFooter, true, true);

            // clear the section and start the rendering
            report.clearSection(rptFooter);

            // now render for real...
            report.buildStandardTicketFooter(rptFooter, true, false);

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
        }
    }

    /**
     * This is the wrapper method for building the details of an Standard report
     */
    private void buildStandardTicketDetail(boolean newPageIfNecessary) {

        try {
            // add the detail to the report's sections list so we can work with it
            DetailSection ticketDetail = new DetailSection();
            this.report.addSection(ticketDetail);
            ticketDetail.setX(report.getX() + report.getMarginOffset());
            // The detail starts where the standard header left detailBeginYPosition, below its
            // hours and expense row.
            ticketDetail.setY(report.getDetailBeginYPosition());

            String sowHeading = "Scope of Work:";
            String resolutionHeading = "Resolution:";

            report.buildStandardTicketDetail(ticketDetail,  sowHeading, resolutionHeading, newPageIfNecessary);

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
        }
    }

    /**
     * Writes the PDF stream to the saved_tickets folder in the public documents directory
     */
    private File savePDFToExternalStorage(ByteArrayOutputStream outputStream, String name) {

        // Returns the written file, or null after a message when storage is not mounted, the
        // folder or file cannot be created, or the copy fails.
        File pdfFile = null;
        try {
            // Only the MEDIA_MOUNTED state allows writing; read-only or removed storage ends here.
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                TSFunction.displayInfoMsg("External Storage Error", "Could not access external storage", this.context);
                return null;
            }
            // Files go to saved_tickets in the public documents directory, so each ticket id maps
            // to one file that a later export of the same ticket replaces.
            File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File ticketDir = new File(documentsDir.getAbsolutePath() + "/saved_tickets");
            // mkdirs returns false when the folder already exists; the result is not needed
            // because a folder that could not be made makes the stream open below throw into the
            // catch.
            ticketDir.mkdirs();
            pdfFile = new File(ticketDir, name);
            // A file from an earlier export of the same ticket is removed first so the new PDF
            // replaces it completely.
            if(pdfFile.exists()) {
                pdfFile.delete();
            }
            FileOutputStream fileStream = new FileOutputStream(pdfFile);
            try {
                // Copies the whole in-memory PDF into the file in one call.
                outputStream.writeTo(fileStream);
            } catch (IOException e) {
                // A failed write deletes the partial file and returns null, so no half-written
                // attachment is ever shared.
                LogManager.insertLog("savePDFToExternalStorage:OutputStreamWrite(PDFController)", e.getMessage(),
                        this.context);
                pdfFile.delete();
                pdfFile = null;
            } finally {
                // The file stream is closed whether the copy worked or failed.
                fileStream.close();
            }
        } catch (Exception e) {
            LogManager.insertLog("savePDFToExternalStorage(PDFController)", e.getMessage(), this.context);
            TSFunction.displayInfoMsg("External Storage Error", "Could not save the file to external storage", this.context);
            pdfFile = null;
        }
        return pdfFile;
    }

    /**
     * Calculates the ticket's break hours and deducts them from the labor hours,
     * or from the overtime when there are no labor hours.
     */
    private float getTicketBreakHours(Ticket ticket) {

        // Both break ends must be set; with either one null, breakHrs becomes 0 and the ticket's
        // hours are left as they are.
        if(ticket.getBreakStart() != null && ticket.getBreakEnd() != null) {
            // Break length in hours from the two break times, rounded by
            // TSFunction.roundFloatToFloat.
            this.breakHrs = TSFunction.roundFloatToFloat(TSFunction.getTimeDifference(ticket.getBreakStart(),
                    ticket.getBreakEnd()));
            // The break comes off labour hours first and only off overtime when labour is zero or
            // empty, and either result is floored at zero. For a 0.5-hour break, labour 3.0
            // becomes 2.5, labour 0.25 becomes 0.0, and with no labour an overtime of 2.0 becomes
            // 1.5.
            if(this.breakHrs > 0f) {
                String laborHours = ticket.getLaborHours();
                // An empty field counts as zero; a non-numeric one throws NumberFormatException
                // out of this method, and the constructor's catch logs it.
                float labor = laborHours.equals("") ? 0f : Float.parseFloat(laborHours);
                if(labor > 0f) {
                    // The new value is stored back as text, so 2.5f is saved as the string 2.5.
                    ticket.setLaborHours(String.valueOf(labor < this.breakHrs ? 0f : labor - this.breakHrs));
                } else {
                    String overtime = ticket.getOvertime();
                    float overtimeHours = overtime.equals("") ? 0f : Float.parseFloat(overtime);
                    if(overtimeHours > 0f) {
                        ticket.setOvertime(String.valueOf(overtimeHours < this.breakHrs ? 0f : overtimeHours - this.breakHrs));
                    }
                }
            }
            // The deducted amount is returned and also stays in breakHrs for the standard header's
            // break column.
            return this.breakHrs;
        }
        this.breakHrs = 0f;
        return this.breakHrs;
    }

    /**
     * Deep copy through Java serialization: the ticket and every object it references must be
     * Serializable, otherwise writeObject throws and the constructor's catch logs the failure.
     */
    private static Ticket copyOf(Ticket ticket) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(ticket);
        out.close();
        // Reading the bytes back builds new objects, so changes made to the copy never reach the
        // caller's ticket.
        return (Ticket) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * Rounds the ending mileage and replaces missing ticket values with defaults
     * so the report can be built without null checks.
     */
    public Ticket prepForReport(Ticket ticket) {

        // Fills every field the layouts read so that they can concatenate and split without null
        // checks. Counts and hours default to "0" and text to "". It also rounds the ending
        // mileage and writes it back to the database, so an export changes the stored ticket. A
        // mileage that does not parse as a float is left unrounded, and the defaults below still apply.
        try {
            // Only a non-empty ending mileage is parsed; the number is rounded by
            // TSFunction.roundFloatToInt and the rounded text replaces the value on the ticket and
            // in the database row for this ticket id.
            String endingMileage = ticket.getEndingMileage();
            if(endingMileage != null && endingMileage.length() > 0) {
                try {
                    float mileage = Float.valueOf(endingMileage);
                    String roundedMileage = String.valueOf(TSFunction.roundFloatToInt(context, mileage));
                    ticket.setEndingMileage(roundedMileage);
                    TFM3App.getDB().updateEndMileage(ticket.getTs_id(), roundedMileage);
                } catch (NumberFormatException e) {
                    LogManager.insertLog("prepForReport(ExportController)", e.getMessage(), context);
                }
            }
            if(ticket.getAccountId() == null) ticket.setAccountId("");
            if(ticket.getAddress() == null) ticket.setAddress("");
            if(ticket.getCity() == null) ticket.setCity("");
            if(ticket.geteDate() == null) ticket.seteDate("");
            if(ticket.getdDate() == null) ticket.setdDate("");
            if(ticket.getScopeOfWork() == null) ticket.setScopeOfWork("");
            // A missing caller falls back to the account contact; when both are missing, both
            // become empty strings.
            if(ticket.getCaller() == null) {
                if(ticket.getAcctContact() == null) {
                    ticket.setCaller("");
                    ticket.setAcctContact("");
                } else {
                    ticket.setCaller(ticket.getAcctContact());
                }
            }
            if(ticket.getCallerPhone() == null) ticket.setCallerPhone("");
            // A missing work order is shown as the ticket id itself.
            if(ticket.getWorkOrder() == null) ticket.setWorkOrder(String.valueOf(ticket.getTs_id()));
            if(ticket.getEnrouteTime() == null) ticket.setEnrouteTime("");
            if(ticket.getOnSiteTime() == null) ticket.setOnSiteTime("");
            if(ticket.getCompletedTime() == null) ticket.setCompletedTime("");
            if(ticket.getCompletedDate() == null) ticket.setCompletedDate("");
            if(ticket.getUnit() == null) ticket.setUnit("");
            if(ticket.getUnitDescr() == null) ticket.setUnitDescr("");
            if(ticket.getUnitSerial() == null) ticket.setUnitSerial("");
            if(ticket.getUnitGroup() == null) ticket.setUnitGroup("");
            if(ticket.getStartingMileage() == null) ticket.setStartingMileage("0");
            if(ticket.getEndingMileage() == null) ticket.setEndingMileage("0");
            if(ticket.getPartsUsed() == null) ticket.setPartsUsed("");
            if(ticket.getRecommendation() == null) ticket.setRecommendation("");
            if(ticket.getResolution() == null) ticket.setResolution("");
            if(ticket.getContractType() == null) ticket.setContractType("");
            if(ticket.getLaborHours() == null) ticket.setLaborHours("0");
            if(ticket.getTotalHours() == null) ticket.setTotalHours("0");
            if(ticket.getTravelHours() == null) ticket.setTravelHours("0");
            if(ticket.getComments() == null) ticket.setComments("");
            if(ticket.getDowntime() == null) ticket.setDowntime("0");
            if(ticket.getOvertime() == null) ticket.setOvertime("0");
            if(ticket.getSignatureText() == null) ticket.setSignatureText("");
            if(ticket.getTollExpense() == null) ticket.setTollExpense("0");
            if(ticket.getOtherExpense() == null) ticket.setOtherExpense("0");
            if(ticket.getZoneExpense() == null) ticket.setZoneExpense("0");
            if(ticket.getCustom01() == null) ticket.setCustom01("");
            if(ticket.getCustom02() == null) ticket.setCustom02("");
            if(ticket.getCustom03() == null) ticket.setCustom03("");
            if(ticket.getCustom04() == null) ticket.setCustom04("");
            if(ticket.getCustom05() == null) ticket.setCustom05("");
            if(ticket.getBreakStart() == null) ticket.setBreakStart("");
            if(ticket.getBreakEnd() == null) ticket.setBreakEnd("");
            if(ticket.getDoubleTime() == null) ticket.setDoubleTime("0");
            if(ticket.getNtTime() == null) ticket.setNtTime("0");
            if(ticket.getRegTrav() == null) ticket.setRegTrav("0");
            if(ticket.getOvertimeTrav() == null) ticket.setOvertimeTrav("0");
            if(ticket.getNtTrav() == null) ticket.setNtTrav("0");
            if(ticket.getDoubleTimeTrav() == null) ticket.setDoubleTimeTrav("0");
        } catch (Exception e) {
            // Any exception is logged and the partly filled ticket is still returned.
            LogManager.insertLog("onCreate(HelpActivity)", e.getMessage(), context);
        }
        // Returns the same object it was given, changed in place.
        return ticket;
    }

    /**
     * Print framework adapter: onLayout runs the measuring pass and reports the page count, and
     * onWrite draws the requested pages into the fresh document onLayout prepared and writes it to
     * the file descriptor the framework supplies.
     */
    private class TicketExportAdapter extends PrintDocumentAdapter {

        public TicketExportAdapter() {
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

            // A document left over from an earlier layout or from email is closed before the new
            // one replaces it.
            if (ExportController.this.pdfDoc != null) {
                ExportController.this.pdfDoc.close();
            }
            ExportController.this.pdfDoc = new PrintedPdfDocument(ExportController.this.context, ExportController.this.printAttrs);
            // A new Report for every layout. Sizes always come from this controller's printAttrs;
            // the newAttributes passed in by the framework are not read.
            report = new Report();
            ExportController.this.totalpages = 1; // new PDF docs always have a starting page

            // create a new page of the size indicated in our PrintAttrs
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    ExportController.this.pageWidth,ExportController.this.pageHeight,0
            ).create();

            // start the page
            PdfDocument.Page firstPage = pdfDoc.startPage(pageInfo);

            // add the page to our report
            report.addPage(firstPage);

            // add the header
            buildReportTicketHeader();

            // add the footer
            buildReportTicketFooter();

            // add the details
            buildReportTicketDetail(true);

            // discard the measuring pass and start a fresh document
            try {
                // The measured page is dropped but the sections and items remain, and the new
                // document below is the one onWrite draws into.
                pdfDoc.finishPage(firstPage);
                pdfDoc.close();

                pdfDoc = null;
                pdfDoc = new PrintedPdfDocument(ExportController.this.context, ExportController.this.printAttrs);
                report.pages.clear();

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }

            // Cancellation is only checked after the measuring pass has finished.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // The page count reported to the framework is totalpages as left by the measuring
            // pass.
            if(ExportController.this.totalpages > 0) {
                PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(ExportController.this.fileName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(ExportController.this.totalpages);

                PrintDocumentInfo info = builder.build();
                // Passing true tells the framework the content changed, so it asks for a new
                // write.
                callback.onLayoutFinished(info, true);
            }else{
                callback.onLayoutFailed("Page count is zero.");
            }
        }

        @Override
        public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {

            // The framework's page indexes start at 0. Only pages inside a requested range are
            // drawn, each created with the same zero-based index in its PageInfo.
            for (int i = 0; i < ExportController.this.totalpages; i++) {

                // check to see if this page is in range
                if (pageInRange(pageRanges, i)) {

                    // create a new page
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                            ExportController.this.pageWidth, ExportController.this.pageHeight, i
                    ).create();
                    // pdfDoc is the fresh document onLayout left behind, so onWrite relies on
                    // onLayout having run first.
                    PdfDocument.Page page = ExportController.this.pdfDoc.startPage(pageInfo);

                    // A cancel closes and drops the document and reports cancellation without
                    // writing anything.
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        ExportController.this.pdfDoc.close();
                        ExportController.this.pdfDoc = null;
                        return;
                    }

                    // add the page to our report at list position i, so its page number matches
                    while (report.pages.size() < i) report.pages.add(null);
                    // For a requested range of 1 to 1 the list becomes [null, page], so
                    // getPageNumber gives 2 and only detail items numbered 2 are drawn on it.
                    report.addPage(page);

                    // draw the remaining report items to the canvas
                    report.drawReportToCurrentPage();

                    ExportController.this.pdfDoc.finishPage(page);
                }
            }

            try {
                // Writes every page finished above to the descriptor the framework supplied.
                ExportController.this.pdfDoc.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            } catch (IOException e) {
                // An IO failure is reported to the framework; the finally block still closes the
                // document.
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                // Closed and cleared whether the write worked or not, so the next onLayout starts
                // with a new document.
                ExportController.this.pdfDoc.close();
                ExportController.this.pdfDoc = null;
            }

            // Reports the requested ranges as written.
            callback.onWriteFinished(pageRanges);
        }

        /**
         * True when the page lies in any range, both ends inclusive, so the range 0 to 2 accepts
         * pages 0, 1 and 2.
         */
        private boolean pageInRange(PageRange[] pageRanges, int page) {
            for (int i = 0; i < pageRanges.length; i++) {
                if ((page >= pageRanges[i].getStart()) && (page <= pageRanges[i].getEnd()))
                    return true;
            }
            return false;
        }

    }

     /*****************************************************************************************
     * Report Classes
     *
     ****************************************************************************************/

    public class Report {

        // properties
        private String description;
        private int position; // automatic
        private boolean drawnToCanvas; // automatic
        /**
         * Pages in drawing order. A page's list position plus one is its page number, which is why
         * the list is cleared between the measuring and drawing passes.
         */
        private List<Page> pages;
        /**
         * Header, footer and detail sections in the order they were added; the drawing code picks
         * them by kind, not by position.
         */
        private List<ReportSection> sections;
        /**
         * Page whose canvas getCanvas returns; set by addPage.
         */
        private Page pageSelected;
        /**
         * Section the build methods write items into; set by addSection and setSectionSelected.
         */
        private ReportSection sectionSelected;
        /**
         * Report width and height in points; builders read the width to place right-aligned items.
         */
        private int width;
        private int height;
        private int x;
        private int y;
        private int detailBeginYPosition; // for auto-calculating the end of the header and the start of the detail
        /**
         * Detail items must end at or above this y. The footer's measuring pass sets it to the
         * page height minus the footer's height and a small gap.
         */
        private int footerBeginYPosition; // for auto-calculating the end of the detail and the start of the footer
        private static final int minRptHeaderHeight = 200;
        private static final int minRptFooterHeight = 200;
        /**
         * Spacing in points: 10 between blocks and 6 between paragraph lines.
         */
        private int sectionBuffer; // for auto-calculating space between items
        private int paragraphBuffer; // for auto-calculating space between items
        /**
         * The right column starts this many points from the report's right edge; the custom header
         * uses it for its ticket label and date column.
         */
        private int rightColumnIndent; // for placing columns, etc. for left-right alignments
        private int leftColumnIndent; // for placing columns, etc. for left-right alignments
        /**
         * Inset in points from the report's x for sections that are not full width: 15, giving x
         * 21 on Letter.
         */
        private int marginOffset;
        /**
         * Built once and reused on every page's footer.
         */
        private ReportTextItem revisionNumberItem;
        /**
         * Rebuilt on every footer draw, since its text changes with the page.
         */
        private ReportTextItem pageNumberItem;

        public Report() {

            // defaults
            this.detailBeginYPosition = 0;
            this.footerBeginYPosition = 0;
            // Default spacing values in points used throughout the layout builders.
            this.sectionBuffer = 10;
            this.paragraphBuffer = 6;
            this.rightColumnIndent = 120;
            this.leftColumnIndent = 88;
            this.marginOffset = 15;

            // properties
            this.setReportWidth(pageWidth);
            // Uses the outer controller's page size, so the controller constructor must have
            // completed. On Letter the report is 612 wide and 792 - 8 = 784 high, with its origin
            // at (6, 8).
            this.setReportHeight(pageHeight - mYStart);
            this.setX(mXStart);
            this.setY(mYStart);
            // Pages and sections start empty; email and onLayout add the first page right after
            // constructing the report.
            this.pages = new ArrayList<>();
            this.sections = new ArrayList<>();
        }

        /**
         * This method will cause the report to draw to the canvas
         */
        private void drawReportToCurrentPage() {

            // Draws in three sweeps over the same section list: headers, then footers with the
            // page number and revision text, then detail sections. Headers and footers are drawn
            // in full on every page, while detail items are drawn only when their page number
            // equals the current page's number.
            try {

                // draw headers
                for (ReportSection rptSection : sections) {
                    // Headers repeat on every page, so their drawnToCanvas flag is recorded but
                    // never used to skip them.
                    if (rptSection.isHeader()) {

                        // Background and border are drawn only for sections flagged gray-shaded or
                        // bordered; the builders here turn borders off and never set shading.
                        RectF bgrdRectFHdr = new RectF(rptSection.getBackgroundArea());
                        if(rptSection.isGrayShaded()) {
                            getCanvas().drawRect(bgrdRectFHdr, rptSection.getFillPaint());
                        }
                        if(rptSection.hasBorder()) {
                            getCanvas().drawRect(bgrdRectFHdr, rptSection.getBorderPaint());
                        }
                        for(ReportItem sectionItem : rptSection.getItems()) {
                            drawToCanvas(sectionItem);
                        }
                        rptSection.setDrawnToCanvas(rptSection.allReportItemsAreDrawn());
                    }
                }

                // draw footers
                for (ReportSection rptSection : sections) {
                    if (rptSection.isFooter()) {

                        RectF bgrdRectF = new RectF(rptSection.getBackgroundArea());
                        if(rptSection.isGrayShaded()) {
                            getCanvas().drawRect(bgrdRectF, rptSection.getFillPaint());
                        }
                        if(rptSection.hasBorder()) {
                            getCanvas().drawRect(bgrdRectF, rptSection.getBorderPaint());
                        }
                        for(ReportItem sectionItem : rptSection.getItems()) {
                            drawToCanvas(sectionItem);
                        }
                        rptSection.setDrawnToCanvas(rptSection.allReportItemsAreDrawn());

                        // add the page number and revision number to the report's footer
                        ReportTextItem page = getPageNumberTextItem();
                        // The page number item was built at x 0 with matchZoneWidth, so it is 608
                        // wide and centered across the page. It sits 4 points above the report
                        // bottom: y = 784 - its height - 4 on Letter.
                        page.setCoordinates(ExportController.this.report.getX() - 2, (report.getReportHeight() - page.getHeight()) - 4);
                        // The page number text is empty on a one-page report, so only multi-page
                        // reports show it.
                        drawToCanvas(page);

                        // The revision text is right-aligned across the same full width and sits
                        // at the same height as the page number, so it appears at the bottom
                        // right.
                        ReportTextItem revisionNumber = getRevisionNumberTextItem();
                        revisionNumber.setCoordinates(ExportController.this.report.getX() - 4, report.getReportHeight() - revisionNumber.getHeight() - 4);
                        drawToCanvas(revisionNumber);

                    }
                }

                for (ReportSection rptSection : sections) {

                    // do the sections that aren't headers or footers
                    if (!rptSection.isFooter() && !rptSection.isHeader()) {

                        // A detail section whose items have all been drawn is skipped on later
                        // pages.
                        if(!rptSection.isDrawnToCanvas()) {

                            RectF bgrdRectF = new RectF(rptSection.getBackgroundArea());
                            if(rptSection.isGrayShaded()) {
                                getCanvas().drawRect(bgrdRectF, rptSection.getFillPaint());
                            }
                            if(rptSection.hasBorder()) {
                                getCanvas().drawRect(bgrdRectF, rptSection.getBorderPaint());
                            }
                            for(ReportItem sectionItem : rptSection.getItems()) {
                                // skip anything that isn't for the current page
                                if(sectionItem.getPageNumber() == getPageNumber()) {
                                    drawToCanvas(sectionItem);
                                }
                            }
                        }
                        // The flag turns true once every item on every page has been drawn, for
                        // example after the second page of a two-page detail.
                        rptSection.setDrawnToCanvas(rptSection.allReportItemsAreDrawn());
                    }
                }

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
        }

        /**
         * Lays out the custom header: title bar, optional logo, printed-on block and form text at
         * the top right, company phone, ticket label and number, then a boxed grid of customer and
         * date, contract type, P.O. number with model and serial, and engineer. It ends by setting
         * detailBeginYPosition below the box and recording the section area.
         */
        public void buildAcceletronicsTicketHeader(ReportSection section, String title, boolean showLogo,
                                                   Bitmap logo, boolean printedOn, String label) {

            // set the root variables on our end
            try {
                // Every addItem call below goes to the section selected here.
                setSectionSelected(section);

                // set the title bar
                ReportTextItem titleBar = new ReportTextItem(title,
                        15,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                        0,
                        sectionSelected.getX(), true, true, false, true, false);
                // The title spans the full width from the section origin, (6, 8) on Letter, and
                // counts toward both the section's width and height.
                titleBar.setCoordinates(sectionSelected.getX(), sectionSelected.getY());
                sectionSelected.addItem(titleBar, true, true);

                // add the appropriate logo
                if (showLogo && logo != null) {

                    // add the logo bitmap and reposition
                    ReportBitmapItem practiceLogo = new ReportBitmapItem(ReportBitmapItem.TYPE_LOGO, logo, false);
                    // The logo sits 2 points in from the section corner, inside the title bar's
                    // area.
                    practiceLogo.setCoordinates(sectionSelected.getX()+2, sectionSelected.getY()+2);
                    sectionSelected.addItem(practiceLogo, false, true);
                }

                int topOfLogoItems;
                if(printedOn) {
                    // With the title at y 8 the printed-on block starts at y 18.
                    topOfLogoItems = titleBar.getY() + 10;

                    // our label item
                    ReportTextItem pageNumberBuilder = new ReportTextItem("Printed On:",
                            6,
                            ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                            0,
                            sectionSelected.getX(), true, false, false, false, false);
                    sectionSelected.addItem(pageNumberBuilder, false, true);

                    ReportTextItem dTimeStr = new ReportTextItem("Date:",
                            6,
                            ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                            0,
                            sectionSelected.getX(), true, false, false, false, false);
                    // The Date label adds nothing to the section size; its position is set below
                    // once the date value has been measured.
                    sectionSelected.addItem(dTimeStr);

                    // create the date item...
                    ReportTextItem dateString =
                            new ReportTextItem(TSFunction.getCurrentDate(ExportController.this.context)
                                    ,6
                                    ,ReportTextItem.TYPEFACE_DEFAULT
                                    ,Layout.Alignment.ALIGN_NORMAL
                                    ,0
                                    ,sectionSelected.getX()
                                    ,true
                                    ,false
                                    ,false
                                    ,false
                                    ,false);

                    sectionSelected.addItem(dateString, false, true);
                    // The date is right-aligned 10 points from the report's right edge with the
                    // Date label just before it, one Printed On height plus 2 below the block top.
                    // For a 612-point report, a 40-point date and a 20-point label, the date
                    // starts at 612 - 60 - 10 = 542.
                    dateString.setCoordinates(getReportWidth() - (dateString.getWidth() + dTimeStr.getWidth()) - sectionBuffer, topOfLogoItems + pageNumberBuilder.getHeight() + 2);
                    dTimeStr.setCoordinates(dateString.getX() - dTimeStr.getWidth(), dateString.getY());
                    // Printed On lines up with the Date label's left edge, directly above it.
                    pageNumberBuilder.setCoordinates(dTimeStr.getX(), topOfLogoItems);

                    // Fixed form text, placed 4 points under the date row and aligned with the
                    // Date label.
                    ReportTextItem versNmbBuilder = new ReportTextItem("8.5 1F1, Rev D",
                            6,
                            ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                            0,
                            dateString.getX(), true, false, false, false, false);
                    sectionSelected.addItem(versNmbBuilder, false, true);
                    versNmbBuilder.setCoordinates(dTimeStr.getX(), dateString.getY() + dateString.getHeight() + 4);
                }

                // create the practice phone number
                ReportTextItem practicePhoneItem =
                        new ReportTextItem(ExportController.this.control.getPhone(), 15, ReportTextItem.TYPEFACE_BOLD,
                                Layout.Alignment.ALIGN_NORMAL, 0, sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(practicePhoneItem, false, true);
                // The phone number is right-aligned 10 points from the report edge and 45 points
                // below the title top, at y 53 on Letter.
                practicePhoneItem.setCoordinates(getReportWidth() - practicePhoneItem.getWidth() - sectionBuffer, titleBar.getY() + 45);

                // our ticket/invoice label
                ReportTextItem ticketLabel = new ReportTextItem(label + "",
                        8,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                        0,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(ticketLabel, false, true);
                // The label column sits 120 points from the right edge (492 on a 612 report). It
                // also fixes the fourth column start used below.
                ticketLabel.setCoordinates(getReportWidth() - rightColumnIndent, practicePhoneItem.getY() + 30);

                // our invoice/ticket number
                ReportTextItem ticketNumberBuilder = new ReportTextItem(String.valueOf(ExportController.this.ticket.getTs_id()),
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL, 0,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(ticketNumberBuilder, false, true);
                ticketNumberBuilder.setCoordinates(ticketLabel.getX() + ticketLabel.getWidth(), ticketLabel.getY());
                // The grid starts 30 points below the ticket number row; topOfLogoItems now serves
                // as the running y for the rows.
                topOfLogoItems =  ticketNumberBuilder.getY() + sectionBuffer*3;

                // Columns start at 21, 101, 221 and 492, given a report x of 6 and the 15-point
                // inset.
                int col1XStart = getX() + marginOffset;
                int col2XStart = col1XStart + 80;
                int col3XStart = col2XStart + 120;
                int col4XStart = ticketLabel.getX();


                // -------- CUSTOMER LABEL AND VALUE ------------------------ //
                // customer label
                ReportTextItem customerLabel = new ReportTextItem("CUSTOMER:",
                        8,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                        80,
                        sectionSelected.getX(), true, false, false, false, false);
                // The label is at least 80 wide, so the value gets what is left up to the date
                // column. For an 80-point label that is 492 - (21 + 80) = 391; a longer value
                // wraps onto extra lines.
                sectionSelected.addItem(customerLabel, false, false);
                // Added without height growth; the row's height is added once below from the
                // taller of label and value.
                customerLabel.setCoordinates(col1XStart, topOfLogoItems);

                // determine the remaining width for our value
                int customerRemainingWidth = col4XStart - (customerLabel.getX() + customerLabel.getWidth());

                // customer name item
                ReportTextItem customerNameItem = new ReportTextItem(ExportController.this.ticket.getAccountTag(),
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                        customerRemainingWidth,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(customerNameItem, false, true);
                customerNameItem.setCoordinates(col2XStart, topOfLogoItems);

                // format the completed date so it's slightly more legible
                String goodFormatCompletedDate = "";
                // Values longer than 10 characters keep only their first 10, so a 19-character
                // value is cut to 10.
                if(ExportController.this.ticket.getCompletedDate().length() > 10) {
                    goodFormatCompletedDate = ExportController.this.ticket.getCompletedDate().substring(0, 10);
                } else {
                    goodFormatCompletedDate = ExportController.this.ticket.getCompletedDate();
                }

                // date label
                ReportTextItem dateLabel = new ReportTextItem("DATE:" + "",
                        8,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                        0,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(dateLabel, false, false);
                // The date sits in the fourth column on the customer row, its value immediately
                // after the label.
                dateLabel.setCoordinates(col4XStart, topOfLogoItems);

                // date value
                ReportTextItem dateItem = new ReportTextItem(goodFormatCompletedDate,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                        0,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(dateItem, false, false);
                dateItem.setCoordinates(col4XStart+dateLabel.getWidth(), topOfLogoItems);

                // Each row advances by the taller of its label and value plus 4, so a value laid
                // out on two lines pushes the next row down.
                int maxHeight = Math.max(customerNameItem.getHeight(), customerLabel.getHeight());
                topOfLogoItems += maxHeight + 4;
                sectionSelected.incrHeight(maxHeight + 4);

                // -------- CONTRACT TYPE LABEL AND VALUE ------------------------//

                // contract type label
                ReportTextItem contractTypeLabel = new ReportTextItem("CONTRACT TYPE:",
                        8,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                        80,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(contractTypeLabel, false, true);
                contractTypeLabel.setCoordinates(col1XStart, topOfLogoItems);

                // contract type value
                String contractType = ExportController.this.ticket.getContractType();
                if(contractType == null) {
                    contractType = "";
                }

                // determine the remaining width for our value
                int contractTypeRemainingWidth = col4XStart - (contractTypeLabel.getX() + contractTypeLabel.getWidth());

                ReportTextItem contractTypeItem = new ReportTextItem(contractType,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                        contractTypeRemainingWidth,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(contractTypeItem, false, false);
                contractTypeItem.setCoordinates(col2XStart, topOfLogoItems);

                maxHeight = Math.max(contractTypeItem.getHeight(), contractTypeLabel.getHeight());
                topOfLogoItems += maxHeight + 4;
                sectionSelected.incrHeight(maxHeight + 4);

                // -------- P.O.# LABEL AND VALUE ------------------------//

                // label
                ReportTextItem label1 = new ReportTextItem("P.O.#:",
                        8,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                        80,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(label1, false, false);
                label1.setCoordinates(col1XStart, topOfLogoItems);

                // name item
                String name1 = ExportController.this.ticket.getCustom01();
                if(name1 == null) {
                    name1 = "";
                }

                // determine the remaining width for our value
                int remainingWidth1 = col3XStart - (label1.getX() + label1.getWidth());

                // The P.O. value is bounded by the third column instead of the fourth: 221 - (21 +
                // 80) = 120 points beside an 80-point label.
                ReportTextItem nameItem1 = new ReportTextItem(name1,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                        remainingWidth1,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(nameItem1, false, true);
                nameItem1.setCoordinates(col2XStart, topOfLogoItems);


                // --------MODEL AND VALUE------------------------ //
                // label
                ReportTextItem label3 = new ReportTextItem("MODEL:",
                        8,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                        0,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(label3, false, false);
                label3.setCoordinates(col3XStart, topOfLogoItems);

                // determine the remaining width for our value
                String name3 = ExportController.this.ticket.getUnit();
                // The model value gets the room between its label and the fourth column.
                int remainingWidth3 = col4XStart - (label3.getX() + label3.getWidth());

                // name item
                ReportTextItem nameItem3 = new ReportTextItem(name3,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                        remainingWidth3,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(nameItem3, false, true);
                nameItem3.setCoordinates(col3XStart + label3.getWidth(), topOfLogoItems);


                // --------S/N AND VALUE------------------------ //

                // label
                ReportTextItem label4 = new ReportTextItem("S/N:",
                        8,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                        0,
                        sectionSelected.getX(),
                        true, false, false, false, false);
                sectionSelected.addItem(label4, false, false);
                label4.setCoordinates(col4XStart, topOfLogoItems);

                // name item
                String name4 = ExportController.this.ticket.getUnitSerial();
                ReportTextItem nameItem4 = new ReportTextItem(name4,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                        0,
                        sectionSelected.getX(), true, false, false, false, false);
                // The serial value only grows the section when it is taller than the model value,
                // which has already added its own height.
                if(nameItem3.getHeight() < nameItem4.getHeight()) {
                    sectionSelected.addItem(nameItem4, false, true);
                } else {
                    sectionSelected.addItem(nameItem4, false, false);
                }
                nameItem4.setCoordinates(col4XStart + label4.getWidth(), topOfLogoItems);

                // This row's advance uses the model and serial values; the P.O. value's height is
                // not part of it.
                maxHeight = Math.max(nameItem3.getHeight(), nameItem4.getHeight());
                topOfLogoItems += maxHeight + 4;
                sectionSelected.incrHeight(maxHeight + 4);

                // -------- ENGINEER LABEL AND VALUE ------------------------ //

                // name label
                ReportTextItem nameLabel = new ReportTextItem("ENGINEER:",
                        8,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                        80,
                        sectionSelected.getX(), true, false, false, false, false);
                sectionSelected.addItem(nameLabel, false, false);
                nameLabel.setCoordinates(col1XStart, topOfLogoItems);

                // determine the remaining width for our value
                int remainingWidth2 = col4XStart - (nameLabel.getX() + nameLabel.getWidth());

                // name value item
                ReportTextItem nameValue = new ReportTextItem(ExportController.this.ticket.getMechName(),
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                        remainingWidth2,
                        sectionSelected.getX(), true, false, false, false, false);
                // The engineer value spans to the fourth column like the customer name.
                sectionSelected.addItem(nameValue, false, true);
                nameValue.setCoordinates(col2XStart, topOfLogoItems);

                // add the top section box, from the customer row down to the engineer row
                int graphicLeftX = customerLabel.getX();
                // The box spans from the customer label to 15 points inside the right edge (597),
                // and from the top of the customer row to the bottom of the engineer value. The
                // constructor's buffer then adds 10 more on every side.
                int graphicRightX = (report.getReportWidth() - marginOffset);
                int graphicTopY = customerLabel.getY();
                // The box bottom is the engineer value's bottom edge.
                int graphicBottomY = nameValue.getY() + nameValue.getHeight();
                ReportGraphicItem section01 = new ReportGraphicItem(
                        ReportGraphicItem.TYPE_EMPTY_BOX_ROUNDED,
                        graphicLeftX, graphicRightX,
                        graphicTopY, graphicBottomY, 10);
                // The box's own height is set to 24 but it is added without expanding the section;
                // drawing uses only its rectangle.
                section01.setHeight(24);
                sectionSelected.addItem(section01);

                // add the next sections start...
                report.setDetailBeginYPosition(graphicBottomY + (sectionBuffer*2));

                // drop the calculated area in
                sectionSelected.calculateArea();

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
        }

        /**
         * Lays out the custom footer: a bordered five-column row of time labels with the ticket's
         * on-site, completed, down, travel and total times beneath, then the signature label,
         * signature or blank space, and the disclaimer. With useCurrentPageForPlacement true it
         * places everything at mid-page to measure and then moves footerBeginYPosition so the
         * footer ends 4 points above the page bottom; with false it reuses that stored position.
         */
        public void buildAcceletronicsTicketFooter(ReportSection section, String disclaimer, Bitmap sigBitmap, String sigLabel, boolean useCurrentPageForPlacement) {

            // make these absolute in any case (no continuation across pages)
            try {
                // the time columns and the signature start right of the section's left edge
                int workingX = section.getX() + 90;

                // set the root variables on our end
                setSectionSelected(section);
                if(useCurrentPageForPlacement) {
                    // Mid-page, 396 on Letter, is only a measuring position; the caller clears the
                    // items built there.
                    footerBeginYPosition = pageHeight/2;
                }
                sectionSelected.setY(footerBeginYPosition);
                // The width is reset to the report width, so repeated builds do not widen it; the
                // height is only ever increased.
                sectionSelected.setWidth(getReportWidth()); // set the section to be roughly the page's width

                // Time In/Time Out/Down Time/Travel Time/Total Time labels
                int footerLabelSize = 8;

                // measure the first label and use its width for every column
                ReportTextItem timeInLabel = new ReportTextItem("Time In",
                        footerLabelSize,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                        70,
                        sectionSelected.getX(), true, false, true, false, false);
                // The first label is built once just to measure it: a 70-point line plus 2 for the
                // border gives 72, and every column then uses 72.
                int barWidth = timeInLabel.getWidth();
                timeInLabel = new ReportTextItem("Time In",
                        footerLabelSize,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                timeInLabel.setCoordinates(workingX, footerBeginYPosition);
                // Only the first label and first value add height, since all five share a row.
                sectionSelected.addItem(timeInLabel, false, true);


                ReportTextItem timeOutLabel = new ReportTextItem("Time Out",
                        footerLabelSize,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                // Column starts chain from the previous label's getX, which adds 2 for the border:
                // with a section x of 21, Time In is at 111, Time Out at 183, Down Time at 257,
                // Travel Time at 331 and Total Time at 405.
                int timeOutX = workingX + barWidth;
                timeOutLabel.setCoordinates(timeOutX, footerBeginYPosition);
                sectionSelected.addItem(timeOutLabel, false, false);

                ReportTextItem downTimeLabel = new ReportTextItem("Down Time",
                        footerLabelSize,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                downTimeLabel.setCoordinates(timeOutLabel.getX() + barWidth, footerBeginYPosition);
                sectionSelected.addItem(downTimeLabel, false, false);

                ReportTextItem travelTimeLabel = new ReportTextItem("Travel Time",
                        footerLabelSize,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                travelTimeLabel.setCoordinates(downTimeLabel.getX() + barWidth, footerBeginYPosition);
                sectionSelected.addItem(travelTimeLabel, false, false);

                ReportTextItem totalTimeLabel = new ReportTextItem("Total Time",
                        footerLabelSize,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                totalTimeLabel.setCoordinates(travelTimeLabel.getX() + barWidth, footerBeginYPosition);
                sectionSelected.addItem(totalTimeLabel, false, false);

                // Time In/Time Out/Down Time/Travel Time/Total Time values
                int workingY = footerBeginYPosition + timeInLabel.getHeight();
                // The value row sits directly under the labels, one label height below
                // footerBeginYPosition.
                String timeInValueString = ExportController.this.ticket.getOnSiteTime();
                ReportTextItem timeInValue = new ReportTextItem(timeInValueString,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                timeInValue.setCoordinates(workingX, workingY);
                sectionSelected.addItem(timeInValue, false, true);

                String timeOutValueString = ExportController.this.ticket.getCompletedTime();
                ReportTextItem timeOutValue = new ReportTextItem(timeOutValueString,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                timeOutValue.setCoordinates(timeOutX, workingY);
                sectionSelected.addItem(timeOutValue, false, false);

                String downTimeValueString = ExportController.this.ticket.getDowntime();
                // The literal text null is also treated as empty, so a stored string null prints
                // as a blank cell.
                if (downTimeValueString == null || downTimeValueString.equals("null")) {
                    downTimeValueString = "";
                }
                ReportTextItem downTimeValue = new ReportTextItem(downTimeValueString,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                // Values reuse the labels' chained x positions, so each value lines up under its
                // label.
                downTimeValue.setCoordinates(timeOutLabel.getX() + barWidth, workingY);
                sectionSelected.addItem(downTimeValue, false, false);

                String travelTimeValueString = ExportController.this.ticket.getTravelHours();
                ReportTextItem travelTimeValue = new ReportTextItem(travelTimeValueString,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                travelTimeValue.setCoordinates(downTimeLabel.getX() + barWidth, workingY);
                sectionSelected.addItem(travelTimeValue, false, false);

                String totalTimeValueString = ExportController.this.ticket.getTotalHours();
                ReportTextItem totalTimeValue = new ReportTextItem(totalTimeValueString,
                        8,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                        barWidth,
                        sectionSelected.getX(), true, false, true, false, false);
                totalTimeValue.setCoordinates(travelTimeLabel.getX() + barWidth, workingY);
                sectionSelected.addItem(totalTimeValue, false, false);

                // incr to ensure everything fits
                sectionSelected.incrHeight(9);

                // position of the signature line
                workingY = footerBeginYPosition + timeInLabel.getHeight() + 36;
                // Gap used to adjust the recorded signature height below.
                int spacer = 18;

                // now create and arrange the signature line
                ReportTextItem sigLabel01 = new ReportTextItem(
                        sigLabel, 8,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                        0,
                        sectionSelected.getX(), true, false, false, false, false);
                // The signature label starts at the section's left edge, 36 points below the top
                // of the value row.
                sigLabel01.setCoordinates(sectionSelected.getX(), workingY);
                sectionSelected.addItem(sigLabel01, false, true);

                workingY += 5;
                int sigHt;
                if(sigBitmap != null) {
                    // The signature is drawn 5 points right of the time columns' start and 5
                    // points below the label's top, rotated when it is taller than wide.
                    workingX += 5;
                    ReportBitmapItem sig = new ReportBitmapItem(ReportBitmapItem.TYPE_CUSTOMER_SIGNATURE, sigBitmap, true);
                    sig.setCoordinates(workingX, workingY);
                    sectionSelected.addItem(sig, false, false);
                    sigHt = sig.getHeight() + spacer;
                    sectionSelected.incrHeight(sigHt);

                } else {
                    // leave blank space for a signature
                    sigHt = Math.round(100f) - spacer;
                    // Without a signature 100 - 18 = 82 points of blank space are kept; with one,
                    // the scaled signature's height plus 18.
                    sectionSelected.incrHeight(sigHt);
                }

                // descriptor
                if (disclaimer.length() > 0) {
                    // The disclaimer starts below the signature area at workingY plus sigHt, and
                    // adds its height and 10 more to the section.
                    ReportTextItem sigDescription01 = new ReportTextItem(
                            disclaimer, 8,
                            ReportTextItem.TYPEFACE_BOLD_ITALIC, Layout.Alignment.ALIGN_NORMAL, 0,
                            sectionSelected.getX(), true, true, false, false, false);
                    sigDescription01.setCoordinates(sectionSelected.getX(), workingY + sigHt);
                    sectionSelected.addItem(sigDescription01, false, true);
                    sectionSelected.incrHeight(sectionBuffer);
                }

                // very Important
                if(useCurrentPageForPlacement) {
                    // drop in a section height again after everything is built and set the footer's position
                    report.setFooterBeginYPosition(pageHeight - sectionSelected.getHeight() - 4);
                }

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
        }

        /**
         * Lays out the custom detail: scope of work lines, resolution lines, free-text parts lines
         * and an inventory table of part number, quantity and description. Each line is its own
         * item checked against footerBeginYPosition; one that would cross it moves to a new page
         * at the section's starting y with its heading repeated, and every item records totalpages
         * as its page number so the drawing loop puts it on the right page.
         */
        public void buildAcceletronicsTicketDetail(ReportSection section, String sowHeading, String resolutionHeading, boolean newPageIfNecessary) {


            // make these absolute in any case (no continuation across pages)
            try {
                setSectionSelected(section);
                // Every new page restarts at the detail's first y, since the header is redrawn
                // above it on each page.
                int resetYPosition = sectionSelected.getY();
                int workingY = sectionSelected.getY();

                // name label
                ReportTextItem sowLabel = new ReportTextItem(sowHeading,
                        8, ReportTextItem.TYPEFACE_BOLD,
                        Layout.Alignment.ALIGN_NORMAL, 0,
                        sectionSelected.getX(), false, true, false, false, false);
                sowLabel.setDescription("SOW Label");
                sowLabel.setCoordinates(sectionSelected.getX(), workingY);
                // Page numbers count from 1, matching totalpages at the start of the build.
                sowLabel.setPageNumber(totalpages);
                sectionSelected.addItem(sowLabel, false, true);
                workingY += sowLabel.getHeight();

                // write out SOW line at a time
                String[] sowLines = ExportController.this.ticket.getScopeOfWork().split("\n");
                // Each newline-separated line is placed on its own, so a page break can fall
                // between lines but not inside one; a long line wraps within the full width and
                // moves as a block.
                for (int i=0; i < sowLines.length; i++) {
                    ReportTextItem sowValue = new ReportTextItem(
                            sowLines[i], 8,
                            ReportTextItem.TYPEFACE_DEFAULT,
                            Layout.Alignment.ALIGN_NORMAL, 0,
                            sectionSelected.getX(), false, true, false);
                    sowValue.setCoordinates(sectionSelected.getX(), workingY);

                    // check for space
                    if (!roomExistsForHeight(sowValue)) {
                        // With newPageIfNecessary false the line is still moved back to the top y
                        // but keeps the current page number.
                        if(newPageIfNecessary) totalpages++; // incr page
                        // The heading is repeated at the top of the new page and the value goes
                        // right below it.
                        sectionSelected.addItem(sowLabel.clone(sectionSelected.getX(), resetYPosition, totalpages), false, true);
                        workingY = resetYPosition + sowLabel.getHeight();
                        sowValue.setCoordinates(sectionSelected.getX(), workingY);
                    }

                    // still here...
                    sowValue.setDescription("Scope of Work");
                    sowValue.setPageNumber(totalpages);
                    sectionSelected.addItem(sowValue, false, true);
                    workingY += sowValue.getHeight();
                    // Lines are separated by 6 points and blocks by 10.
                    workingY += paragraphBuffer;
                }
                workingY += sectionBuffer;

                // name label
                ReportTextItem resolutionLabel = new ReportTextItem(resolutionHeading,
                        8, ReportTextItem.TYPEFACE_BOLD,
                        Layout.Alignment.ALIGN_NORMAL, 0,
                        sectionSelected.getX(), false, true, false);
                resolutionLabel.setCoordinates(sectionSelected.getX(), workingY);
                // A heading that will not fit starts the next page by itself, without anything
                // repeated above it.
                if (!roomExistsForHeight(resolutionLabel)) {
                    if(newPageIfNecessary) totalpages++; // incr page
                    workingY = resetYPosition;
                    resolutionLabel.setCoordinates(sectionSelected.getX(), workingY);
                }
                resolutionLabel.setDescription("Resolution Label");
                resolutionLabel.setPageNumber(totalpages);
                sectionSelected.addItem(resolutionLabel, false, true);
                workingY += resolutionLabel.getHeight();

                // write out line at a time
                String[] resolutionLines = ExportController.this.ticket.getResolution().split("\n");
                for (int i=0; i < resolutionLines.length; i++) {
                    ReportTextItem resolutionValue = new ReportTextItem(
                            resolutionLines[i], 8,
                            ReportTextItem.TYPEFACE_DEFAULT,
                            Layout.Alignment.ALIGN_NORMAL, 0,
                            sectionSelected.getX(), false, true, false);
                    resolutionValue.setCoordinates(sectionSelected.getX(), workingY);

                    // check for space
                    if (!roomExistsForHeight(resolutionValue)) {
                        if(newPageIfNecessary) totalpages++; // incr page
                        sectionSelected.addItem(resolutionLabel.clone(sectionSelected.getX(), resetYPosition, totalpages), false, true);
                        workingY = resetYPosition + resolutionLabel.getHeight();
                        resolutionValue.setCoordinates(sectionSelected.getX(), workingY);
                    }

                    // still here...
                    resolutionValue.setDescription("Resolution");
                    resolutionValue.setPageNumber(totalpages);
                    sectionSelected.addItem(resolutionValue, false, true);
                    workingY += resolutionValue.getHeight();
                    workingY += paragraphBuffer;
                }
                workingY += sectionBuffer;

                boolean partsUsedPrinted = false;
                // Free-text parts print only when non-empty; after prepForReport a missing value
                // is an empty string.
                if(ExportController.this.ticket.getPartsUsed().length() > 0) {
                    String[] partsUsedLines = ExportController.this.ticket.getPartsUsed().split("\n");

                    // name label
                    ReportTextItem partsUsedLabel = new ReportTextItem("Parts: ",
                            8, ReportTextItem.TYPEFACE_BOLD,
                            Layout.Alignment.ALIGN_NORMAL, 0,
                            sectionSelected.getX(), false, true, false);
                    partsUsedLabel.setCoordinates(sectionSelected.getX(), workingY);
                    if (!roomExistsForHeight(partsUsedLabel)) {
                        if(newPageIfNecessary) totalpages++; // incr page
                        workingY = resetYPosition;
                        partsUsedLabel.setCoordinates(sectionSelected.getX(), workingY);
                    }
                    partsUsedLabel.setDescription("Parts Used Label");
                    partsUsedLabel.setPageNumber(totalpages);
                    sectionSelected.addItem(partsUsedLabel, false, true);
                    workingY += partsUsedLabel.getHeight();

                    // write out line at a time
                    for (int i=0; i < partsUsedLines.length; i++) {
                        ReportTextItem partsUsedValue = new ReportTextItem(
                                partsUsedLines[i], 8,
                                ReportTextItem.TYPEFACE_DEFAULT,
                                Layout.Alignment.ALIGN_NORMAL, 0,
                                sectionSelected.getX(), false, true, false);
                        partsUsedValue.setCoordinates(sectionSelected.getX(), workingY);

                        // check for space
                        if (!roomExistsForHeight(partsUsedValue)) {
                            if(newPageIfNecessary) totalpages++; // incr page
                            sectionSelected.addItem(partsUsedLabel.clone(sectionSelected.getX(), resetYPosition, totalpages), false, true);
                            workingY = resetYPosition + partsUsedLabel.getHeight();
                            partsUsedValue.setCoordinates(sectionSelected.getX(), workingY);
                        }

                        // still here...
                        partsUsedValue.setDescription("Parts Used");
                        partsUsedValue.setPageNumber(totalpages);
                        sectionSelected.addItem(partsUsedValue, false, true);
                        workingY += partsUsedValue.getHeight();
                        workingY += paragraphBuffer;
                    }
                    workingY += sectionBuffer;
                    partsUsedPrinted = true;
                }

                // retrieve the ticket's inventory items, from the history table for historical tickets
                if (ExportController.this.ticket.isHistorical()) {
                    // Inventory is loaded from the database on every build, from the history table
                    // for historical tickets, and replaces the copy's inventory list.
                    ExportController.this.ticket.setInventory(TFM3App.getDB().getTicketHistoryInventory(ExportController.this.ticket.getTs_id()));
                } else {
                    ExportController.this.ticket.setInventory(TFM3App.getDB().getTicketInventory(ExportController.this.ticket.getTs_id()));
                }
                if (ExportController.this.ticket.getInventory().size() > 0) {
                    // The Parts heading is added here only when the free-text parts block did not
                    // already print one.
                    if(!(partsUsedPrinted)) {

                        // name label
                        ReportTextItem sheetLabel = new ReportTextItem("Parts: ",
                                8, ReportTextItem.TYPEFACE_BOLD,
                                Layout.Alignment.ALIGN_NORMAL, 0,
                                sectionSelected.getX(), false, true, false);
                        sheetLabel.setCoordinates(sectionSelected.getX(), workingY);
                        if (!roomExistsForHeight(sheetLabel)) {
                            if(newPageIfNecessary) totalpages++; // incr page
                            workingY = resetYPosition;
                            sheetLabel.setCoordinates(sectionSelected.getX(), workingY);
                        }
                        sheetLabel.setDescription("Parts Super Header (No Parts Used Header)");
                        sheetLabel.setPageNumber(totalpages);
                        sectionSelected.addItem(sheetLabel, false, true);
                        workingY += sheetLabel.getHeight();
                    }

                    // Create the headers: Part Number, QTY, and Material Used
                    int col1Width = 94;
                    // Columns are 94, 50 and 360 wide, starting 20 points in. With the detail
                    // section at x 21 they start at 41, 135 and 185 and end at 545, inside the
                    // 612-point page.
                    int col2Width = 50;
                    int col3Width = 360;
                    int col1XStart = sectionSelected.getX() + 20;
                    int col2XStart = col1XStart + col1Width;
                    int col3XStart = col2XStart + col2Width;

                    // Part Number
                    ReportTextItem partNumberHeader = new ReportTextItem("Part Number",
                            8, ReportTextItem.TYPEFACE_BOLD,
                            Layout.Alignment.ALIGN_NORMAL, col1Width,
                            col1XStart, false, false, true);
                    // Column headers are bordered; the quantity and description headers do not add
                    // height because the part number header already did.
                    partNumberHeader.setCoordinates(col1XStart, workingY);
                    if (!roomExistsForHeight(partNumberHeader)) {
                        if(newPageIfNecessary) totalpages++; // incr page
                        workingY = resetYPosition;
                        partNumberHeader.setCoordinates(col1XStart, workingY);
                    }
                    partNumberHeader.setDescription("Parts Column Header");
                    partNumberHeader.setPageNumber(totalpages);
                    sectionSelected.addItem(partNumberHeader, false, true);

                    // Part Quantity
                    ReportTextItem partQuantityHeader = new ReportTextItem("Qty",
                            8, ReportTextItem.TYPEFACE_BOLD,
                            Layout.Alignment.ALIGN_CENTER, col2Width,
                            col2XStart, false, false, true);
                    partQuantityHeader.setDescription("Quantity Column Header");
                    partQuantityHeader.setPageNumber(totalpages);
                    partQuantityHeader.setCoordinates(col2XStart, workingY);
                    sectionSelected.addItem(partQuantityHeader, false, false);

                    // Material Used Description
                    ReportTextItem materialUsedHeader = new ReportTextItem("Material Used",
                            8, ReportTextItem.TYPEFACE_BOLD,
                            Layout.Alignment.ALIGN_NORMAL, col3Width,
                            col3XStart, false, false, true);
                    materialUsedHeader.setDescription("Part Description Column Header");
                    materialUsedHeader.setPageNumber(totalpages);
                    materialUsedHeader.setCoordinates(col3XStart, workingY);
                    sectionSelected.addItem(materialUsedHeader, false, false);

                    // Rows start under the headers, using the description header's height.
                    workingY += materialUsedHeader.getHeight();

                    // This check will tell us when it is time to print a new page
                    // if it is time, then the headers are printed again.
                    int itemTotal = ExportController.this.ticket.getInventory().size();
                    Log.i("TFM", "Total Ticket Inventory Items: " + String.valueOf(itemTotal));
                    int inventoryCount = 0; // track the number of inventory records we've printed
                    for (InventoryItem inventoryItem : ExportController.this.ticket.getInventory()) {
                        inventoryCount++;
                        Log.i("TFM", "Processing ticket inventory record " + String.valueOf(inventoryCount) + " of " + String.valueOf(itemTotal));

                        // Part Number
                        ReportTextItem partNumberHeaderValue = new ReportTextItem(inventoryItem.getName(),
                                8, ReportTextItem.TYPEFACE_DEFAULT,
                                Layout.Alignment.ALIGN_NORMAL, col1Width,
                                col1XStart, true, false, true);
                        // Part numbers use autoSize, so a name wider than 94 points keeps its full
                        // width on one line, and any name gets at least 5.75 points per character:
                        // 20 characters give a 115-point line.
                        partNumberHeaderValue.setCoordinates(col1XStart, workingY);
                        // Only the part number is checked for room; quantity and description
                        // follow it to the same page and y.
                        if (!roomExistsForHeight(partNumberHeaderValue)) {
                            if(newPageIfNecessary) totalpages++; // incr page
                            // All three column headers are repeated at the top of the new page.
                            sectionSelected.addItem(partNumberHeader.clone(col1XStart, resetYPosition, totalpages), false, true);
                            sectionSelected.addItem(partQuantityHeader.clone(col2XStart, resetYPosition, totalpages), false, true);
                            sectionSelected.addItem(materialUsedHeader.clone(col3XStart, resetYPosition, totalpages), false, true);
                            workingY = resetYPosition + partNumberHeader.getHeight();
                            partNumberHeaderValue.setCoordinates(col1XStart, workingY);
                        }
                        partNumberHeaderValue.setDescription("Part Number for item # " + String.valueOf(inventoryCount) + " of " + String.valueOf(itemTotal));
                        partNumberHeaderValue.setPageNumber(totalpages);
                        sectionSelected.addItem(partNumberHeaderValue, false, true);

                        // Part Quantity
                        ReportTextItem partQuantityHeaderValue = new ReportTextItem(String.valueOf(inventoryItem.getQuantity()),
                                8, ReportTextItem.TYPEFACE_DEFAULT,
                                Layout.Alignment.ALIGN_CENTER, col2Width,
                                col2XStart, true, false, true);
                        partQuantityHeaderValue.setDescription("Quantity for item # " + String.valueOf(inventoryCount) + " of " + String.valueOf(itemTotal));
                        partQuantityHeaderValue.setPageNumber(totalpages);
                        partQuantityHeaderValue.setCoordinates(col2XStart, workingY);
                        sectionSelected.addItem(partQuantityHeaderValue, false, false);

                        // Material Used Description
                        ReportTextItem materialUsedHeaderValue = new ReportTextItem(inventoryItem.getDescription(),
                                8, ReportTextItem.TYPEFACE_DEFAULT,
                                Layout.Alignment.ALIGN_NORMAL, col3Width,
                                col3XStart, false, true, true);
                        materialUsedHeaderValue.setDescription("Part Description for item # " + String.valueOf(inventoryCount) + " of " + String.valueOf(itemTotal));
                        materialUsedHeaderValue.setPageNumber(totalpages);
                        materialUsedHeaderValue.setCoordinates(col3XStart, workingY);
                        sectionSelected.addItem(materialUsedHeaderValue, false, false);

                        // The description is a fixed 360-point line that wraps, and the row
                        // advances by the taller of part number and description.
                        workingY += Math.max(partNumberHeaderValue.getHeight(), materialUsedHeaderValue.getHeight());
                    }
                }

                // run this when finished to calculate the size of the final results
                sectionSelected.calculateArea();

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
        }


        /**
         * Lays out the standard header: optional logo, company name and address, title, bordered
         * ticket label and number at the right, ID and location on the left, WO number, ticket
         * type and category on the right, the signature area with signature text, total time, a
         * row of service columns and a row of hour and expense columns. Positions chain from the
         * items above, and detailBeginYPosition is set below the last row.
         */
        public void buildStandardTicketHeader(ReportSection section, String title, boolean showLogo,
                                          Bitmap logo, String label)
         {

        // make these absolute in any case (no continuation across pages)
        try {
            // set the root variables on our end
            setSectionSelected(section);

            // actual X position on the page where we want the label
            int totalAbsX = sectionSelected.getX() + getMarginOffset();
            int logoHeight;
            if(showLogo) {
                if (logo != null) {
                    // A logo that cannot be scaled under 300 by 250 leaves ReportBitmapItem
                    // without an image, so its constructor throws and the header is laid out as if
                    // there were no logo. A 3000 by 2000 logo fails at half (1500 by 1000), a
                    // fifth (600 by 400) and an eighth (375 by 250).
                    try {
                        // add the logo bitmap and reposition
                        ReportBitmapItem practiceLogo = new ReportBitmapItem(ReportBitmapItem.TYPE_LOGO, logo, false);
                        practiceLogo.setCoordinates(sectionSelected.getX() + 2, sectionSelected.getY() + 2);
                        sectionSelected.addItem(practiceLogo, false, true);
                        logoHeight = practiceLogo.getHeight();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        showLogo = false;
                        logoHeight = 0;
                    }
                } else {
                    // there is no logo to display
                    showLogo = false;
                    logoHeight = 0;
                }
            } else {
                logoHeight = 0;
            }

            // The practice name and address sit right of the logo when there is one
            int nameY = sectionSelected.getY() + 10;
            // With a logo the name and address move right of it; without one they start at the
            // 15-point inset.
            int addressX;
            if(showLogo) {
                // With a logo, the name and address start at 29% of the report width: 612 x 0.29
                // rounds to 177, and adding the section x of 6 gives 183. Without a logo they
                // start at the 15-point inset.
                addressX = Math.round(getReportWidth() * 0.29f) + sectionSelected.getX();
            }else {
                addressX = sectionSelected.getX() + getMarginOffset();
            }
            // Company name from the control record, trimmed; controlValuesAreValid has made sure
            // it is not null before any export.
            String practiceName = ExportController.this.control.getName().trim();
            // Name and address are centred across the room from addressX to 4 points short of the
            // page edge: 425 points with a logo, 587 without.
            ReportTextItem practiceNameItem =
                    new ReportTextItem(practiceName, 10, ReportTextItem.TYPEFACE_BOLD,
                            Layout.Alignment.ALIGN_CENTER, 0, addressX, false, true, false, false, false);
            practiceNameItem.setCoordinates(addressX, nameY);
            // Both name and address grow the section's width and height.
            sectionSelected.addItem(practiceNameItem, true, true);
            int addressY = nameY + practiceNameItem.getHeight();

            // create the address item...
            String practiceAddress = ExportController.this.control.getAddress() + "\n" + ExportController.this.control.getCity()
                    + ", " + ExportController.this.control.getState() + " " + ExportController.this.control.getZip() + "\nTel: "
                    + ExportController.this.control.getPhone() + " Fax: "+ ExportController.this.control.getFax();
            // The address has three lines: street; city, state and zip; then phone and fax.
            ReportTextItem practiceAddressItem =
                    new ReportTextItem(practiceAddress, 10, ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER, 0, addressX, false, true, false, false, false);
            practiceAddressItem.setCoordinates(addressX, addressY);
            sectionSelected.addItem(practiceAddressItem, true, true);
            // Without a logo the title goes below the address instead of below the logo, and the
            // section gets 40 more points.
            if(logoHeight == 0) {
                logoHeight = practiceAddressItem.getHeight() + sectionBuffer;
                sectionSelected.incrHeight(sectionBuffer*4);
            }

            // our title element
            int titleY = nameY + logoHeight + sectionBuffer;
            // The title sits at nameY plus the logo or address height plus 10, centred across 602
            // points and underlined.
            ReportTextItem ticketLabel = new ReportTextItem(title,
                    15,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    0,
                    sectionSelected.getX(), true, true, false, true, false);
            ticketLabel.setCoordinates(sectionSelected.getX(), titleY);
            sectionSelected.addItem(ticketLabel, true, true);
            // The ticket label and the left and right columns all start from the title's bottom
            // edge.
            int topOfLogoItems = titleY + ticketLabel.getHeight();

            // this label is only measured to size and place the ticket label drawn below
            int secondLabelWidth = 60;
            // This label is measured only and never added. It fixes the box used by the ticket
            // label and number. With a 612-point report it sits at 612 - 60 - 20 = 532; being
            // bordered, it reports x 534 and width 62.
            int labelsRight = (getReportWidth() - secondLabelWidth - (sectionBuffer * 2));
            ReportTextItem ticketLabel2 = new ReportTextItem(label,
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    secondLabelWidth,
                    labelsRight, false, false, true, false, true);
            ticketLabel2.setCoordinates(labelsRight,
                    topOfLogoItems);

            // our ticket label
            ReportTextItem ticketLabel3 = new ReportTextItem(label,
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    ticketLabel2.getWidth(),
                    sectionSelected.getX(), false, false, true, false, true);
            // The visible label takes the probe's bordered width of 62 and its position; the probe
            // itself is never added or drawn.
            ticketLabel3.setCoordinates(ticketLabel2.getX(),
                    ticketLabel2.getY());
            sectionSelected.addItem(ticketLabel3, false, true);

            // The number sits right under the label in a box of the same width.
            int ticketNumberY = ticketLabel2.getY() + ticketLabel3.getHeight();

            // our ticket/invoice number
            ReportTextItem ticketNumberLabel = new ReportTextItem(String.valueOf(ExportController.this.ticket.getTs_id()),
                    10,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    ticketLabel2.getWidth(),
                    ticketLabel2.getX(),
                    false, false, true, false, false);
            ticketNumberLabel.setCoordinates( ticketLabel2.getX(), ticketNumberY);
            sectionSelected.addItem(ticketNumberLabel, false, true);
            // The ID and WO rows start below the ticket number box.
            int rightTkTopMargin = ticketNumberLabel.getY() + ticketNumberLabel.getHeight();

            // our ticket/invoice label
            ReportTextItem idLabel = new ReportTextItem("ID #",
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    totalAbsX, true, false, false, false, false);
            idLabel.setCoordinates(totalAbsX, rightTkTopMargin);
            sectionSelected.addItem(idLabel, false, true);

            // our ticket/invoice id number
            String idString = "";
            if(ExportController.this.ticket.getAccountId() != null) {
                idString = ExportController.this.ticket.getAccountId();
            }
            ReportTextItem idStringLabel = new ReportTextItem(idString,
                    10,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    totalAbsX, true, false, false, false, false);
            idStringLabel.setCoordinates(totalAbsX + idLabel.getWidth(), rightTkTopMargin);
            sectionSelected.addItem(idStringLabel, false, true);

            // location address
            int locationY = idStringLabel.getY() + idStringLabel.getHeight() + 4;
            ReportTextItem locLabel = new ReportTextItem("Location:",
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    totalAbsX, true, false, false, false, false);
            locLabel.setCoordinates(totalAbsX,
                    locationY);
            sectionSelected.addItem(locLabel, false, true);

            // our ticket/invoice location string
            String locationString = "";
            // Location text only appears when the ticket has an address; prepForReport turns a
            // missing address into an empty one, which leaves this blank.
            if((ExportController.this.ticket.getAddress() != null &&
                    ExportController.this.ticket.getAddress().length() > 0)) {
                locationString = "";
                if(ExportController.this.ticket.getAccountTag() != null) {
                    locationString = ExportController.this.ticket.getAccountTag() + "\n";
                }
                locationString += ExportController.this.ticket.getAddress() + "\n" + ExportController.this.ticket.getCity() + ", "
                        + ExportController.this.ticket.getState() + " " + ExportController.this.ticket.getZip();
            }
            // Location wraps within 250 points, so the block can take several lines and push the
            // signature down.
            ReportTextItem locStringLabel = new ReportTextItem(locationString,
                    10,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                    250,
                    totalAbsX, false, false, false, false, false);
            locStringLabel.setCoordinates(totalAbsX + locLabel.getWidth(), locationY);
            sectionSelected.addItem(locStringLabel, false, true);

            // our order number label
            int woLeft = ticketLabel2.getX() - (ticketLabel2.getWidth() + (sectionBuffer * 5));
            // The right-hand column starts 62 + 50 = 112 points left of the ticket label: 534 -
            // 112 = 422 on Letter.
            ReportTextItem woLabel = new ReportTextItem("WO #",
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    woLeft, true, false, false, false, false);
            woLabel.setCoordinates(woLeft,
                    rightTkTopMargin);
            sectionSelected.addItem(woLabel, false, true);


            // our order number
            String woString = "";
            if(ExportController.this.ticket.getWorkOrder() != null) {
                woString = ExportController.this.ticket.getWorkOrder();
            }
            ReportTextItem woStringLabel = new ReportTextItem(woString,
                    10,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    woLabel.getX() + woLabel.getWidth(), true, false, false, false, false);
            woStringLabel.setCoordinates(woLabel.getX() + woLabel.getWidth(),
                    rightTkTopMargin);
            sectionSelected.addItem(woStringLabel, false, true);

            // our ticket type label
            ReportTextItem ticketTypeLabel = new ReportTextItem("Type of Ticket:",
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    woLeft, true, false, false, false, false);
            ticketTypeLabel.setCoordinates(woLeft, locationY);
            sectionSelected.addItem(ticketTypeLabel, false, true);

            // our ticket type value
            String typeOfTicket = "";
            // Only a job type of 0 has a name here; any other value leaves the type blank.
            if(ExportController.this.ticket.getjType() != null && ExportController.this.ticket.getjType().equals("0")) {
                typeOfTicket = "Maintenance";
            }
            ReportTextItem ticketTypeValue = new ReportTextItem(typeOfTicket,
                    10,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    woStringLabel.getX(), true, false, false, false, false);
            ticketTypeValue.setCoordinates(ticketTypeLabel.getX() + ticketTypeLabel.getWidth(), locationY);
            sectionSelected.addItem(ticketTypeValue, false, true);

            // our category label
            int categoryY = ticketTypeLabel.getY() + ticketTypeLabel.getHeight() + 4;
            ReportTextItem categoryLabel = new ReportTextItem("Category: ",
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    woLeft, true, false, false, false, false);
            categoryLabel.setCoordinates(woLeft, categoryY);
            sectionSelected.addItem(categoryLabel, false, true);

            // our category value
            String category = "";
            if(ExportController.this.ticket.getCategory() != null) {
                category = ExportController.this.ticket.getCategory();
            }
            ReportTextItem categoryValue = new ReportTextItem(category,
                    10,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    woStringLabel.getX(), true, false, false, false, false);
            categoryValue.setCoordinates(categoryLabel.getX() + categoryLabel.getWidth(), categoryY);
            sectionSelected.addItem(categoryValue, false, true);
            sectionSelected.incrHeight(9);

            // our signature label
            int signY = locStringLabel.getY() + locStringLabel.getHeight() + sectionBuffer;
            // The signature label sits 10 points below the location block.
            ReportTextItem signLabel = new ReportTextItem("Customer Signature:",
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    totalAbsX, true, false, false, false, false);
            signLabel.setCoordinates(totalAbsX, signY);
            sectionSelected.addItem(signLabel, false, true);
            int mainOffset = 5;
            signY += mainOffset;

            // scale the signature for our report, and add it
            Bitmap signature = null;
            if(ExportController.this.ticket.getSignature() != null) {
                signature = BitmapFactory.decodeByteArray(ExportController.this.ticket.getSignature(), 0, ExportController.this.ticket.getSignature().length);
            }
            int signatureLeftX = signLabel.getWidth() - 10 + totalAbsX; // tuck the signature slightly under the label
            int height;
            if(signature != null) {
                ReportBitmapItem sig = new ReportBitmapItem(ReportBitmapItem.TYPE_CUSTOMER_SIGNATURE, signature, false);
                sig.setCoordinates(signatureLeftX, signY);
                sectionSelected.addItem(sig, false, true);
                // The recorded signature height is 18 points less than the image; without a
                // signature 100 points of space are kept and added to the section.
                height = sig.getHeight()-18;
            }else{
                height = Math.round(80f) + sectionBuffer*2;
                sectionSelected.incrHeight(height);
            }

            // the total time row sits below the category row
            int totalTimeY = categoryLabel.getY() + categoryLabel.getHeight() + 4;

            // our signature text
            if (ExportController.this.ticket.getSignatureText() != null && ExportController.this.ticket.getSignatureText().length()>0) {
                // Signature text, when present, goes under the signature area and adds 27 points
                // before the service rows.
                ReportTextItem sigTextLabel2 = new ReportTextItem(ExportController.this.ticket.getSignatureText(),
                        10,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_NORMAL,
                        0,
                        totalAbsX, true, true, false, false, false);
                sigTextLabel2.setCoordinates(totalAbsX, signY + height);
                sectionSelected.addItem(sigTextLabel2, false, true);
                height += 27;
            }

            // our total time label
            ReportTextItem tmTypeLabel = new ReportTextItem("Total Time:",
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                    0,
                    woLeft, true, false, false, false, false);
            tmTypeLabel.setCoordinates(woLeft, totalTimeY);
            sectionSelected.addItem(tmTypeLabel, false, true);

            // our total time value
            ReportTextItem totTimeValue = new ReportTextItem(ExportController.this.ticket.getTotalHours(),
                    10,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    0,
                    tmTypeLabel.getX() + tmTypeLabel.getWidth(), true, false, true, false, false);
            totTimeValue.setCoordinates(tmTypeLabel.getX() + tmTypeLabel.getWidth(),
                    totalTimeY);
            // Red applies only to this item's border, because each item creates its own Paint.
            totTimeValue.getBorderPaint().setColor(Color.RED);
            sectionSelected.addItem(totTimeValue, false, true);

            // service summary column labels
            int footerLabelSize = 10;
            String label1 = "Date Serviced";
            String label2 = "Arrival";
            String label3 = "Completed";
            String label4 = "Work Performed By";
            String label5 = "Called In By";

            // The service row starts below the total time row by the signature area height plus
            // 20, so a tall signature moves every row below it down.
            int serviceRowY = totalTimeY + height + sectionBuffer*2;

            // measure the first label and use its width for the narrow columns
            int field1Width = new ReportTextItem(label1,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    70,
                    totalAbsX, true, false, true, false, true).getWidth();

            // The Date Serviced probe asks for 70 points, but autoSize raises it to 13 × 5.75 = 75
            // unless the text measures wider; with border and shading it reports 77, which becomes
            // the width of the first three columns.
            ReportTextItem meal1Label1 = new ReportTextItem(label1,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    field1Width,
                    totalAbsX, true, false, true, false, true);
            // Labels and values are bordered and shaded, and each column starts at the previous
            // value's getX plus the column width, a getX that includes the 2-point offset.
            meal1Label1.setCoordinates(totalAbsX, serviceRowY);
            sectionSelected.addItem(meal1Label1, false, true);

            // The value row sits one label height below the labels.
            int footerLabelSizeY = meal1Label1.getHeight() + serviceRowY;
            String completedDate = "";
            if(ExportController.this.ticket.getCompletedDate() != null) {
                completedDate = ExportController.this.ticket.getCompletedDate();
            }
            ReportTextItem meal1Label1Val = new ReportTextItem(completedDate,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    field1Width,
                    totalAbsX, false, false, true, false, false);
            meal1Label1Val.setCoordinates(totalAbsX, footerLabelSizeY);
            sectionSelected.addItem(meal1Label1Val, false, true);

            ReportTextItem meal1Label2 = new ReportTextItem(label2,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    field1Width,
                    totalAbsX, false, false, true, false, true);
            // With the first value at 21 reading back 23, Arrival starts at 23 + 77 = 100 and
            // Completed at 102 + 77 = 179.
            meal1Label2.setCoordinates(meal1Label1Val.getX() + field1Width, serviceRowY);
            sectionSelected.addItem(meal1Label2, false, false);

            ReportTextItem meal1Label2Val = new ReportTextItem(ExportController.this.ticket.getOnSiteTime(),
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    field1Width,
                    totalAbsX, false, false, true, false, false);
            meal1Label2Val.setCoordinates(meal1Label1Val.getX() + field1Width, footerLabelSizeY);
            sectionSelected.addItem(meal1Label2Val, false, false);

            ReportTextItem meal1Label3 = new ReportTextItem(label3,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    field1Width,
                    totalAbsX, false, false, true, false, true);
            meal1Label3.setCoordinates(meal1Label2Val.getX() + field1Width, serviceRowY);
            sectionSelected.addItem(meal1Label3, false, false);

            ReportTextItem meal1Label3Val = new ReportTextItem(ExportController.this.ticket.getCompletedTime(),
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    field1Width,
                    totalAbsX, false, false, true, false, false);
            meal1Label3Val.setCoordinates(meal1Label2Val.getX() + field1Width, footerLabelSizeY);
            sectionSelected.addItem(meal1Label3Val, false, false);

            // The worker and caller columns are 1.75 times as wide: 77 × 1.75 rounds to 135.
            int field4Width = Math.round(field1Width*1.75f);
            ReportTextItem meal1Label4 = new ReportTextItem(label4,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    field4Width,
                    totalAbsX, false, false, true, false, true);
            // Work Performed By starts at 181 + 77 = 258 when the columns to its left are 77 wide.
            meal1Label4.setCoordinates(meal1Label3Val.getX() + field1Width, serviceRowY);
            sectionSelected.addItem(meal1Label4, false, false);

            ReportTextItem meal1Label4Val = new ReportTextItem(ExportController.this.ticket.getMechName(),
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    field4Width,
                    totalAbsX, false, false, true, false, false);
            meal1Label4Val.setCoordinates(meal1Label3Val.getX() + field1Width, footerLabelSizeY);
            sectionSelected.addItem(meal1Label4Val, false, false);

            ReportTextItem meal1Label5 = new ReportTextItem(label5,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    field4Width,
                    totalAbsX, false, false, true, false, true);
            // Called In By starts at 260 + 135 = 395 in the same case.
            meal1Label5.setCoordinates(meal1Label4Val.getX() + field4Width, serviceRowY);
            sectionSelected.addItem(meal1Label5, false, false);

            ReportTextItem meal1Label5Val = new ReportTextItem(ExportController.this.ticket.getCaller(),
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    field4Width,
                    totalAbsX, false, false, true, false, false);
            meal1Label5Val.setCoordinates(meal1Label4Val.getX() + field4Width, footerLabelSizeY);
            sectionSelected.addItem(meal1Label5Val, false, false);

            // The hours row starts 10 points under the worker value.
            int summaryRowY = footerLabelSizeY + meal1Label4Val.getHeight() + sectionBuffer;

            // hours summary column width
            int DSWidth = new ReportTextItem("Date Serviced",
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    55,
                    totalAbsX, false, false, true, false, false).getWidth();

            // Reg Hrs
            String brkHrsString = String.valueOf(ExportController.this.breakHrs);
            // These columns take their width from a 55-point bordered probe, which reports 57.
            String regHrsLabel = "Reg Hrs";
            String otHrsLabel = "OT Hrs";
            String dtHrsLabel = "DT Hrs";
            String ntHrsLabel = "1.7 Hrs";
            String trvHrsLabel = "Travel Hrs";
            String bkHrsLabel = "Break Hrs";
            String deductLabel = "Total Expenses";

            ReportTextItem regHrsLabelItem = new ReportTextItem(regHrsLabel,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, true);
            regHrsLabelItem.setCoordinates(totalAbsX, summaryRowY);
            sectionSelected.addItem(regHrsLabelItem, false, true);
            int summaryValueY = regHrsLabelItem.getHeight() + summaryRowY;

            // Labour hours already have the break deducted by getTicketBreakHours.
            ReportTextItem regHrsLabelItemVal = new ReportTextItem(ExportController.this.ticket.getLaborHours(),
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, false);
            regHrsLabelItemVal.setCoordinates(totalAbsX, summaryValueY);
            sectionSelected.addItem(regHrsLabelItemVal, false, true);

            // OT Hrs
            ReportTextItem otHrsLabelItem = new ReportTextItem(otHrsLabel,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, true);
            otHrsLabelItem.setCoordinates(regHrsLabelItem.getX() + DSWidth, summaryRowY);
            sectionSelected.addItem(otHrsLabelItem, false, false);

            // Overtime also has the break deducted when labour was zero and the break came off
            // overtime.
            ReportTextItem otHrsLabelItemVal = new ReportTextItem(ExportController.this.ticket.getOvertime(),
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, false);
            otHrsLabelItemVal.setCoordinates(regHrsLabelItem.getX() + DSWidth, summaryValueY);
            sectionSelected.addItem(otHrsLabelItemVal, false, false);

            // nt Hrs
            ReportTextItem ntHrsLabelItem = new ReportTextItem(ntHrsLabel,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, true);
            ntHrsLabelItem.setCoordinates(otHrsLabelItem.getX() + DSWidth, summaryRowY);
            sectionSelected.addItem(ntHrsLabelItem, false, false);

            ReportTextItem ntHrsLabelItemVal = new ReportTextItem(ExportController.this.ticket.getNtTime(),
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, false);
            ntHrsLabelItemVal.setCoordinates(otHrsLabelItem.getX() + DSWidth, summaryValueY);
            sectionSelected.addItem(ntHrsLabelItemVal, false, false);

            // DT Hrs
            ReportTextItem dtHrsLabelItem = new ReportTextItem(dtHrsLabel,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, true);
            dtHrsLabelItem.setCoordinates(ntHrsLabelItem.getX() + DSWidth, summaryRowY);
            sectionSelected.addItem(dtHrsLabelItem, false, false);

            ReportTextItem dtHrsLabelItemVal = new ReportTextItem(ExportController.this.ticket.getDoubleTime(),
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, false);
            dtHrsLabelItemVal.setCoordinates(ntHrsLabelItem.getX() + DSWidth, summaryValueY);
            sectionSelected.addItem(dtHrsLabelItemVal, false, false);

            // travel hrs
            ReportTextItem trvHrsLabelItem = new ReportTextItem(trvHrsLabel,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, true);
            trvHrsLabelItem.setCoordinates(dtHrsLabelItem.getX() + DSWidth, summaryRowY);
            sectionSelected.addItem(trvHrsLabelItem, false, false);

            ReportTextItem trvHrsLabelItemVal = new ReportTextItem(ExportController.this.ticket.getTravelHours(),
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    DSWidth,
                    totalAbsX, false, false, true, false, false);
            trvHrsLabelItemVal.setCoordinates(dtHrsLabelItem.getX() + DSWidth, summaryValueY);
            sectionSelected.addItem(trvHrsLabelItemVal, false, false);
            // Expenses follow the last hours column drawn: travel, or break when present.
            int currentSummStart = trvHrsLabelItem.getX();

            // break hrs
            if(!brkHrsString.equals("0.0")) {
                // The break column appears only when breakHrs is not zero, since
                // String.valueOf(0f) gives 0.0.
                ReportTextItem breakHrsLabelItem = new ReportTextItem(bkHrsLabel,
                        footerLabelSize,
                        ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                        DSWidth,
                        totalAbsX, false, false, true, false, true);
                breakHrsLabelItem.setCoordinates(trvHrsLabelItem.getX() + DSWidth, summaryRowY);
                sectionSelected.addItem(breakHrsLabelItem, false, false);

                ReportTextItem breakHrsLabelItemVal = new ReportTextItem(brkHrsString,
                        footerLabelSize,
                        ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                        DSWidth,
                        totalAbsX, false, false, true, false, false);
                breakHrsLabelItemVal.setCoordinates(trvHrsLabelItem.getX() + DSWidth, summaryValueY);
                sectionSelected.addItem(breakHrsLabelItemVal, false, false);
                currentSummStart = breakHrsLabelItem.getX();
            }

            // expense
            int expenseWidth = Math.round(DSWidth*1.8f);
            // The expense column is 1.8 times the hours width: 57 × 1.8 rounds to 103.
            ReportTextItem expenseLabelItem = new ReportTextItem(deductLabel,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_CENTER,
                    expenseWidth,
                    totalAbsX, false, false, true, false, true);
            // With 57-point columns the hours labels start at 21, 80, 139, 198 and 257; expenses
            // then start at 316, or at 375 when the break column is shown.
            int expenseX = currentSummStart + DSWidth;
            expenseLabelItem.setCoordinates(expenseX, summaryRowY);
            sectionSelected.addItem(expenseLabelItem, false, false);

            float totalExpenseAmt = TSFunction.getTicketExpenses(ExportController.this.ticket, ExportController.this.context);
            // Grouped currency format with two decimals, so 1234.5 prints as $1,234.50 and 0 as
            // $0.00.
            DecimalFormat df2 = new DecimalFormat("$##,###,###,##0.00");
            String expenseVal = df2.format(totalExpenseAmt);
            ReportTextItem expenseLabelItemVal = new ReportTextItem(expenseVal,
                    footerLabelSize,
                    ReportTextItem.TYPEFACE_DEFAULT, Layout.Alignment.ALIGN_CENTER,
                    expenseWidth,
                    totalAbsX, false, false, true, false, false);
            expenseLabelItemVal.setCoordinates(expenseX, summaryValueY);
            sectionSelected.addItem(expenseLabelItemVal, false, false);

            // add the next section's start
            report.setDetailBeginYPosition(summaryValueY + expenseLabelItem.getHeight() + (sectionBuffer*2));

            // run this when finished to calculate the sections overall dimensions
            sectionSelected.calculateArea();

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
            LogManager.insertLog("buildStandardTicketHeader(ExportController)",
                    e.getMessage(),
                    TFM3App.getLastActivity());
        }
    }



    /**
     * Lays out the standard footer: a printed-on date and time line at the section's left edge, 10
     * points below the footer start. It follows the same measure-then-build sequence as the custom
     * footer, but the final footerBeginYPosition leaves 20 points below the footer instead of 4.
     */
    public void buildStandardTicketFooter(ReportSection section, boolean withPrintedOn, boolean useCurrentPageForPlacement) {

            // make these absolute in any case (no continuation across pages)
            try {

                // set the root variables on our end
                setSectionSelected(section);
                if (useCurrentPageForPlacement) {
                    footerBeginYPosition = pageHeight / 2;
                }
                int workingY = footerBeginYPosition + sectionBuffer;

                if(withPrintedOn) {
                    // The label and the date-time both add their heights, which together with the
                    // 20 points below make up the height the measuring pass subtracts.
                    ReportTextItem pageNumberBuilder = new ReportTextItem("Printed On Date:",
                            6,
                            ReportTextItem.TYPEFACE_BOLD, Layout.Alignment.ALIGN_NORMAL,
                            0,
                            sectionSelected.getX(), true, false, false, false, false);
                    sectionSelected.addItem(pageNumberBuilder, false, true);
                    pageNumberBuilder.setCoordinates(sectionSelected.getX(), workingY);

                    ReportTextItem dTimeStr = new ReportTextItem(
                            TSFunction.getCurrentDateTime(ExportController.this.context)
                            , 6
                            , ReportTextItem.TYPEFACE_DEFAULT
                            , Layout.Alignment.ALIGN_NORMAL
                            , 0
                            , sectionSelected.getX()
                            , true
                            , false
                            , false
                            , false
                            , false);

                    sectionSelected.addItem(dTimeStr, false, true);
                    dTimeStr.setCoordinates(sectionSelected.getX() + pageNumberBuilder.getWidth(), workingY);
                }

                sectionSelected.incrHeight(sectionBuffer *2);
                // If the section height ends at 36, the footer starts at 792 - 36 - 20 = 736 and
                // detail lines must end at or above that.
                if (useCurrentPageForPlacement) {
                    // drop in a section height again after everything is built and set the footer's position
                    report.setFooterBeginYPosition(pageHeight - sectionSelected.getHeight() - (sectionBuffer*2));
                }

            }catch (Exception e) {
                Log.e("TFM", e.getMessage());
                LogManager.insertLog("buildStandardTicketFooter(ExportController)",
                        e.getMessage(),
                        TFM3App.getLastActivity());

            }
        }

    /**
     * Lays out the standard detail: an optional unit line, an optional unit group list from the
     * database, then scope of work, resolution, free-text parts and the inventory table.
     * Pagination follows the same rules as the custom detail: each line is checked against the
     * footer start and moved to the section's top y on a new page when it does not fit.
     */
    public void buildStandardTicketDetail(ReportSection section, String sowHeading, String resolutionHeading, boolean newPageIfNecessary) {

        try {
            setSectionSelected(section);
            int resetYPosition = sectionSelected.getY();
            int workingY = sectionSelected.getY();

            // The unit block appears only when the ticket names a unit; after prepForReport a
            // missing unit is empty.
            if (ExportController.this.ticket.getUnit().length() > 0) {
                // name label
                ReportTextItem unitLabel = new ReportTextItem("Unit",
                        8, ReportTextItem.TYPEFACE_BOLD,
                        Layout.Alignment.ALIGN_NORMAL, 0,
                        sectionSelected.getX(), false, true, false, false, false);
                unitLabel.setDescription("Unit Label");
                unitLabel.setCoordinates(sectionSelected.getX(), workingY);
                unitLabel.setPageNumber(totalpages);
                sectionSelected.addItem(unitLabel, false, true);
                workingY += unitLabel.getHeight();

                String unitValueTemp = "";
                // The value text is empty unless there is a description or serial; with a serial
                // it always includes the description part, even when that is empty, as in X1:
                // Serial Number: 77.
                if (ExportController.this.ticket.getUnitDescr().length() > 0) {
                    unitValueTemp = ExportController.this.ticket.getUnit() + ": " + ExportController.this.ticket.getUnitDescr();
                }
                if (ExportController.this.ticket.getUnitSerial().length() > 0) {
                    unitValueTemp = ExportController.this.ticket.getUnit() + ": " + ExportController.this.ticket.getUnitDescr() +
                            " Serial Number: " + ExportController.this.ticket.getUnitSerial();
                }
                ReportTextItem unitValue = new ReportTextItem(unitValueTemp,
                        8, ReportTextItem.TYPEFACE_DEFAULT,
                        Layout.Alignment.ALIGN_NORMAL, 0,
                        sectionSelected.getX(), false, true, false);
                unitValue.setCoordinates(sectionSelected.getX(), workingY);
                unitValue.setDescription("Unit Info");
                unitValue.setPageNumber(totalpages);
                sectionSelected.addItem(unitValue, false, true);
                workingY += unitValue.getHeight();
                workingY += paragraphBuffer;
            }

            // Unit group lines are placed without a room check and with no paragraph gap between
            // them.
            if(ExportController.this.ticket.getUnitGroup().length() > 0) {
                // name label
                ReportTextItem unitLabel = new ReportTextItem("Unit Group",
                        8, ReportTextItem.TYPEFACE_BOLD,
                        Layout.Alignment.ALIGN_NORMAL, 0,
                        sectionSelected.getX(), false, true, false, false, false);
                unitLabel.setDescription("Unit Group label");
                unitLabel.setCoordinates(sectionSelected.getX(), workingY);
                unitLabel.setPageNumber(totalpages);
                sectionSelected.addItem(unitLabel, false, true);
                workingY += unitLabel.getHeight();

                // Units are fetched by account id and group name every time the detail is built.
                List<Unit> units = TFM3App.getDB().getUnitsByGroup(ExportController.this.ticket.getAccountId(), ExportController.this.ticket.getUnitGroup());
                if(units.size() > 0) {
                    for (Unit unit : units) {

                        String unitTemp = "";
                        // A serial, when present, is appended in parentheses, as in U7 Pump
                        // (S100).
                        if (unit.getSerial().length() > 0) {
                            unitTemp = unit.getUnitID() + " " + unit.getDescription() + " (" + unit.getSerial() + ")";
                        } else {
                            unitTemp = unit.getUnitID() + " " + unit.getDescription();
                        }
                        ReportTextItem unitValue = new ReportTextItem(unitTemp,
                                8, ReportTextItem.TYPEFACE_DEFAULT,
                                Layout.Alignment.ALIGN_NORMAL, 0,
                                sectionSelected.getX(), false, true, false);
                        unitValue.setCoordinates(sectionSelected.getX(), workingY);
                        unitValue.setDescription("Unit Info");
                        unitValue.setPageNumber(totalpages);
                        sectionSelected.addItem(unitValue, false, true);
                        workingY += unitValue.getHeight();
                    }
                }
            }

            // name label
            ReportTextItem sowLabel = new ReportTextItem(sowHeading,
                    8, ReportTextItem.TYPEFACE_BOLD,
                    Layout.Alignment.ALIGN_NORMAL, 0,
                    sectionSelected.getX(), false, true, false, false, false);
            sowLabel.setDescription("SOW Label");
            sowLabel.setCoordinates(sectionSelected.getX(), workingY);
            sowLabel.setPageNumber(totalpages);
            sectionSelected.addItem(sowLabel, false, true);
            workingY += sowLabel.getHeight();

            // write out work/line at a time
            String[] sowLines = ExportController.this.ticket.getScopeOfWork().split("\n");
            for (int i=0; i < sowLines.length; i++) {
                ReportTextItem sowValue = new ReportTextItem(
                        sowLines[i], 8,
                        ReportTextItem.TYPEFACE_DEFAULT,
                        Layout.Alignment.ALIGN_NORMAL, 0,
                        sectionSelected.getX(), false, true, false);
                sowValue.setCoordinates(sectionSelected.getX(), workingY);

                // check for space
                if (!roomExistsForHeight(sowValue)) {
                    // Same overflow rule as the custom detail: the page count goes up, the heading
                    // repeats at the section top and the line moves under it.
                    if(newPageIfNecessary) totalpages++; // incr page
                    sectionSelected.addItem(sowLabel.clone(sectionSelected.getX(), resetYPosition, totalpages), false, true);
                    workingY = resetYPosition + sowLabel.getHeight();
                    sowValue.setCoordinates(sectionSelected.getX(), workingY);
                }

                // still here...
                sowValue.setDescription("Scope of Work");
                sowValue.setPageNumber(totalpages);
                sectionSelected.addItem(sowValue, false, true);
                workingY += sowValue.getHeight();
                workingY += paragraphBuffer;
            }
            workingY += sectionBuffer;

            // name label
            ReportTextItem resolutionLabel = new ReportTextItem(resolutionHeading,
                    8, ReportTextItem.TYPEFACE_BOLD,
                    Layout.Alignment.ALIGN_NORMAL, 0,
                    sectionSelected.getX(), false, true, false);
            resolutionLabel.setCoordinates(sectionSelected.getX(), workingY);
            if (!roomExistsForHeight(resolutionLabel)) {
                if(newPageIfNecessary) totalpages++; // incr page
                workingY = resetYPosition;
                resolutionLabel.setCoordinates(sectionSelected.getX(), workingY);
            }
            resolutionLabel.setDescription("Resolution Label");
            resolutionLabel.setPageNumber(totalpages);
            sectionSelected.addItem(resolutionLabel, false, true);
            workingY += resolutionLabel.getHeight();

            // write out line at a time
            String[] resolutionLines = ExportController.this.ticket.getResolution().split("\n");
            for (int i=0; i < resolutionLines.length; i++) {
                ReportTextItem resolutionValue = new ReportTextItem(
                        resolutionLines[i], 8,
                        ReportTextItem.TYPEFACE_DEFAULT,
                        Layout.Alignment.ALIGN_NORMAL, 0,
                        sectionSelected.getX(), false, true, false);
                resolutionValue.setCoordinates(sectionSelected.getX(), workingY);

                // check for space
                if (!roomExistsForHeight(resolutionValue)) {
                    if(newPageIfNecessary) totalpages++; // incr page
                    sectionSelected.addItem(resolutionLabel.clone(sectionSelected.getX(), resetYPosition, totalpages), false, true);
                    workingY = resetYPosition + resolutionLabel.getHeight();
                    resolutionValue.setCoordinates(sectionSelected.getX(), workingY);
                }

                // still here...
                resolutionValue.setDescription("Resolution");
                resolutionValue.setPageNumber(totalpages);
                sectionSelected.addItem(resolutionValue, false, true);
                workingY += resolutionValue.getHeight();
                workingY += paragraphBuffer;
            }
            workingY += sectionBuffer;

            boolean partsUsedPrinted = false;
            if (ExportController.this.ticket.getPartsUsed().length() > 0) {
                String[] partsUsedLines = ExportController.this.ticket.getPartsUsed().split("\n");

                // name label
                ReportTextItem partsUsedLabel = new ReportTextItem("Parts: ",
                        8, ReportTextItem.TYPEFACE_BOLD,
                        Layout.Alignment.ALIGN_NORMAL, 0,
                        sectionSelected.getX(), false, true, false);
                partsUsedLabel.setCoordinates(sectionSelected.getX(), workingY);
                if (!roomExistsForHeight(partsUsedLabel)) {
                    if(newPageIfNecessary) totalpages++; // incr page
                    workingY = resetYPosition;
                    partsUsedLabel.setCoordinates(sectionSelected.getX(), workingY);
                }
                partsUsedLabel.setDescription("Parts Used Label");
                partsUsedLabel.setPageNumber(totalpages);
                sectionSelected.addItem(partsUsedLabel, false, true);
                workingY += partsUsedLabel.getHeight();

                // write out line at a time
                for (int i = 0; i < partsUsedLines.length; i++) {
                    ReportTextItem partsUsedValue = new ReportTextItem(
                            partsUsedLines[i], 8,
                            ReportTextItem.TYPEFACE_DEFAULT,
                            Layout.Alignment.ALIGN_NORMAL, 0,
                            sectionSelected.getX(), false, true, false);
                    partsUsedValue.setCoordinates(sectionSelected.getX(), workingY);

                    // check for space
                    if (!roomExistsForHeight(partsUsedValue)) {
                        if(newPageIfNecessary) totalpages++; // incr page
                        sectionSelected.addItem(partsUsedLabel.clone(sectionSelected.getX(), resetYPosition, totalpages), false, true);
                        workingY = resetYPosition + partsUsedLabel.getHeight();
                        partsUsedValue.setCoordinates(sectionSelected.getX(), workingY);
                    }

                    // still here...
                    partsUsedValue.setDescription("Parts Used");
                    partsUsedValue.setPageNumber(totalpages);
                    sectionSelected.addItem(partsUsedValue, false, true);
                    workingY += partsUsedValue.getHeight();
                    workingY += paragraphBuffer;
                }
                workingY += sectionBuffer;
                partsUsedPrinted = true;
            }

            // retrieve the ticket's inventory items, from the history table for historical tickets
            if (ExportController.this.ticket.isHistorical()) {
                // Inventory is reloaded from the database on each build, as in the custom detail.
                ExportController.this.ticket.setInventory(TFM3App.getDB().getTicketHistoryInventory(ExportController.this.ticket.getTs_id()));
            } else {
                ExportController.this.ticket.setInventory(TFM3App.getDB().getTicketInventory(ExportController.this.ticket.getTs_id()));
            }
            if (ExportController.this.ticket.getInventory().size() > 0) {
                if(!(partsUsedPrinted)) {

                    // name label
                    ReportTextItem sheetLabel = new ReportTextItem("Parts: ",
                            8, ReportTextItem.TYPEFACE_BOLD,
                            Layout.Alignment.ALIGN_NORMAL, 0,
                            sectionSelected.getX(), false, true, false);
                    sheetLabel.setCoordinates(sectionSelected.getX(), workingY);
                    if (!roomExistsForHeight(sheetLabel)) {
                        if(newPageIfNecessary) totalpages++; // incr page
                        workingY = resetYPosition;
                        sheetLabel.setCoordinates(sectionSelected.getX(), workingY);
                    }
                    sheetLabel.setDescription("Parts Super Header (No Parts Used Header)");
                    sheetLabel.setPageNumber(totalpages);
                    sectionSelected.addItem(sheetLabel, false, true);
                    workingY += sheetLabel.getHeight();
                }

                // Create the headers: Part Number, QTY, and Material Used
                int col1Width = 94;
                int col2Width = 50;
                int col3Width = 360;
                int col1XStart = sectionSelected.getX() + 20;
                int col2XStart = col1XStart + col1Width;
                int col3XStart = col2XStart + col2Width;

                // Part Number
                ReportTextItem partNumberHeader = new ReportTextItem("Part Number",
                        8, ReportTextItem.TYPEFACE_BOLD,
                        Layout.Alignment.ALIGN_NORMAL, col1Width,
                        col1XStart, false, false, true);
                partNumberHeader.setCoordinates(col1XStart, workingY);
                if (!roomExistsForHeight(partNumberHeader)) {
                    if(newPageIfNecessary) totalpages++; // incr page
                    workingY = resetYPosition;
                    partNumberHeader.setCoordinates(col1XStart, workingY);
                }
                partNumberHeader.setDescription("Parts Column Header");
                partNumberHeader.setPageNumber(totalpages);
                sectionSelected.addItem(partNumberHeader, false, true);

                // Part Quantity
                ReportTextItem partQuantityHeader = new ReportTextItem("Qty",
                        8, ReportTextItem.TYPEFACE_BOLD,
                        Layout.Alignment.ALIGN_CENTER, col2Width,
                        col2XStart, false, false, true);
                partQuantityHeader.setDescription("Quantity Column Header");
                partQuantityHeader.setPageNumber(totalpages);
                partQuantityHeader.setCoordinates(col2XStart, workingY);
                sectionSelected.addItem(partQuantityHeader, false, false);

                // Material Used Description
                ReportTextItem materialUsedHeader = new ReportTextItem("Material Used",
                        8, ReportTextItem.TYPEFACE_BOLD,
                        Layout.Alignment.ALIGN_NORMAL, col3Width,
                        col3XStart, false, false, true);
                materialUsedHeader.setDescription("Part Description Column Header");
                materialUsedHeader.setPageNumber(totalpages);
                materialUsedHeader.setCoordinates(col3XStart, workingY);
                sectionSelected.addItem(materialUsedHeader, false, false);

                workingY += materialUsedHeader.getHeight();

                // This check will tell us when it is time to print a new page
                // if it is time, then the headers are printed again.
                int itemTotal = ExportController.this.ticket.getInventory().size();
                Log.i("TFM", "Total Ticket Inventory Items: " + String.valueOf(itemTotal));
                int inventoryCount = 0; // track the number of inventory records we've printed
                for (InventoryItem inventoryItem : ExportController.this.ticket.getInventory()) {
                    inventoryCount++;
                    Log.i("TFM", "Processing ticket inventory record " + String.valueOf(inventoryCount) + " of " + String.valueOf(itemTotal));

                    // Part Number
                    ReportTextItem partNumberHeaderValue = new ReportTextItem(inventoryItem.getName(),
                            8, ReportTextItem.TYPEFACE_DEFAULT,
                            Layout.Alignment.ALIGN_NORMAL, col1Width,
                            col1XStart, true, false, true);
                    partNumberHeaderValue.setCoordinates(col1XStart, workingY);
                    // Only the part number decides the page break; the other two cells of the row
                    // follow it.
                    if (!roomExistsForHeight(partNumberHeaderValue)) {
                        if(newPageIfNecessary) totalpages++; // incr page
                        sectionSelected.addItem(partNumberHeader.clone(col1XStart, resetYPosition, totalpages), false, true);
                        sectionSelected.addItem(partQuantityHeader.clone(col2XStart, resetYPosition, totalpages), false, true);
                        sectionSelected.addItem(materialUsedHeader.clone(col3XStart, resetYPosition, totalpages), false, true);
                        workingY = resetYPosition + partNumberHeader.getHeight();
                        partNumberHeaderValue.setCoordinates(col1XStart, workingY);
                    }
                    partNumberHeaderValue.setDescription("Part Number for item # " + String.valueOf(inventoryCount) + " of " + String.valueOf(itemTotal));
                    partNumberHeaderValue.setPageNumber(totalpages);
                    sectionSelected.addItem(partNumberHeaderValue, false, true);

                    // Part Quantity
                    ReportTextItem partQuantityHeaderValue = new ReportTextItem(String.valueOf(inventoryItem.getQuantity()),
                            8, ReportTextItem.TYPEFACE_DEFAULT,
                            Layout.Alignment.ALIGN_CENTER, col2Width,
                            col2XStart, true, false, true);
                    partQuantityHeaderValue.setDescription("Quantity for item # " + String.valueOf(inventoryCount) + " of " + String.valueOf(itemTotal));
                    partQuantityHeaderValue.setPageNumber(totalpages);
                    partQuantityHeaderValue.setCoordinates(col2XStart, workingY);
                    sectionSelected.addItem(partQuantityHeaderValue, false, false);

                    // Material Used Description
                    ReportTextItem materialUsedHeaderValue = new ReportTextItem(inventoryItem.getDescription(),
                            8, ReportTextItem.TYPEFACE_DEFAULT,
                            Layout.Alignment.ALIGN_NORMAL, col3Width,
                            col3XStart, false, true, true);
                    materialUsedHeaderValue.setDescription("Part Description for item # " + String.valueOf(inventoryCount) + " of " + String.valueOf(itemTotal));
                    materialUsedHeaderValue.setPageNumber(totalpages);
                    materialUsedHeaderValue.setCoordinates(col3XStart, workingY);
                    sectionSelected.addItem(materialUsedHeaderValue, false, false);

                    // The row height is the taller of part number and description; the quantity
                    // cell is a single line.
                    workingY += Math.max(partNumberHeaderValue.getHeight(), materialUsedHeaderValue.getHeight());
                }
            }

            // run this when finished to calculate the size of the final results
            sectionSelected.calculateArea();

        } catch (Exception e) {
            Log.e("TFM", e.getMessage());
            LogManager.insertLog("buildStandardTicketDetail(ExportController)",
                    e.getMessage(),
                    TFM3App.getLastActivity());
        }
    }

        /**
         * True when the item's bottom edge is at or above footerBeginYPosition. With the footer at
         * 736, an item at y 725 that is 11 high ends at 736 and fits; at y 726 it does not. An
         * exception gives false, which the builders treat as no room.
         */
        private boolean roomExistsForHeight(ReportItem item) {
            boolean result = false;
            try {
                // getY includes the 2-point offset for bordered or shaded items, so their bottom
                // counts 2 points lower.
                int bottomY = item.getY() + item.getHeight();
                if (bottomY <= report.getFooterBeginYPosition()) {
                    result = true;
                }
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return result;
        }

        /**
         * Builds a new label each time, such as 2 of 3, from the selected page's number and
         * totalpages; a single-page report gets empty text.
         */
        private ReportTextItem getPageNumberTextItem() {

            String pageNumberText = "";
            if (ExportController.this.totalpages > 1) {
                int pg = getPageNumber();
                pageNumberText = String.valueOf(pg + " of " + String.valueOf(ExportController.this.totalpages));
            }
            this.pageNumberItem = new ReportTextItem(pageNumberText,
                    8,
                    ReportTextItem.TYPEFACE_DEFAULT,
                    Layout.Alignment.ALIGN_CENTER,
                    0,
                    0, false, true, false, false, false);

            return this.pageNumberItem;
        }

        /**
         * Built once from the app_version string resource and reused on every page, at 7 points
         * and right-aligned.
         */
        private ReportTextItem getRevisionNumberTextItem() {
            if(this.revisionNumberItem == null) {
                String revPageNumberText = "TFM Rev" + ExportController.this.context.getResources().getString(R.string.app_version) + " ";
                this.revisionNumberItem = new ReportTextItem(revPageNumberText,
                        7,
                        ReportTextItem.TYPEFACE_DEFAULT,
                        Layout.Alignment.ALIGN_OPPOSITE,
                        0,
                        0, false, true, false, false, false);
            }
            return this.revisionNumberItem;
        }

        /**
         * Draws one item according to its type and marks it drawn. Text is drawn at a translated
         * origin so its layout and background rectangle use item-relative coordinates, while
         * bitmaps and graphics use page coordinates directly.
         */
        private void drawToCanvas(ReportItem reportItem) {

        try {
            // draw the report items that exist on the current section, if any
            if (reportItem instanceof ReportTextItem) {
                ReportTextItem textItem = (ReportTextItem)reportItem;
                // The save here and the restore in finally keep each translation from carrying
                // over to the next item, even when drawing throws.
                getCanvas().save();
                try {
                    // getX and getY include the 2-point offset for bordered or shaded items.
                    getCanvas().translate(reportItem.getX(), reportItem.getY());

                    // The background rectangle is item-relative, so it is drawn after the
                    // translate.
                    RectF bgrdRectF = new RectF(reportItem.getBackgroundArea());
                    if(reportItem.isGrayShaded()) {
                        getCanvas().drawRect(bgrdRectF, reportItem.getFillPaint());
                    }
                    if(reportItem.hasBorder()) {
                        getCanvas().drawRect(bgrdRectF, reportItem.getBorderPaint());
                    }
                    textItem.getLayout().draw(getCanvas());
                } finally {
                    getCanvas().restore();
                }
                reportItem.setDrawnToCanvas(true);
            }else if(reportItem instanceof ReportBitmapItem) {
                ReportBitmapItem bitmapItem = (ReportBitmapItem)reportItem;
                // Bitmaps are drawn from the resized image with the item's own paint.
                getCanvas().drawBitmap(bitmapItem.getImage(),
                        bitmapItem.getX(),
                        bitmapItem.getY(),
                        bitmapItem.getPaint());
                reportItem.setDrawnToCanvas(true);
            }else if(reportItem instanceof ReportGraphicItem) {
                ReportGraphicItem graphicItem = (ReportGraphicItem)reportItem;
                RectF rectF = new RectF(graphicItem.getArea());
                // Rounded types use padding as both corner radii; an unknown type draws nothing
                // but is still marked drawn.
                switch(graphicItem.getGraphicType()) {
                    case ReportGraphicItem.TYPE_EMPTY_BOX:
                        getCanvas().drawRect(rectF, reportItem.getBorderPaint());
                        break;
                    case ReportGraphicItem.TYPE_EMPTY_BOX_ROUNDED:
                        getCanvas().drawRoundRect(rectF, graphicItem.getPadding(), graphicItem.getPadding(), reportItem.getBorderPaint());
                        break;
                    case ReportGraphicItem.TYPE_SHADED_BOX:
                        getCanvas().drawRect(rectF, reportItem.getFillPaint());
                        break;
                    case ReportGraphicItem.TYPE_SHADED_BOX_ROUNDED:
                        getCanvas().drawRoundRect(rectF, graphicItem.getPadding(), graphicItem.getPadding(), reportItem.getFillPaint());
                        break;
                }
                reportItem.setDrawnToCanvas(true);
            }
        }catch (Exception e) {
            Log.e("TFM", e.getMessage());
        }
    }


       /*****************************************************
     * Properties
     */

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isDrawnToCanvas() {
            return drawnToCanvas;
        }

        public void setDrawnToCanvas(boolean drawnToCanvas) {
            this.drawnToCanvas = drawnToCanvas;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public ReportSection getSelectedSection() {
            return sectionSelected;
        }

        /**
         * Stores the section's list index as its position, stamps it with the current page number
         * and makes it the selected section for the build calls that follow.
         */
        public void addSection(ReportSection newSection) {
            sections.add(newSection);
            newSection.setPosition(sections.indexOf(newSection));
            newSection.setPageNumber(this.getPageNumber());
            sectionSelected = newSection;
        }

        /**
         * Removes the items and resets the drawn flag; width and height are kept, so a rebuild
         * adds to the earlier totals.
         */
        public void clearSection(ReportSection section) {
            try {
                section.items.clear();
                section.setDrawnToCanvas(false);
            }catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }

        }

        /**
         * Selects by index; an index past the end throws inside get, is logged, and leaves the
         * selection unchanged.
         */
        public void setSectionSelected(int position) {
            try {
                if(position <= sections.size()) {
                    ReportSection ps = sections.get(position);
                    this.sectionSelected = ps;
                }
            }catch (Exception e){
                Log.e("TFM", e.getMessage());
            }
        }

        /**
         * A section not in the list has index -1, so get throws and the selection stays as it was.
         */
        public void setSectionSelected(ReportSection section) {
            try {
                int position = sections.indexOf(section);
                ReportSection ps = sections.get(position);
                this.sectionSelected = ps;
            }catch (Exception e){
                Log.e("TFM", e.getMessage());
            }
        }

        public void removeSection(ReportSection section) {
            sections.remove(section);
        }

        public Page getSelectedPage() {
            return pageSelected;
        }

        /**
         * Drawing goes to the selected page's canvas; calling this before any page is added throws
         * a NullPointerException.
         */
        public Canvas getCanvas() {
            return pageSelected.getCanvas();
        }

        /**
         * Appends and selects the page, so it becomes the page drawn on and the one getPageNumber
         * reports.
         */
        public void addPage(Page newPage) {
            pages.add(newPage);
            pageSelected = newPage;
        }

        /**
         * Selects a page by index; errors are ignored.
         */
        public void setPageSelected(int position) {
            try {
                if(position <= pages.size()) {
                    Page ps = pages.get(position);
                    this.pageSelected = ps;
                }
            }catch (Exception ex) {

            }
        }

        /**
         * One-based page number from the selected page's list position, or 1 before any page
         * exists. During the measuring pass it stays 1, which is what sections are stamped with.
         */
        public int getPageNumber() {
            int result = 1;
            try {
                if (pageSelected != null) {
                    result = pages.indexOf(pageSelected)+1;
                }
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return result;
        }

        public void removePage(Page page) {
            pages.remove(page);
        }

        public boolean isFirstPage() {
            boolean result = false;
            try {
                if (pages.indexOf(pageSelected) == 0) {
                    result = true;
                }
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return result;
        }

        public boolean isLastPage() {
            boolean result = false;
            try {
                if (pages.indexOf(pageSelected) == (pages.size()-1)) {
                    result = true;
                }
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return result;
        }

        /*****************************************************
         * Properties
         */

        public int getReportWidth() {
            return width;
        }

        public void setReportWidth(int width) {
            this.width = width;
        }

        public void incrWidth(int amount) {
            this.width += amount;
        }

        public void decrWidth(int amount) {
            this.width -= amount;
        }

        public int getReportHeight() {
            return height;
        }

        public void setReportHeight(int height) {
            this.height = height;
        }

        public void incrHeight(int amount) {
            this.height += amount;
        }

        public void decrHeight(int amount) {
            this.height -= amount;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void incrX(int amount) {
            this.x += amount;
        }

        public void decrX(int amount) {
            this.x -= amount;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void incrY(int amount) {
            this.y += amount;
        }

        public void decrY(int amount) {
            this.y -= amount;
        }

        private boolean isFullyRendered() {
            return false;
        }

        /**
         * Variable for identifying an spot on the report where a change
         * in detail information begins.
         *
         * @return int var
         */
        public int getDetailBeginYPosition() {
            return detailBeginYPosition;
        }

        public void setDetailBeginYPosition(int detailBeginYPosition) {
            this.detailBeginYPosition = detailBeginYPosition;
        }

        /**
         * Variable for identifying an spot on the report where a footer
         * in detail information begins.
         *
         * @return int var
         */
        public int getFooterBeginYPosition() {
            return footerBeginYPosition;
        }

        public void setFooterBeginYPosition(int footerBeginYPosition) {
            this.footerBeginYPosition = footerBeginYPosition;
        }

        /**
         * Offset for remaining sections that aren't the full width of the report.
         * @return int number
         */
        public int getMarginOffset() {
            return this.marginOffset;
        }

        public void setMarginOffset(int defaultMargin) {
            this.marginOffset = defaultMargin;
        }

        /**
         * Distance in points to indent the left column elements.
         * @return int number
         */
        public int getLeftColumnIndent() {
            return this.leftColumnIndent;
        }

        public void setLeftColumnIndent(int indent) {
            this.leftColumnIndent = indent;
        }

        /**
         * Distance in points to indent the right column elements.
         * @return int number
         */
        public int getRightColumnIndent() {
            return this.rightColumnIndent;
        }

        public void setRightColumnIndent(int indent) {
            this.rightColumnIndent = indent;
        }

        /**
         * Whenever something needs a uniform buffer between it and the next item this
         * value should be used as the indentation length.
         * @return int number
         */
        public int getSectionBuffer() {
            return this.sectionBuffer;
        }

        public void setSectionBuffer(int amount) {
            this.sectionBuffer = amount;
        }

    }

    /**
     * Holds report items plus the section's position, size and flags. Builders add items with
     * optional growth of the section's width and height, and drawReportToCurrentPage reads the
     * header and footer flags to decide how often the section is drawn.
     */
    public class ReportSection {

        // vars for when we are applying graphics / properties
        private String description;
        private int position; // automatic
        private int pageNumber;
        private boolean drawnToCanvas; // automatic
        /**
         * Items in the order added, which is also the order they are drawn.
         */
        private List<ReportItem> items;
        private int width;
        private int height;
        private int x;
        private int y;
        private boolean footer;
        private boolean header;
        private boolean hasBorder;
        private boolean isGrayShaded;
        private Paint mBorderPaint;
        private Paint mBackgroundPaint;
        private Rect rectBackground;
        private int borderMarginOffset;
        private boolean pageBreakBefore;
        private boolean pageBreakAfter;
        private boolean hasRequiredItem; // other items that should always be present (good look)
        private ReportSection requiredItem;

        public ReportSection(){

            // defaults
            this.footer = false;
            this.header = false;
            this.hasBorder = false;
            this.isGrayShaded = false;
            this.borderMarginOffset = 3;
            this.pageBreakBefore = false;
            this.pageBreakAfter = false;
            this.hasRequiredItem = false;

            items = new ArrayList<>();
            // paint information
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setColor(Color.BLACK);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // Two-point black outline used when the section has a border.
            mBorderPaint.setStrokeWidth(2);

            // fill paint
            mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Fill colour is the light_grey resource, used when the section is gray-shaded.
            mBackgroundPaint.setColor(ResourcesCompat.getColor(ExportController.this
                    .context.getResources(),R.color.light_grey, null));
            mBackgroundPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Builds the background rectangle with x and y as left and top and the stored width and
         * height as right and bottom.
         */
        public void calculateArea() {
            try {
                rectBackground = new Rect(this.x, this.y, this.width, this.height);
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
        }

        /**
         * Computed once on first use and cached; later size changes need calculateArea to refresh
         * it.
         */
        public Rect getBackgroundArea() {
            if(this.rectBackground == null) {
                calculateArea();
            }
            return this.rectBackground;
        }

        public Paint getBorderPaint() {
            return mBorderPaint;
        }

        public Paint getFillPaint() {
            return mBackgroundPaint;
        }

        /**
         * The items list for this section
         * @return
         */
        public List<ReportItem> getItems(){
            return this.items;
        }

        public void addItem(ReportItem reportItem) {
            this.items.add(reportItem);
        }


        /**
         * The growth flags let items on one row count once: typically the first item of a row
         * expands the height and its neighbours do not.
         */
        public void addItem(ReportItem reportItem, boolean expandsWidth, boolean expandsHeight) {
            this.items.add(reportItem);
            if(expandsWidth) {
                this.incrWidth(reportItem.getWidth());
            }
            if(expandsHeight) {
                this.incrHeight(reportItem.getHeight());
            }
        }

        public void removeItem(ReportItem reportItem) {
            this.items.remove(reportItem);
        }

        /**
         * This method will return the item from the items list when a position is given
         * @param position
         * @return
         */
        public ReportItem getItem(int position) {
            return this.items.get(position);
        }

        /**
         * This method will return the items position when an object is given
         * @param reportItem
         * @return
         */
        public int getItemPosition(ReportItem reportItem) {
            return this.items.indexOf(reportItem);
        }

        public int findSectionWidth() {
            return 0;
        }

        public int findSectionHeight() {
            return 0;
        }

        /**
         * Cross-references our list of items and determines if they have all been drawn to the canvas yet
         * @return true if all items are drawn to canvas, otherwise false
         */
        public boolean allReportItemsAreDrawn() {
            // True when every item is drawn, and also for an empty section; an exception while
            // iterating returns false.
            boolean notDrawn = false;
            try {

                for(ReportItem sectionItem : this.getItems()) {
                    if(!sectionItem.isDrawnToCanvas()) {
                        notDrawn = true;
                        break;
                    }
                }
                return !notDrawn;

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return notDrawn;
        }

        /*****************************************************
     * Properties
     */

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isDrawnToCanvas() {
            return drawnToCanvas;
        }

        public void setDrawnToCanvas(boolean drawnToCanvas) {
            this.drawnToCanvas = drawnToCanvas;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Width, height, x and y each report 2 more than the stored value when the section is
         * bordered.
         */
        public int getWidth() {
            int w = this.width;
            if(this.hasBorder()) {
                w += 2;
            }
            return w;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void incrWidth(int amount) {
            this.width += amount;
        }

        public void decrWidth(int amount) {
            this.width -= amount;
        }

        public int getHeight() {
            int h = this.height;
            if(this.hasBorder()) {
                h += 2;
            }
            return h;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void incrHeight(int amount) {
            this.height += amount;
        }

        public void decrHeight(int amount) {
            this.height -= amount;
        }

        public int getX() {
            int gX = this.x;
            if(this.hasBorder()) {
                gX += 2;
            }
            return gX;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void incrX(int amount) {
            this.x += amount;
        }

        public void decrX(int amount) {
            this.x -= amount;
        }

        public int getY() {
            int gY = this.y;
            if(this.hasBorder()) {
                gY += 2;
            }
            return gY;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void incrY(int amount) {
            this.y += amount;
        }

        public void decrY(int amount) {
            this.y -= amount;
        }

        public boolean isFooter() {
            return footer;
        }

        public void setIsFooter(boolean footer) {
            this.footer = footer;
        }

        public boolean isHeader() {
            return header;
        }

        public void setIsHeader(boolean header) {
            this.header = header;
        }

        public boolean hasBorder() {
            return hasBorder;
        }

        public void setHasBorder(boolean hasBorder) {
            this.hasBorder = hasBorder;
        }

        public boolean isGrayShaded() {
            return isGrayShaded;
        }

        public void setGrayShaded(boolean grayShaded) {
            isGrayShaded = grayShaded;
        }

        public int getBorderMarginOffset() {
            return borderMarginOffset;
        }

        public void setBorderMarginOffset(int marginOffset) {
            this.borderMarginOffset = marginOffset;
        }

        /**
         * Page break settings are cumulative. The block preceding a page
         * break only has precedence over any block that includes that block
         * as well. In other words, whichever bloc requires the page break
         * will always precede a block below it.
         * @return true if a page break comes before this block
         */
        public boolean isPageBreakBefore() {
            return pageBreakBefore;
        }

        public void setPageBreakBefore(boolean pageBreakBefore) {
            this.pageBreakBefore = pageBreakBefore;
        }

        public boolean isPageBreakAfter() {
            return pageBreakAfter;
        }

        public void setPageBreakAfter(boolean pageBreakAfter) {
            this.pageBreakAfter = pageBreakAfter;
        }

        /**
         * Verifies that another section is associated with this section so if
         * one exists it will be pulled with this section.
         *
         * @return
         */
        public boolean hasRequiredItem() {
            return hasRequiredItem;
        }

        public void setHasRequiredItem(boolean hasRequiredItem) {
            this.hasRequiredItem = hasRequiredItem;
        }

        /**
         * Every item on the report should have the ability to be linked to another
         * report item, particularly if it is critical that the pair ALWAYS print
         * together on a page (ex. top graphic and top graphic label). When you see a
         * linked item it is used to control the paging of the report, etc.
         * @return
         */
        public ReportSection getRequiredItem() {
            return requiredItem;
        }

        public void setRequiredItem(ReportSection requiredItem) {
            this.requiredItem = requiredItem;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

    }

    /**
     * Base for text, bitmap and graphic items: position, size, page number, drawn flag, border and
     * shading flags and their paints. Its getters add 2 points to x, y, width and height when the
     * item is bordered or shaded, so every layout calculation that reads them includes that
     * offset.
     */
    public class ReportItem {

        // vars for when we are applying graphics / properties
        private String description;
        private int position; // automatic (if it fits where drawn, it keeps its page#)
        private int pageNumber;
        private boolean drawnToCanvas; // automatic (only for specific)
        private int width;
        private int height;
        private int x;
        private int y;
        private boolean hasBorder;
        private boolean hasRequiredItem; // other items that should always be present (good look)
        private ReportItem requiredItem;
        private boolean isGrayShaded;
        private int borderMarginOffset;
        private boolean pageBreakBefore;
        private boolean pageBreakAfter;
        private Paint mBorderPaint;
        private Paint mBackgroundPaint;
        private Rect rectBackground;

        public ReportItem(){

            // defaults
            this.hasRequiredItem = false;
            this.isGrayShaded = false;
            // The border stroke width and the background inset are both 1 point.
            this.borderMarginOffset = 1;
            this.pageBreakBefore = false;
            this.pageBreakAfter = false;

            // paint information
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setColor(Color.BLACK);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(borderMarginOffset);

            // fill paint
            mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBackgroundPaint.setColor(ResourcesCompat.getColor(ExportController.this
                    .context.getResources(),R.color.light_grey, null));
            mBackgroundPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Returns the item's description when one is set.
         * @return String
         */
        @Override
        public String toString() {

            if (this.description != null){
                return this.description;
            }
            return super.toString();
        }

        public void calculateArea() {
            try {
                // Rectangle in item-relative coordinates, used after drawToCanvas translates to
                // the item: from one point left of the text to its stored width, and from its top
                // to one point below its stored height.
                rectBackground = new Rect(-borderMarginOffset, 0, this.width, this.height+borderMarginOffset);
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
        }

        public Rect getBackgroundArea() {
            if(this.rectBackground == null) {
                calculateArea();
            }
            return this.rectBackground;
        }

        public int getWidth() {
            int w = this.width;
            if(this.hasBorder() || this.isGrayShaded) {
                w += 2;
            }
            return w;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void incrWidth(int amount) {
            this.width += amount;
        }

        public void decrWidth(int amount) {
            this.width -= amount;
        }

        public int getHeight() {
            int h = this.height;
            if(this.hasBorder() || this.isGrayShaded) {
                h += 2;
            }
            return h;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void incrHeight(int amount) {
            this.height += amount;
        }

        public void decrHeight(int amount) {
            this.height -= amount;
        }

        /**
         * Stores raw values; getX and getY then add 2 for a bordered or shaded item, so
         * setCoordinates(532, y) on a bordered label reads back x 534.
         */
        public void setCoordinates(int x, int y){
            this.x = x;
            this.y = y;
        }

        public int getX() {
            int gX = this.x;
            if(this.hasBorder() || this.isGrayShaded) {
                gX += 2;
            }
            return gX;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void incrX(int amount) {
            this.x += amount;
        }

        public void decrX(int amount) {
            this.x -= amount;
        }

        public int getY() {
            int gY = this.y;
            if(this.hasBorder() || this.isGrayShaded) {
                gY += 2;
            }
            return gY;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void incrY(int amount) {
            this.y += amount;
        }

        public void decrY(int amount) {
            this.y -= amount;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isDrawnToCanvas() {
            return drawnToCanvas;
        }

        public void setDrawnToCanvas(boolean drawnToCanvas) {
            this.drawnToCanvas = drawnToCanvas;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean hasBorder() {
            return hasBorder;
        }

        public void setHasBorder(boolean hasBorder) {
            this.hasBorder = hasBorder;
        }

        /**
         * Verifies that another item is associated with this report item so if
         * one exists it will be pulled with this item.
         *
         * @return
         */
        public boolean hasRequiredItem() {
            return hasRequiredItem;
        }

        public void setHasRequiredItem(boolean hasRequiredItem) {
            this.hasRequiredItem = hasRequiredItem;
        }

        /**
         * Every item on the report should have the ability to be linked to another
         * report item, particularly if it is critical that the pair ALWAYS print
         * together on a page (ex. top graphic and top graphic label). When you see a
         * linked item it is used to control the paging of the report, etc.
         * @return
         */
        public ReportItem getRequiredItem() {
            return requiredItem;
        }

        public void setRequiredItem(ReportItem requiredItem) {
            this.requiredItem = requiredItem;
        }

        public boolean isGrayShaded() {
            return isGrayShaded;
        }

        public void setGrayShaded(boolean grayShaded) {
            isGrayShaded = grayShaded;
        }

        public int getBorderMarginOffset() {
            return borderMarginOffset;
        }

        public void setBorderMarginOffset(int marginOffset) {
            this.borderMarginOffset = marginOffset;
        }

        /**
         * Page break settings are cumulative. The block preceding a page
         * break only has precedence over any block that includes that block
         * as well. In other words, whichever bloc requires the page break
         * will always precede a block below it.
         * @return true if a page break comes before this item
         */
        public boolean isPageBreakBefore() {
            return pageBreakBefore;
        }

        public void setPageBreakBefore(boolean pageBreakBefore) {
            this.pageBreakBefore = pageBreakBefore;
        }

        public boolean isPageBreakAfter() {
            return pageBreakAfter;
        }

        public void setPageBreakAfter(boolean pageBreakAfter) {
            this.pageBreakAfter = pageBreakAfter;
        }

        public Paint getBorderPaint() {
            return mBorderPaint;
        }

        public void setBorderPaint(Paint paint) {
            this.mBorderPaint = paint;
        }

        public Paint getFillPaint() {
            return mBackgroundPaint;
        }

        public void setFillPaint(Paint paint) {
            this.mBackgroundPaint = paint;
        }

        /**
         * An item never given a page number reports page 1, so such items belong to the first
         * page.
         */
        public int getPageNumber() {
            if(this.pageNumber == 0) {
                this.pageNumber = 1;
            }
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public Rect getRectBackground() {
            return rectBackground;
        }

        public void setRectBackground(Rect rectBackground) {
            this.rectBackground = rectBackground;
        }
    }

    /**
     * Text item measured with a StaticLayout. Each constructor loads the font from the app assets,
     * makes a paint for the font size and computes the layout, whose width and height become the
     * item's size; the layout is drawn as is, so the size is fixed at construction.
     */
    public class ReportTextItem extends ReportItem {

        // typography
        public static final String TYPEFACE_DEFAULT = "times_new_roman.ttf";
        /**
         * Font file names looked up under fonts/ in the app assets.
         */
        public static final String TYPEFACE_BOLD = "times_new_roman_bold.ttf";
        public static final String TYPEFACE_BOLD_ITALIC = "times_new_roman_bold_italic.ttf";
        public static final String TYPEFACE_ITALIC = "times_new_roman_italic.ttf";

        private TextPaint paint;
        private StaticLayout layout;
        private String text;
        private int fontSize;
        private Layout.Alignment align;
        /**
         * This field shadows the base class's border flag, and hasBorder() is overridden to read
         * it, so the getters' 2-point offset follows the value passed to the constructor.
         */
        private boolean hasBorder;
        private boolean repeats;
        private Typeface typeface;
        private String typeFaceName;
        private boolean skewText;

        /**
         * Minimum width per character used by autoSize: 5.75 points for 8 to 10 point text and
         * 7.75 for 11 to 15 point text.
         */
        private static final float mTextPadSize10 = 7.75f;
        private static final float mTextPadSize8 = 5.75f;
        /**
         * Horizontal skew applied to the paint when skewText is set.
         */
        private static final float skewAngle = -0.25f;

        /**
         * Nine-argument form: no underline and no shading, and failures are logged instead of
         * thrown.
         */
        public ReportTextItem(String text, int fontSize, String typeFaceName, Layout.Alignment alignment,
                              int preferredWidth, int x, boolean autoSize, boolean matchZoneWidth, boolean hasBorder) {

            // defaults
            this.hasBorder = false;
            this.repeats = false;
            this.skewText = false;

            //passed in
            try {
                this.text = text;
                this.fontSize = fontSize;
                this.typeFaceName = typeFaceName;
                this.align = alignment;
                this.hasBorder = hasBorder;
                this.setX(x);

                // private data
                loadTypeFace();
                this.paint = getNewTextPaint(fontSize);
                calculateSize(preferredWidth, autoSize,matchZoneWidth);

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
        }

        /**
         * Ten-argument form adds underlining.
         */
        public ReportTextItem(String text, int fontSize, String typeFaceName, Layout.Alignment alignment,
                              int preferredWidth, int x, boolean autoSize, boolean matchZoneWidth, boolean hasBorder, boolean underline) {

            // passed in
            this.text = text;
            this.fontSize = fontSize;
            this.typeFaceName = typeFaceName;
            this.align = alignment;
            this.hasBorder = hasBorder;
            this.setX(x);

            // private data
            loadTypeFace();
            this.paint = getNewTextPaint(fontSize, underline);
            calculateSize(preferredWidth, autoSize,matchZoneWidth);
        }

        /**
         * Shading is set before sizing, so a shaded item gets border padding in its layout and the
         * 2-point offset in its getters.
         */
        public ReportTextItem(String text, int fontSize, String typeFaceName, Layout.Alignment alignment,
                              int preferredWidth, int x, boolean autoSize, boolean matchZoneWidth, boolean hasBorder, boolean underline, boolean isGrayShaded) {

            // passed in
            this.text = text;
            this.fontSize = fontSize;
            this.typeFaceName = typeFaceName;
            this.align = alignment;
            this.hasBorder = hasBorder;
            this.setGrayShaded(isGrayShaded);
            this.setX(x);

            // private data
            loadTypeFace();
            this.paint = getNewTextPaint(fontSize, underline);
            calculateSize(preferredWidth, autoSize,matchZoneWidth);
        }

        /**
         * Twelve-argument form also sets skewText before the paint is made, since getNewTextPaint
         * reads it.
         */
        public ReportTextItem(String text, int fontSize, String typeFaceName, Layout.Alignment alignment,
                              int preferredWidth, int x, boolean autoSize, boolean matchZoneWidth, boolean hasBorder, boolean underline, boolean isGrayShaded, boolean skewText) {

            // passed in
            this.text = text;
            this.fontSize = fontSize;
            this.typeFaceName = typeFaceName;
            this.align = alignment;
            this.hasBorder = hasBorder;
            this.setGrayShaded(isGrayShaded);
            this.skewText = skewText;
            this.setX(x);

            // private data
            loadTypeFace();
            this.paint = getNewTextPaint(fontSize, underline);
            calculateSize(preferredWidth, autoSize,matchZoneWidth);
        }


        /**
         * Copy constructor: the new item shares the source's paint and layout objects instead of
         * duplicating them, and copies position, flags, page number and paints.
         */
        public ReportTextItem(ReportTextItem source) {

            this.paint = source.paint;
            this.layout = source.layout;
            this.text = source.text;
            this.fontSize = source.fontSize;
            this.align = source.align;
            this.hasBorder = source.hasBorder;
            this.repeats = source.repeats;
            this.typeface = source.typeface;
            this.skewText = skewText;
            this.typeFaceName = source.typeFaceName;
            super.setWidth(source.getWidth());
            super.setHeight(source.getHeight());
            this.setX(source.getX());
            this.setY(source.getY());

            this.setPosition(source.getPosition());
            this.setDescription(source.getDescription());
            this.setDrawnToCanvas(source.isDrawnToCanvas());
            this.setHasBorder(source.hasBorder());
            this.setHasRequiredItem(source.hasRequiredItem());
            this.setRequiredItem(source.getRequiredItem());
            this.setGrayShaded(source.isGrayShaded());
            this.setBorderMarginOffset(source.getBorderMarginOffset());
            this.setPageBreakBefore(source.isPageBreakBefore());
            this.setPageBreakAfter(source.isPageBreakAfter());
            this.setPageNumber(source.getPageNumber());
            this.setFillPaint(source.getFillPaint());
            this.setBorderPaint(source.getBorderPaint());
            this.setRectBackground(source.getRectBackground());
        }

        // a couple of convenience methods to make new items faster to write
        @Override
        public ReportTextItem clone() {
            ReportTextItem clone = new ReportTextItem(this);
            clone.setDescription(clone.getDescription() + " Clone");
            return clone;
        }

        /**
         * Copy placed at (x, y) on the given page; the builders use it to repeat a heading at the
         * top of a new page.
         */
        public ReportTextItem clone(int x, int y, int pageNumber) {
            ReportTextItem clone = new ReportTextItem(this);
            clone.setDescription(clone.getDescription() + " Clone");
            clone.setCoordinates(x, y);
            clone.setPageNumber(pageNumber);
            return clone;
        }


        /**
         * Copy moved to a new y only, keeping x, on the given page.
         */
        public ReportTextItem clone(int y, int pageNumber) {
            ReportTextItem clone = new ReportTextItem(this);
            clone.setDescription(clone.getDescription() + " Clone");
            clone.setY(y);
            clone.setPageNumber(pageNumber);
            return clone;
        }

        /**
         * The font for this item will physically loaded from the Assets folder contained by this app.
         */
        private void loadTypeFace() {

            // createFromAsset throws when the font file is missing, and the default typeface is
            // used instead.
            try {
                Typeface dynamicTypeFace = Typeface.createFromAsset(ExportController.this.context.getAssets(), "fonts/"+ this.typeFaceName);

                typeface = dynamicTypeFace;
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());

                typeface = Typeface.DEFAULT;
            }
        }

        private void calculateSize(int maxUserWidth, boolean autoAdjustStaticWidth, boolean stretchToContent) {

            try {
                // Width rules. A preferred width of 0 or less takes the measured text width. With
                // autoSize, the measured width also wins when it is at least the preferred width.
                // matchZoneWidth replaces the measured width with the room left on the page,
                // pageWidth - x - 4 (602 at x 6). autoSize then applies a per-character minimum.
                // StaticLayout wraps text that is wider than the chosen line length, so the item
                // grows in height instead of width.
                int textLength = getTextLength();
                //TODO: This is a kind of crude way to do margins, see if we can do alternate method
                int spaceHere = pageWidth- getX() - 4;
                if(stretchToContent) {
                    textLength = spaceHere;
                }
                int lineLength = maxUserWidth;
                if(maxUserWidth <= 0 || autoAdjustStaticWidth && textLength >= maxUserWidth) {
                    lineLength = textLength;
                }

                String sText = this.text;
                if(autoAdjustStaticWidth){
                    try {
                        // widen the line to an estimated width per character for the font size
                        if(this.fontSize >= 8 && this.fontSize <= 10) {
                            // With autoSize, 8 to 10 point text gets at least 5.75 points per
                            // character, 11 to 15 point text 7.75, and other sizes only change
                            // when the line length is still 0; CUSTOMER: at 8 points needs round(9
                            // × 5.75) = 52.
                            if(lineLength < Math.round(this.text.length()*mTextPadSize8)) {
                                lineLength = Math.round(this.text.length()*mTextPadSize8);
                            }
                        }else if(this.fontSize >= 11 && this.fontSize <= 15) {
                            if(lineLength < Math.round(this.text.length()*mTextPadSize10)) {
                                lineLength = Math.round(this.text.length()*mTextPadSize10);
                            }
                        }else{
                            if(lineLength == 0) {
                                lineLength = this.text.length()+Math.round(mTextPadSize10);
                            }
                        }
                    }catch (Exception ex) {
                        Log.e("TFM", ex.getMessage());
                    }
                }
                float spacingMult = 1f;
                float spacingAdd = 0f;
                boolean brdrPad = false;
                // Bordered or shaded text gets a leading space when left-aligned or a trailing one
                // when right-aligned, one extra point between lines, and font padding.
                if(this.hasBorder() || this.isGrayShaded()) {
                    if(align == Layout.Alignment.ALIGN_NORMAL){
                        sText = " " + sText;
                    }else if(align == Layout.Alignment.ALIGN_OPPOSITE){
                        sText = sText + " ";
                    }
                    brdrPad = true;
                    spacingAdd = 1f;
                }

                // StaticLayout wraps at lineLength and reports that as its width, so the item's
                // width is the chosen line length, not the text's measured width.
                layout = new StaticLayout(sText, this.paint, lineLength, this.align, spacingMult, spacingAdd, brdrPad);

                super.setWidth(layout.getWidth());
                super.setHeight(layout.getHeight());

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
        }

       /**
        * Variant that takes the alignment explicitly; for centred text with autoSize it sets the
        * line to the page space left times the per-character factor, so 587 × 5.75 rounds to 3375
        * for 8 to 10 point text.
        */
       private void calculateSize(int maxUserWidth, boolean autoAdjustStaticWidth, boolean stretchToContent, Layout.Alignment alignment) {

            try {
                int textLength = getTextLength();
                //TODO: This is a kind of crude way to do margins, see if we can do alternate method
                int spaceHere = pageWidth - getX() - 4;
                if(stretchToContent) {
                    textLength = spaceHere;
                }
                int lineLength = maxUserWidth;
                if(maxUserWidth <= 0 || autoAdjustStaticWidth && textLength >= maxUserWidth) {
                    lineLength = textLength;
                }

                String sText = this.text;
                if(autoAdjustStaticWidth){
                    try {

                        // centered text is sized from the remaining space
                        if(alignment == Layout.Alignment.ALIGN_CENTER) {
                            // Centred sizing uses the same font size bands as the per-character
                            // minimums.
                            if(this.fontSize >= 8 && this.fontSize <=10) {
                                lineLength = Math.round(spaceHere*mTextPadSize8);
                            }else if(this.fontSize >= 11 && this.fontSize <= 15) {
                                lineLength = Math.round(spaceHere*mTextPadSize10);
                            }else{
                                lineLength = spaceHere+Math.round(mTextPadSize10);
                            }
                        }else {
                            if(this.fontSize >= 8 && this.fontSize <=10) {
                                if(lineLength < Math.round(this.text.length()*mTextPadSize8)) {
                                    lineLength = Math.round(this.text.length()*mTextPadSize8);
                                }
                            }else if(this.fontSize >= 11 && this.fontSize <= 15) {
                                if(lineLength < Math.round(this.text.length()*mTextPadSize10)) {
                                    lineLength = Math.round(this.text.length()*mTextPadSize10);
                                }
                            }else{
                                if(lineLength == 0) {
                                    lineLength = this.text.length()+Math.round(mTextPadSize10);
                                }
                            }
                        }
                    }catch (Exception ex) {
                        Log.e("TFM", ex.getMessage());
                    }
                }
                float spacingMult = 1f;
                float spacingAdd = 0f;
                boolean brdrPad = false;
                if(this.hasBorder() || this.isGrayShaded()) {
                    if(alignment == Layout.Alignment.ALIGN_NORMAL){
                        sText = " " + sText;
                    }else if(alignment == Layout.Alignment.ALIGN_OPPOSITE){
                        sText = sText + " ";
                    }
                    brdrPad = true;
                    spacingAdd = 1f;
                }

                layout = new StaticLayout(sText, this.paint, lineLength, alignment, spacingMult, spacingAdd, brdrPad);

                super.setWidth(layout.getWidth());
                super.setHeight(layout.getHeight());

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
        }

        public TextPaint getPaint() {
            return paint;
        }

        public StaticLayout getLayout() {
            return layout;
        }

        public void setLayout(StaticLayout l) {
            layout = l;
        }

        /**
         * Measures the drawn width of the text with this item's typeface and size
         * @return int
         */
        private int getTextLength() {
            // Width from the text's bounds measured with this item's typeface and size: left
            // bearing plus bounds width plus 1, so bounds with left 1 and width 40 give 42. A
            // failure, such as null text, leaves 0.
            int len = 0;
            try {
                Rect bounds = new Rect();
                android.graphics.Paint textPaint = new android.graphics.Paint();
                textPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
                textPaint.setTypeface(this.paint.getTypeface());
                textPaint.setTextSize(this.paint.getTextSize());
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                int leftLen = bounds.left;
                len = bounds.width();
                len = leftLen + len;
                len++;
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return len;
        }

        /**
         * The font size is set directly in canvas units, which on a PDF page are points; the
         * typeface is loaded first if it has not been yet.
         */
        private TextPaint getNewTextPaint(int fontSize) {
            TextPaint textPaint = new TextPaint();
            if(typeface == null) {
                this.loadTypeFace();
            }
            textPaint.setTypeface(typeface);
            textPaint.setTextSize(fontSize);
            textPaint.setAntiAlias(true);

            if(this.skewText) {
                textPaint.setTextSkewX(skewAngle);
            }

            return textPaint;
        }

        private TextPaint getNewTextPaint(int fontSize, boolean underlined) {
            TextPaint textPaint = getNewTextPaint(fontSize);

            // underline?
            textPaint.setUnderlineText(underlined);

            return textPaint;
        }

        /**
         * Adds a one-point black shadow under the text when asked.
         */
        private TextPaint getNewTextPaint(int fontSize, Layout.Alignment alignment, boolean underlined, boolean isShadowed) {
            TextPaint textPaint = getNewTextPaint(fontSize,underlined);

            // add shadow?
            if(isShadowed) {
                // shadow
                textPaint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
            }
            return textPaint;
        }

        @Override
        public boolean hasBorder() {
            return hasBorder;
        }

        @Override
        public void setHasBorder(boolean hasBorder) {
            this.hasBorder = hasBorder;
        }

                /**
         * Determines if the ReportTextItem spans pages by duplicating itself
         * @return true if the item repeats, otherwise false
         */
        public boolean repeats() {
            return repeats;
        }

        /**
         * Determines if the ReportTextItem spans pages by duplicating itself
         * @param repeats
         */
        public void setRepeats(boolean repeats) {
            this.repeats = repeats;
        }


    }

    /**
     * Image item whose bitmap is scaled down in fixed steps until it fits the size limit for its
     * type, with optional rotation for signatures. The scaled bitmap sets the item's width and
     * height, and drawToCanvas draws it at the item's x and y.
     */
    public class ReportBitmapItem extends ReportItem {

        // bitmap type
        public static final String TYPE_LOGO = "TYPE_LOGO";
        public static final String TYPE_CUSTOMER_SIGNATURE = "TYPE_CUSTOMER_SIGNATURE";
        public static final String TYPE_OTHER = "TYPE_OTHER";
        /**
         * Largest logo and signature sizes in pixels: 300 by 250 for logos, 500 by 200 for
         * signatures.
         */
        public static final int maxLogoWidth = 300;
        public static final int maxLogoHeight = 250;
        public static final int maxCustomerSignatureWidth = 500;
        public static final int maxCustomerSignatureHeight = 200;

        private Bitmap imageOriginal;
        private Bitmap imageResized;
        private String type;
        private Paint mPaint;

        public ReportBitmapItem(String bitmapType, Bitmap image, boolean rotateLargerBmpToFit) {

            this.type = bitmapType;
            this.imageOriginal = image;

            // private data
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // TYPE_OTHER uses the signature limits. A type outside the three, or an image that
            // cannot be scaled to fit, leaves imageResized null, so the size calls below throw and
            // the constructor fails.
            switch (type) {
                case TYPE_LOGO:
                    this.imageResized = sizeLogotoFit();
                    break;
                case TYPE_CUSTOMER_SIGNATURE:
                    this.imageResized = sizeCustomerSignatureToFit(rotateLargerBmpToFit);
                    break;
                case TYPE_OTHER:
                    this.imageResized = sizeCustomerSignatureToFit(rotateLargerBmpToFit);
                    break;
            }
            super.setHeight(this.imageResized.getHeight());
            super.setWidth(this.imageResized.getWidth());
        }

        public Bitmap getImage() {
            return this.imageResized;
        }

        public Paint getPaint() {
            return this.mPaint;
        }

        /**
         * Tries the original, then half, a fifth and an eighth, keeping the first size that fits;
         * when none fits it returns null. A 1000 by 600 logo fails as is and at half (500 by 300),
         * and fits at a fifth, 200 by 120.
         */
        private Bitmap sizeLogotoFit() {

            Bitmap final_result = null;
            try {
                // our simple size matching algorithm...
                Bitmap testLogo;
                if (!logoSizeIsOK(this.imageOriginal)) {
                    // Sizes use integer division before rounding, so a 301-pixel width halves to
                    // 150; filtering is off.
                    testLogo = Bitmap.createScaledBitmap(this.imageOriginal, Math.round(this.imageOriginal.getWidth() / 2), Math.round(this.imageOriginal.getHeight() / 2), false);
                    if (!logoSizeIsOK(testLogo)) {
                        testLogo = Bitmap.createScaledBitmap(this.imageOriginal, Math.round(this.imageOriginal.getWidth() / 5), Math.round(this.imageOriginal.getHeight() / 5), false);
                        if (!logoSizeIsOK(testLogo)) {
                            testLogo = Bitmap.createScaledBitmap(this.imageOriginal, Math.round(this.imageOriginal.getWidth() / 8), Math.round(this.imageOriginal.getHeight() / 8), false);
                            if (!logoSizeIsOK(testLogo)) {
                                return final_result;
                            }
                        }
                    }
                    final_result = testLogo;
                } else {
                    // already fits
                    final_result = this.imageOriginal;
                }

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return final_result;
        }

        private boolean logoSizeIsOK(Bitmap testBmp) {

            boolean result = false;
            try {
                if(testBmp.getHeight() <= maxLogoHeight && testBmp.getWidth() <= maxLogoWidth) {
                    result = true;
                }
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return result;
        }

        /**
         * Customer signature should be sized to appear in one horizontal line for size.
         * For this reason, as bitmaps approach the designated size they are rotated if necessary
         * to maintain this presentation/orientation.
         *
         * @param rotateOrientation
         * @return
         */
        private Bitmap sizeCustomerSignatureToFit(boolean rotateOrientation) {
            // Tries the original, then a twelfth, a fourteenth and a sixteenth, keeping the first
            // size that fits 500 by 200. A 2400 by 900 signature fails as is and fits at a
            // twelfth, 200 by 75. With rotation on, a result taller than wide is turned 90
            // degrees.
            Bitmap final_result = null;

            try {
                Bitmap testSignature = this.imageOriginal;

                // our simple size matching algorithm...
                if (!customerSignatureSizeIsOK(testSignature)) {
                    testSignature = Bitmap.createScaledBitmap(this.imageOriginal, Math.round(this.imageOriginal.getWidth() / 12), Math.round(this.imageOriginal.getHeight() / 12), false);
                    if (!customerSignatureSizeIsOK(testSignature)) {
                        testSignature = Bitmap.createScaledBitmap(this.imageOriginal, Math.round(this.imageOriginal.getWidth() / 14), Math.round(this.imageOriginal.getHeight() / 14), false);
                        if (!customerSignatureSizeIsOK(testSignature)) {
                            testSignature = Bitmap.createScaledBitmap(this.imageOriginal, Math.round(this.imageOriginal.getWidth() / 16), Math.round(this.imageOriginal.getHeight() / 16), false);
                            if (!customerSignatureSizeIsOK(testSignature)) {
                                return final_result;
                            }
                        }
                    }
                    final_result = testSignature;
                } else {
                    // already fits
                    final_result = testSignature;
                }

                if(rotateOrientation) {
                    if (final_result != null && final_result.getHeight() > final_result.getWidth()  ) {
                        final_result = RotateBitmap(final_result, 90f);
                    }
                }

            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return final_result;
        }

        private boolean customerSignatureSizeIsOK(Bitmap testBmp) {

            boolean result = false;
            try {
                if(testBmp.getHeight() <= maxCustomerSignatureHeight &&
                        testBmp.getWidth() <= maxCustomerSignatureWidth) {
                    result = true;
                }
            } catch (Exception e) {
                Log.e("TFM", e.getMessage());
            }
            return result;
        }

        /**
         * Rotates a copy of the whole bitmap with filtering; at 90 degrees width and height swap.
         */
        private Bitmap RotateBitmap(Bitmap source, float angle)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
    }

    /**
     * Outlined or filled rectangle, square or rounded, drawn in page coordinates. The constructor
     * stores the bounds and inflates them by defaultBuff into the area that is drawn.
     */
    public class ReportGraphicItem extends ReportItem {

        // graphic types
        public static final String TYPE_EMPTY_BOX = "TYPE_EMPTY_BOX";
        public static final String TYPE_EMPTY_BOX_ROUNDED = "TYPE_EMPTY_BOX_ROUNDED";
        public static final String TYPE_SHADED_BOX = "TYPE_SHADED_BOX";
        public static final String TYPE_SHADED_BOX_ROUNDED = "TYPE_SHADED_BOX_ROUNDED";

        private int padding = 10; // extra space around the box, also used as the corner radius
        private String graphicType;
        private Rect foregroundRect;
        private int leftX;
        private int rightX;
        private int topY;
        private int bottomY;

        public ReportGraphicItem(String graphicArtType, int leftPos, int rightPos, int topPos, int bottomPost, int defaultBuff) {

            // passed in..
            this.graphicType = graphicArtType;
            this.leftX = leftPos;
            this.rightX = rightPos;
            this.topY = topPos;
            this.bottomY = bottomPost;

            // The box is inflated by defaultBuff on every side. The header box from x 21 to 597
            // with a buffer of 10 spans 11 to 607. padding separately supplies the corner radius
            // when the box is drawn.
            foregroundRect = new Rect(leftX-defaultBuff, topY-defaultBuff, rightX+defaultBuff, bottomY+defaultBuff);
        }

        /**
         * A null area, possible after setArea(null), is rebuilt from the stored bounds inflated by
         * padding.
         */
        public Rect getArea() {

            // fall back to the padded bounds if no area was set
            if(this.foregroundRect == null){
                this.foregroundRect = new Rect(leftX-padding, topY-padding, rightX+padding, bottomY+padding);
            }

            return this.foregroundRect;
        }

        public void setArea(Rect area) {
            this.foregroundRect = area;
        }


        public int getLeftX() {
            return leftX;
        }

        public void setLeftX(int leftX) {
            this.leftX = leftX;
        }

        public int getRightX() {
            return rightX;
        }

        public void setRightX(int rightX) {
            this.rightX = rightX;
        }

        public int getTopY() {
            return topY;
        }

        public void setTopY(int topY) {
            this.topY = topY;
        }

        public int getBottomY() {
            return bottomY;
        }

        public void setBottomY(int bottomY) {
            this.bottomY = bottomY;
        }

        public int getPadding() {
            return padding;
        }

        public void setPadding(int padding) {
            this.padding = padding;
        }

        public String getGraphicType() {
            return graphicType;
        }

        public void setGraphicType(String graphicType) {
            this.graphicType = graphicType;
        }
    }

    /**
     * Header sections are drawn in full on every page.
     */
    public class ReportHeader extends ReportSection {

        public ReportHeader() {
            super();
            setIsHeader(true);
        }
    }

    /**
     * Flagged as a header like ReportHeader, so it is also drawn on every page.
     */
    public class PageHeader extends ReportSection {

        public PageHeader() {
            super();
            setIsHeader(true);
        }
    }

    /**
     * Footer sections are drawn on every page together with the page number and revision text.
     */
    public class ReportFooter extends ReportSection {

        public ReportFooter() {
            super();
            setIsFooter(true);
        }
    }

    /**
     * Flagged as a footer like ReportFooter, so it is drawn on every page with the page number and
     * revision text.
     */
    public class PageFooter extends ReportSection {

        public PageFooter() {
            super();
            setIsFooter(true);
        }
    }

    /**
     * Neither header nor footer, so its items are drawn only on the pages their page numbers name.
     */
    public class DetailSection extends ReportSection {

        public DetailSection() {
            super();
        }
    }

}
