/*
 * Builds one-page, letter-sized PDF service tickets and a support-log PDF on a Canvas, then hands
 * them to the platform's print or share flows. The constructor stores the context, ticket, company
 * control record and preference values in static fields, and the static drawing methods read those
 * fields, so a PDFController must be constructed for a ticket before any create method runs.
 * emailTicket and emailLogToSupport each open a PrintedPdfDocument with a single page and wrap its
 * canvas and paint in a PDFDoc. They draw into it, buffer the bytes in memory, save them through
 * savePDFToExternalStorage and start a send chooser. PDFDoc carries the shared paint and a
 * vertical cursor that each drawing section moves down for the next one.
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
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.PDFDoc;
import com.ai.totalservice.mobile.aitfm01.model.TFMLog;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.Unit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDFController {

    /**
     * Static, so every instance shares one context, ticket and control. A second construction
     * replaces the values that the static drawing methods read, including for any earlier
     * instance.
     */
    private static Context context;
    private static Ticket ticket;
    /**
     * Company record read from the local database at construction. A null name is treated as never
     * synced, and its logo, name, address and phone feed both ticket headers.
     */
    private static TSControl control;
    /**
     * Selects the layout in emailTicket and is passed to the print adapter. The empty default and
     * any unmatched value choose the standard layout.
     */
    private static String customTicketReport;
    /**
     * Parsed from a preference stored as text. Any value up to 1.4, including the default, turns
     * off both printing and emailing of tickets.
     */
    private static float webServiceVersion;
    /**
     * Recipient for emailLogToSupport, read from preferences with a constant fallback.
     */
    private String supportEmail;

    /**
     * Assigns the shared static fields through this, then loads control and the three preferences.
     * It must run before printTicket, emailTicket or any static create method, because they all
     * read these fields.
     */
    public PDFController(Context context, Ticket ticket)
    {
        this.context = context;
        this.ticket = ticket;

        control = TFM3App.getDB().getTSControl();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        customTicketReport = settings.getString("CUSTOM_TICKET_REPORT", "");
        // Float.valueOf throws NumberFormatException when the stored text is not a number, and
        // that exception leaves the constructor.
        webServiceVersion = Float.valueOf(settings.getString("WEB_SERVICE_VERSION", "1.4"));
        supportEmail = settings.getString("SUPPORT_EMAIL", "support@company.example");
    }

    /**
     * Hands rendering to the platform print framework, so nothing is drawn here. The adapter
     * receives the context, the PDF file name and the report kind.
     */
    public void printTicket()
    {
        // Checked before the sync test, so an outdated service version gets its own message. 1.4
        // itself is rejected because the test is <=.
        if(webServiceVersion <= 1.4)
        {
            //Print option not available
            TSFunction.showToast("Printing tickets requires Web Service Version 1.7 or higher.", context);
            return;
        }

        // A null control name means no sync has happened yet. Both layouts print company details
        // from control.
        if(control.getName() == null)
        {
            //We need to sync
            TSFunction.showToast("You need to sync once before printing tickets.", context);
            return;
        }

        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // The job name uses the ticket's ts_id: ticket 42 gives the job Ticket_42 and the adapter
        // file Ticket_42.pdf.
        String jobName = "Ticket_" + String.valueOf(ticket.getTs_id());

        // Start a print job, passing in a PrintDocumentAdapter implementation
        // to handle the generation of a print document
        printManager.print(jobName,
                new PrintTicketAdapter(
                        context,
                        jobName + ".pdf",
                        customTicketReport),
                null); //attributes

    }

    /**
     * Draws the ticket into a one-page letter PDF, saves it under the ticket id and opens a send
     * chooser with it attached. An old service version or an unsynced control gets a toast and an
     * early return. A failed save returns silently, because that path has already told the user.
     */
    public void emailTicket()
    {

        if(webServiceVersion <= 1.4)
        {
            //Email option not available
            TSFunction.showToast("Emailing tickets requires Web Service Version 1.7 or higher.", context);
            return;
        }

        if(control.getName() == null)
        {
            //We need to sync
            TSFunction.showToast("You need to sync once before emailing tickets.", context);
            return;
        }

        //todo: remove magic values
        String ticketID = String.valueOf(ticket.getTs_id());

        //Create the new PDF document
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(new PrintAttributes.Resolution("zooey",
                        "PRINT_SERVICE", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        // The document takes its media size and margins from printAttributes. The page built below
        // converts the same media size to points.
        PrintedPdfDocument document = new PrintedPdfDocument(context, printAttributes);

        // The multiply runs before the integer division, so fractional inches are kept. Letter's
        // 11000 mils gives 792 points and its 8500 mils gives 612 points.
        int height = printAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        int width = printAttributes.getMediaSize().getWidthMils() * 72 / 1000;

        // Only page 1 is ever started, and everything is drawn on it. The body and log sections
        // therefore end with an overflow notice instead of continuing on another page.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        // One anti-aliased Paint is shared by every drawing step through PDFDoc. Each section sets
        // the color, alignment, size and typeface it needs, because earlier sections leave their
        // last settings on it.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //Create the PDF
        PDFDoc pdfdoc = new PDFDoc(canvas, paint, page.getInfo());
        pdfdoc.paint().setColor(Color.BLACK);
        pdfdoc.paint().setTextAlign(Paint.Align.LEFT);

        //Create and insert the correct kind of report
        switch (customTicketReport) {
            // Exact, case-sensitive string match. Any other value, including the empty default,
            // falls to the standard layout.
            case "Acceletronics": {
                createAcceletronicsTicket(pdfdoc);
                break;
            }
            default: {
                createStandardTicket(pdfdoc);
                break;
            }
        }

        //Close and save the document to local storage
        document.finishPage(page);
        // The whole PDF is buffered in memory first so it can go to the file in one write. Closing
        // a ByteArrayOutputStream has no effect, so its bytes stay available to
        // savePDFToExternalStorage.
        ByteArrayOutputStream byteArrayInputStream = new ByteArrayOutputStream();

        try {
            // finishPage must come before writeTo, and the document is closed right after. An
            // IOException here is rethrown unchecked and leaves the method, so no file is saved
            // and no chooser opens.
            document.writeTo(byteArrayInputStream);
            document.close();
            byteArrayInputStream.close();
        } catch (IOException e) {
            throw new RuntimeException("Error generating file", e);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);

        // The file name repeats the job name used for printing, so an emailed copy replaces any
        // earlier saved copy of the same ticket.
        File f = savePDFToExternalStorage(byteArrayInputStream, "Ticket_" + ticketID + ".pdf");

        //The user has already been told that the file could not be saved
        if (f == null) {
            return;
        }

        // setReadable(true, false) grants read permission to every user, not only the owner. This
        // lets the app picked in the chooser open the file through its file URI.
        f.setReadable(true, false);

        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        intent.setType("application/pdf");

        // The recipient list holds a single empty string, which leaves the recipient for the user
        // to enter.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Ticket #" + ticketID);
        intent.putExtra(Intent.EXTRA_TEXT, "Attached is Service Ticket #" + ticketID + ".\n");

        // createChooser asks the user to pick an app each time. The subject and body carry the
        // ticket id, for example Ticket #42.
        context.startActivity(Intent.createChooser(intent, "Send mail"));

    }

    /**
     * Renders every stored log record into a one-page PDF headed by the user's message and email,
     * saves it as UserLog.pdf and opens a send chooser addressed to supportEmail. It runs no
     * version or sync check. Any exception, including the RuntimeException from a failed writeTo
     * or a null log list, is caught at the end and only logged.
     */
    public void emailLogToSupport(String userMessage, String email)
    {

        //Retrieve the UserLog
        try {

            // The empty list is replaced by the database result on the next statement.
            List<TFMLog> logRecords = new ArrayList<TFMLog>();

            //Retrieve all the information saved in the database
            logRecords = TFM3App.getDB().getLog();

            int numLogRecords = logRecords.size();

            //Create the new PDF document
            PrintAttributes printAttributes = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                    .setResolution(new PrintAttributes.Resolution("zooey",
                            "PRINT_SERVICE", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();

            PrintedPdfDocument document = new PrintedPdfDocument(context, printAttributes);

            // Same conversion as in emailTicket, giving 612 by 792 points for letter.
            int height = printAttributes.getMediaSize().getHeightMils() * 72 / 1000;
            int width = printAttributes.getMediaSize().getWidthMils() * 72 / 1000;
            // The name never changes, so each support request replaces the previous UserLog.pdf in
            // saved_tickets.
            String fileName = "UserLog.pdf";

            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // This PDFDoc is drawn on by createSupportLogPDF, which resets color, alignment,
            // typeface and size itself.
            PDFDoc pdfdoc = new PDFDoc(canvas, paint, page.getInfo());
            pdfdoc.paint().setColor(Color.BLACK);
            pdfdoc.paint().setTextAlign(Paint.Align.LEFT);

            //Create the support log
            createSupportLogPDF(userMessage, email, logRecords, pdfdoc);

            //Close and save the document to local storage
            document.finishPage(page);
            ByteArrayOutputStream byteArrayInputStream = new ByteArrayOutputStream();

            try {
                document.writeTo(byteArrayInputStream);
                document.close();
                byteArrayInputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("Error generating file", e);
            }

            Intent intent = new Intent(Intent.ACTION_SEND);

            File f = savePDFToExternalStorage(byteArrayInputStream, fileName);

            //The user has already been told that the file could not be saved
            if (f == null) {
                return;
            }

            f.setReadable(true, false);

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            intent.setType("application/pdf");

            // The body repeats the user's message and email, the same two strings drawn at the top
            // of the PDF.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
            intent.putExtra(Intent.EXTRA_SUBJECT, "TFM-A Support Request");
            intent.putExtra(Intent.EXTRA_TEXT, userMessage + "\n" + email + "\n\n");

            context.startActivity(Intent.createChooser(intent, "Send mail"));
        }
        catch (Exception ex)
        {
            // The user gets no message from this catch, though savePDFToExternalStorage may
            // already have shown a dialog before the failure reached here.
            LogManager.insertLog("emailLogToSupport(PDFController)", ex.getMessage(), context);
            //Do nothing more...log is already inserted into log table
        }
    }

    /**
     * Writes the buffered PDF to Documents/saved_tickets/fileName on external storage and replaces
     * any earlier file of that name. Returns null, after telling the user, when storage is not
     * mounted or the file cannot be opened or written. Failures are also logged.
     */
    private File savePDFToExternalStorage(ByteArrayOutputStream byteArrayOutputStream, String fileName) {
        File myPath = null;
        try{

            String state = Environment.getExternalStorageState();

            // Only MEDIA_MOUNTED passes. Read-only or absent storage returns null after an info
            // dialog, and this early return writes no log entry.
            if(!state.equals(Environment.MEDIA_MOUNTED))
            {
                TSFunction.displayInfoMsg("External Storage Error", "Could not access external storage", this.context);
                return null;
            }

            File file = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS);
            File dir = new File(file.getAbsolutePath() + "/saved_tickets");
            // The result of mkdirs is not checked. If the folder cannot be created, opening the
            // stream below throws and the outer catch reports it.
            dir.mkdirs();

            myPath = new File(dir, fileName);

            // An existing file of that name is deleted first, such as an earlier copy of the same
            // ticket. FileOutputStream would also truncate it if the delete failed.
            if (myPath.exists()) {
                myPath.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(myPath);
            // A write failure is logged here and passed on to the outer catch. The finally still
            // closes the file, and a failure to close also goes to the outer catch.
            try {
                byteArrayOutputStream.writeTo(outputStream);
            } catch (IOException e) {
                LogManager.insertLog("savePDFToExternalStorage:OutputStreamWrite(PDFController)",e.getMessage(), context);
                throw e;
            } finally {
                outputStream.close();
            }
        }catch(Exception ex) {

            LogManager.insertLog("savePDFToExternalStorage(PDFController)",ex.getMessage(), context);
            TSFunction.displayInfoMsg("External Storage Error", "Could not save the file to external storage", this.context);
            // Reset so that a File created before the failure is not returned. Callers treat null
            // as already reported.
            myPath = null;
            //Inserted into log and reported to the user
        } //end try
        return myPath;
    }

    /**
     * Writes a bold header of userInfo and email, then one entry per log record as timestamp and
     * message in regular 8-point text. Messages longer than 125 characters are cut into character
     * slices rather than at word boundaries, and only the first slice carries the timestamp.
     * Because the method is static, it logs failures with the shared context set by the
     * constructor. An exception such as a null message stops drawing at that record and is only
     * logged.
     */
    public static void createSupportLogPDF(String userInfo, String email, List<TFMLog> list, PDFDoc pdfDoc)
    {

        try {
            // Set here because this method is public and static and may receive a PDFDoc whose
            // paint has other settings.
            pdfDoc.paint().setColor(Color.BLACK);
            pdfDoc.paint().setTextAlign(Paint.Align.LEFT);
            pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
            pdfDoc.paint().setTextSize(8);

            //Draw the header
            pdfDoc.incrementYPos(20);
            pdfDoc.canvas().drawText(userInfo, pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 10);
            pdfDoc.canvas().drawText(email, pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 10);
            pdfDoc.paint().setTypeface(Typeface.DEFAULT);

            // With no records, a single notice line is drawn under the header.
            if(list.size() == 0)
            {
                pdfDoc.canvas().drawText("No records in support log", pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
            }
            else {
                for (TFMLog log : list) {

                    //Split up the message as needed
                    String tmpMsg = "";
                    String logItem = log.getMessage();
                    final int CHAR_LIMIT = 125;

                    //Stop with a notice when this record's lines would run past the bottom margin
                    int lines = logItem.length() > CHAR_LIMIT * 2 ? 3 : (logItem.length() > CHAR_LIMIT ? 2 : 1);
                    // The line count mirrors the branches below: 1 line up to 125 characters, 2
                    // lines for 126 to 250, and 3 lines beyond that, each line taking
                    // lineSpacing+10. If lineSpacing were 4, a 300-character record needs 42
                    // points, so it is drawn only when currentYPos+42 stays above
                    // pageHeight-margin.
                    if (pdfDoc.currentYPos() + lines * (pdfDoc.lineSpacing() + 10) > pdfDoc.pageHeight() - pdfDoc.margin()) {
                        pdfDoc.canvas().drawText("<--Additional log records are present but will not fit on one-page report-->", pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
                        break;
                    }

                    // Example with a 300-character message: the first line draws characters 0 to
                    // 124 after the timestamp, the second 125 to 249 and the third 250 to 299.
                    // Text past 375 characters stays on the third line, unbroken.
                    if (logItem.length() > CHAR_LIMIT) {
                        tmpMsg = logItem.substring(0, CHAR_LIMIT);
                        pdfDoc.canvas().drawText(log.getTimeStamp() + ": " + tmpMsg, pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
                        pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 10);

                        tmpMsg = logItem.substring(CHAR_LIMIT);

                        if (tmpMsg.length() > CHAR_LIMIT) {
                            String tmpMsgTwo = tmpMsg.substring(CHAR_LIMIT);
                            tmpMsg = tmpMsg.substring(0, CHAR_LIMIT);
                            pdfDoc.canvas().drawText(tmpMsg, pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
                            pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 10);

                            pdfDoc.canvas().drawText(tmpMsgTwo, pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
                            pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 10);
                        } else {
                            pdfDoc.canvas().drawText(tmpMsg, pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
                            pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 10);
                        }
                    } else {
                        //Just write it out
                        pdfDoc.canvas().drawText(log.getTimeStamp() + ": " + log.getMessage(), pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
                        pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 10);
                    }
                }
            }

        }
        catch(Exception ex)
        {
            LogManager.insertLog("createSupportLogPDF(PDFController)", ex.getMessage(), context);
            //Do nothing more...log is already inserted into log table
        }
    }

    /**
     * Draws the standard layout in header, body, footer order. The header and body each move the
     * PDFDoc cursor for the next section, while the footer jumps to lowerDivide wherever the body
     * stopped. Reads the static ticket and control, so the constructor must run first.
     */
    public static void createStandardTicket(PDFDoc pdfDoc)
    {
        createStandardTicketHeader(pdfDoc);
        createStandardTicketBody(pdfDoc);
        createStandardTicketFooter(pdfDoc);
    }

    /**
     * Draws the logo and title, the company block down the left, date, ticket number and
     * technician at infoBoxPosX, and the customer account block at accountPosX, then a rule across
     * the page. The right-hand and account columns reuse Y positions recorded while the company
     * lines were drawn, so their rows line up. Without a logo the image is skipped and 40 points
     * are reserved instead.
     */
    private static PDFDoc createStandardTicketHeader(PDFDoc pdfDoc)
    {
        //Create the header information
        Bitmap myLogo = null;
        Bitmap newScaledBitmap = null;

        // For a 612-point page the info box starts at 492, and the account column sits 55 left of
        // the title.
        int TSTitlePosX = (pdfDoc.pageWidth() / 2) - (pdfDoc.margin() * 4);
        int infoBoxPosX = pdfDoc.pageWidth() - 120;
        int accountPosX = TSTitlePosX - 55;

        //Initialize
        pdfDoc.paint().setColor(Color.BLACK);
        pdfDoc.paint().setTextAlign(Paint.Align.LEFT);

        //Create the Logo bitmap and set it to the upper left corner
        if(control.getLogo() != null) {
            // The logo is shrunk to a fifth in each direction, so 500x250 pixels become 100x50. It
            // is drawn with its top-left corner at the margin and the current Y.
            myLogo = BitmapFactory.decodeByteArray(control.getLogo(), 0, control.getLogo().length);
            newScaledBitmap = Bitmap.createScaledBitmap(myLogo, myLogo.getWidth() / 5, myLogo.getHeight() / 5, false);
            pdfDoc.canvas().drawBitmap(newScaledBitmap, pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());

        } //end if

        //Write "Service Ticket" in the center
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.paint().setTextSize(15);
        // The baseline is 15 below the cursor, matching the 15-point size, so the title sits in
        // the band the logo occupies.
        pdfDoc.canvas().drawText("Service Ticket", TSTitlePosX, pdfDoc.currentYPos()+15, pdfDoc.paint());

        //Advance Y Position
        if(newScaledBitmap != null)
            pdfDoc.incrementYPos(newScaledBitmap.getHeight());
        else
            pdfDoc.incrementYPos(40);

        //Insert additional space
        pdfDoc.incrementYPos(20);

        //Insert company info
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        pdfDoc.paint().setTextSize(8);
        // The baseline of each company line is saved so the right-hand and account columns can
        // reuse it. Lines are lineSpacing+8 apart.
        int coordsCompName = pdfDoc.currentYPos();
        pdfDoc.canvas().drawText(control.getName(), pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.incrementYPos(pdfDoc.lineSpacing()+8);

        int coordsAddressLine1 = pdfDoc.currentYPos();
        pdfDoc.canvas().drawText(control.getAddress(), pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.incrementYPos(pdfDoc.lineSpacing()+8);

        pdfDoc.canvas().drawText(control.getCity()+", "+control.getState()+" "+control.getZip(), pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
        int coordsCityStateZip = pdfDoc.currentYPos();
        pdfDoc.incrementYPos(pdfDoc.lineSpacing()+8);

        pdfDoc.canvas().drawText("Phone: "+ control.getPhone(), pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
        int coordsPhone = pdfDoc.currentYPos();
        pdfDoc.incrementYPos(pdfDoc.lineSpacing()+8);

        pdfDoc.canvas().drawText("Fax: "+ control.getFax(), pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());
        int coordsFax = pdfDoc.currentYPos();
        // Only 10 points follow the fax line, so the divider drawn at the end sits just under the
        // block.
        pdfDoc.incrementYPos(10);

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("Date: ", infoBoxPosX, coordsCompName, pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        // measureText runs after the switch to the regular typeface, so the offset is the label's
        // regular width although the label is drawn bold. The count 6 covers the whole label.
        float charWidth = pdfDoc.paint().measureText("Date: ", 0, 6);
        String date = ticket.getCompletedDate();
        // Keeps at most the first ten characters of the completed date.
        if(date.length() > 10) date = date.substring(0, 10);
        pdfDoc.canvas().drawText(date, infoBoxPosX + charWidth, coordsCompName, pdfDoc.paint());

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("Ticket #:", infoBoxPosX, coordsCityStateZip, pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        charWidth = pdfDoc.paint().measureText("Ticket #:", 0, 9);
        pdfDoc.canvas().drawText(String.valueOf(ticket.getTs_id()), infoBoxPosX + charWidth, coordsCityStateZip, pdfDoc.paint());

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("Technician: ", infoBoxPosX, coordsFax, pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        charWidth = pdfDoc.paint().measureText("Technician: ", 0, 12);
        pdfDoc.canvas().drawText(String.valueOf(ticket.getMechName()), infoBoxPosX + charWidth, coordsFax, pdfDoc.paint());

        //Display Information
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("Account: ", accountPosX, coordsCompName, pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        charWidth = pdfDoc.paint().measureText("Account: ", 0, 9);

        // The customer name gets an extra lineSpacing beyond the label. A null or empty name
        // leaves that row blank after the label.
        if(ticket.getCustomerName() != null) {
            if(ticket.getCustomerName().length() > 0)
            {
                pdfDoc.canvas().drawText(ticket.getCustomerName(), accountPosX + charWidth + pdfDoc.lineSpacing(), coordsCompName, pdfDoc.paint());
            }
        }
        if(ticket.getAccountTag() != null) {

            if(ticket.getAccountTag().length() > 0){
                pdfDoc.canvas().drawText(ticket.getAccountTag(), accountPosX + charWidth, coordsAddressLine1, pdfDoc.paint());
            }//end if
        }//end if

        // The whole address block is skipped when the street is null or empty. Otherwise city,
        // state and zip share the phone row. charWidth grows by the measured city width and then
        // the state width, so each piece starts after the previous one, with lineSpacing added and
        // 3 more points before the zip.
        if (ticket.getAddress() != null && ticket.getAddress().length() > 0) {

            pdfDoc.canvas().drawText(ticket.getAddress() + " ", accountPosX + charWidth, coordsCityStateZip, pdfDoc.paint());

            pdfDoc.canvas().drawText(ticket.getCity() + ", ", accountPosX + charWidth, coordsPhone, pdfDoc.paint());
            charWidth = charWidth + pdfDoc.paint().measureText(ticket.getCity(), 0, ticket.getCity().length());
            pdfDoc.canvas().drawText(ticket.getState() + " ", accountPosX + charWidth + pdfDoc.lineSpacing(), coordsPhone, pdfDoc.paint());
            charWidth = charWidth + pdfDoc.paint().measureText(ticket.getState(), 0, ticket.getState().length());
            pdfDoc.canvas().drawText(ticket.getZip(), accountPosX + charWidth + pdfDoc.lineSpacing() + 3, coordsPhone, pdfDoc.paint());
        }
        // The rule is drawn at the cursor, 10 points under the fax line. The body then starts 20
        // points below the rule.
        pdfDoc.canvas().drawLine(
                pdfDoc.margin(),
                pdfDoc.currentYPos(),
                pdfDoc.pageWidth() - pdfDoc.margin(),
                pdfDoc.currentYPos(), pdfDoc.paint());

        pdfDoc.incrementYPos(20); //Increment the Ypos to be used by Ticket body
        return pdfDoc;
    }

    /**
     * Draws the unit, an optional unit group with its member units, the word-wrapped scope of work
     * and resolution, the parts-used text and an inventory table, each section moving the cursor
     * down. Inventory is reloaded from the database on every call and stored on the ticket. Only
     * inventory rows are checked against space: they stop at lowerDivide-5 so they do not run into
     * the footer.
     */
    private static PDFDoc createStandardTicketBody(PDFDoc pdfDoc)
    {
        pdfDoc.paint().setColor(Color.BLACK);
        pdfDoc.paint().setTextAlign(Paint.Align.LEFT);
        pdfDoc.paint().setTextSize(8);

        //Insert Unit Info
        if (ticket.getUnit().length() > 0) {
            pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
            pdfDoc.canvas().drawText("Unit: ", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 10);

            pdfDoc.paint().setTypeface(Typeface.DEFAULT);
            String descrStr = "";

            if(ticket.getUnitDescr().length() > 0){
                descrStr = ticket.getUnit() + ": " + ticket.getUnitDescr();
            }

            // The serial number replaces the description when both are present, and with neither
            // an empty line is drawn. For unit A1 with serial S9 the text is "A1 Serial Number:
            // S9".
            if(ticket.getUnitSerial().length() > 0){
                descrStr = ticket.getUnit() + " Serial Number: " + ticket.getUnitSerial();
            }

            pdfDoc.canvas().drawText(descrStr, pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.incrementYPos(30); //moves down 30
        }

        //Insert Unit Group info
        if(ticket.getUnitGroup().length() > 0) {
            pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
            pdfDoc.canvas().drawText("Unit Group: ", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);
            pdfDoc.paint().setTypeface(Typeface.DEFAULT);
            pdfDoc.canvas().drawText(ticket.getUnitGroup(), pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());

            //Load units in Unit Group
            List<Unit> units = TFM3App.getDB().getUnitsByGroup(ticket.getAccountId(), ticket.getUnitGroup());
            if(units.size() > 0) {
                pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);
                int unitColPosX = pdfDoc.bodyLeftIndent() + 10;
                for (Unit unit : units) {
                    String description = "";
                    if(unit.getSerial().length() > 0)
                        description = unit.getUnitID() + " " + unit.getDescription() + " (" + unit.getSerial() + ")";
                    else
                        description = unit.getUnitID() + " " + unit.getDescription();
                    pdfDoc.canvas().drawText(description, unitColPosX, pdfDoc.currentYPos(), pdfDoc.paint());
                    pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 10);
                }
            }
            pdfDoc.incrementYPos(20); //moves down 20
        }

        //Insert Scope of work
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("Scope of Work:", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);

        String tmpLine = "";
        // Newlines become ". " so the text forms one paragraph, which is then split on single
        // spaces. Words are added while the line, measured at 8 points, still fits
        // widthBodyBounds.
        String scopeOfWorkStr = ticket.getScopeOfWork().replace("\n", ". ");
        String[] scopeOfWorkArr = scopeOfWorkStr.split(" ");
        // Line height is the ink height of the whole text, so it depends on which glyphs appear.
        // The spacer is 1.2 times that, truncated, so a height of 7 gives 8.
        int textFontHeight = calculateHeightFromFontSize(scopeOfWorkStr, 8);
        int lineSpacer = (int) (textFontHeight * 1.2); //used to space out the description
        int nextLineHeight = 0;

        //Place the text correctly
        for(int i = 0; i < scopeOfWorkArr.length; i++)
        {
            //First check and see if we can append more words
            if((calculateWidthFromFontSize(tmpLine + " " + scopeOfWorkArr[i], 8)) <= pdfDoc.widthBodyBounds())
                tmpLine+= " " + scopeOfWorkArr[i];
            else
            {
                //Trim the trailing whitespace
                tmpLine = tmpLine.trim();

                //Write out the line before moving onto the next line and saving the word
                pdfDoc.canvas().drawText(tmpLine, pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos() + nextLineHeight, pdfDoc.paint());

                // A word that does not fit ends the current line and starts the next one. A single
                // word wider than the bounds is never split and takes a line by itself.
                nextLineHeight = nextLineHeight + lineSpacer; //amount to advance before writing out next line (simulate line breaks)
                tmpLine = scopeOfWorkArr[i];
            }
        }

        //Clean up and write
        tmpLine = tmpLine.trim();
        // Wrapped lines are drawn at offsets from the cursor without moving it. The cursor moves
        // only after the last line, by the wrapped height plus 25 points of padding.
        pdfDoc.canvas().drawText(tmpLine, pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos() + nextLineHeight, pdfDoc.paint());
        nextLineHeight = nextLineHeight + 25;

        pdfDoc.incrementYPos(nextLineHeight);

        //Insert Resolution
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("Resolution: ", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);

        tmpLine = "";
        String resolutionStr = ticket.getResolution().replace("\n", ". ");
        String[] resolutionArr = resolutionStr.split(" ");
        textFontHeight = calculateHeightFromFontSize(resolutionStr, 8);
        lineSpacer = (int) (textFontHeight * 1.2); //used to space out the description
        nextLineHeight = 0;

        //Place the text correctly
        for(int i = 0; i < resolutionArr.length; i++)
        {
            //First check and see if we can append more words
            if((calculateWidthFromFontSize(tmpLine + " " + resolutionArr[i], 8)) <= pdfDoc.widthBodyBounds())
                tmpLine+= " " + resolutionArr[i];
            else
            {
                //Trim the trailing whitespace
                tmpLine = tmpLine.trim();

                //Write out the line before moving onto the next line and saving the word
                pdfDoc.canvas().drawText(tmpLine, pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos() + nextLineHeight, pdfDoc.paint());

                nextLineHeight = nextLineHeight + lineSpacer; //amount to advance before writing out next line (simulate line breaks)
                tmpLine = resolutionArr[i];
            }
        }

        //Clean up and write
        tmpLine = tmpLine.trim();
        pdfDoc.canvas().drawText(tmpLine, pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos() + nextLineHeight, pdfDoc.paint());

        // Resolution wraps the same way as the scope of work, then adds 25 points of padding.
        pdfDoc.incrementYPos(nextLineHeight + 25);

        //Insert Parts Used
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("Parts Used: ", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());

        // Parts used is a single unwrapped line. When it is empty only the heading is drawn.
        if (ticket.getPartsUsed().length() > 0) {
            pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);
            pdfDoc.paint().setTypeface(Typeface.DEFAULT);
            pdfDoc.canvas().drawText(ticket.getPartsUsed(), pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
        }
        pdfDoc.incrementYPos(10); //moves down 10

        //Get inventory
        if(ticket.isHistorical())
        {
            // Historical tickets read a separate inventory table keyed by ts_id. The list replaces
            // any inventory already set on the ticket.
            ticket.setInventory(TFM3App.getDB().getTicketHistoryInventory(ticket.getTs_id()));
        }
        else
        {
            ticket.setInventory(TFM3App.getDB().getTicketInventory(ticket.getTs_id()));
        }

        //Insert Inventory
        if(ticket.getInventory().size() > 0) {

            pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);

            // Part numbers go at bodyLeftIndent+20, quantities 80 to the right and descriptions a
            // further 50. Quantities are drawn 10 in from their column.
            int partPosX = pdfDoc.bodyLeftIndent() + 20;
            int qtyPosX = partPosX + 80;
            int descrPosX = qtyPosX + 50;

            //Draw the header of the Ticket's inventory list
            pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
            pdfDoc.canvas().drawText("Part Number", partPosX, pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.canvas().drawText("Quantity", qtyPosX, pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.canvas().drawText("Description", descrPosX, pdfDoc.currentYPos(), pdfDoc.paint());

            pdfDoc.incrementYPos(pdfDoc.lineSpacing()+8+2);
            pdfDoc.paint().setTypeface(Typeface.DEFAULT);

            for(InventoryItem item : ticket.getInventory())
            {
                // Checked before each row, so when the cursor has reached lowerDivide-5 the notice
                // replaces the remaining rows. Rows are lineSpacing+10 apart.
                if(pdfDoc.currentYPos() >= (pdfDoc.lowerDivide() - 5))
                {
                    pdfDoc.canvas().drawText("<--Additional inventory items are present on ticket but will not fit on one-page report-->", partPosX, pdfDoc.currentYPos(), pdfDoc.paint());
                    break;
                }

                pdfDoc.canvas().drawText(item.getPart(), partPosX, pdfDoc.currentYPos(), pdfDoc.paint());
                pdfDoc.canvas().drawText(String.valueOf(item.getQuantity()), qtyPosX + 10, pdfDoc.currentYPos(), pdfDoc.paint());
                pdfDoc.canvas().drawText(item.getDescription(), descrPosX, pdfDoc.currentYPos(), pdfDoc.paint());
                pdfDoc.incrementYPos(pdfDoc.lineSpacing()+8+2);
            } //end for
        } //end if
        return pdfDoc;
    }

    /**
     * Draws a divider at lowerDivide, then one row of start, completed, travel, overtime and total
     * time pairs packed left to right, the signature if present, and a printed-on stamp at the
     * bottom margin. It sets the cursor to lowerDivide+20 itself, so its position does not depend
     * on how far the body got.
     */
    private static PDFDoc createStandardTicketFooter(PDFDoc pdfDoc) {
        pdfDoc.paint().setColor(Color.BLACK);
        pdfDoc.paint().setTextAlign(Paint.Align.LEFT);

        //Draw the divider
        pdfDoc.canvas().drawLine(
                pdfDoc.margin(),
                pdfDoc.lowerDivide(),
                pdfDoc.pageWidth() - pdfDoc.margin(),
                pdfDoc.lowerDivide(), pdfDoc.paint());

        pdfDoc.setCurrentYPos(pdfDoc.lowerDivide() + 20);

        //Draw the information
        float bodyLeftIndent = pdfDoc.bodyLeftIndent();
        float charWidth = 0;

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        charWidth = pdfDoc.paint().measureText("Start Time:", 0, 11);
        pdfDoc.canvas().drawText("Start Time:", bodyLeftIndent, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        // Each pair moves X by the bold label width plus 10, then by the value width plus 10. A
        // 40-point label with a 20-point value moves the next label 80 points to the right.
        bodyLeftIndent = bodyLeftIndent + charWidth + 10;
        String onSiteTime = ticket.getOnSiteTime();
        pdfDoc.canvas().drawText(onSiteTime, bodyLeftIndent, pdfDoc.currentYPos(), pdfDoc.paint());

        bodyLeftIndent = bodyLeftIndent + pdfDoc.paint().measureText(onSiteTime, 0, onSiteTime.length()) + 10;

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        charWidth = pdfDoc.paint().measureText("Completed Time:", 0, 15);
        pdfDoc.canvas().drawText("Completed Time:", bodyLeftIndent, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        bodyLeftIndent = bodyLeftIndent + charWidth + 10;
        String completedTime = ticket.getCompletedTime();
        pdfDoc.canvas().drawText(completedTime, bodyLeftIndent, pdfDoc.currentYPos(), pdfDoc.paint());

        bodyLeftIndent = bodyLeftIndent + pdfDoc.paint().measureText(completedTime, 0, completedTime.length()) + 10;

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        charWidth = pdfDoc.paint().measureText("Travel Time:", 0, 12);
        pdfDoc.canvas().drawText("Travel Time:", bodyLeftIndent, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        bodyLeftIndent = bodyLeftIndent + charWidth + 10;
        String travelHours = ticket.getTravelHours();
        pdfDoc.canvas().drawText(travelHours, bodyLeftIndent, pdfDoc.currentYPos(), pdfDoc.paint());

        bodyLeftIndent = bodyLeftIndent + pdfDoc.paint().measureText(travelHours, 0, travelHours.length()) + 10;

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        charWidth = pdfDoc.paint().measureText("Overtime Time:", 0, 14);
        pdfDoc.canvas().drawText("Overtime Time:", bodyLeftIndent, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        bodyLeftIndent = bodyLeftIndent + charWidth + 10;
        String overtimeTime = ticket.getOvertime();
        pdfDoc.canvas().drawText(overtimeTime, bodyLeftIndent, pdfDoc.currentYPos(), pdfDoc.paint());

        bodyLeftIndent = bodyLeftIndent + pdfDoc.paint().measureText(overtimeTime, 0, overtimeTime.length()) + 10;

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        charWidth = pdfDoc.paint().measureText("Total Time:", 0, 11);
        pdfDoc.canvas().drawText("Total Time:", bodyLeftIndent, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        String totalTime = ticket.getTotalHours();
        pdfDoc.canvas().drawText(totalTime, bodyLeftIndent + charWidth + 10, pdfDoc.currentYPos(), pdfDoc.paint());

        pdfDoc.incrementYPos(30);

        //Insert Signature
        Bitmap scaledSignature = null;

        // The signature is scaled to a twelfth in each direction, so 1200x600 pixels become
        // 100x50. It is drawn right of its label, 10 points below the label's baseline.
        if(ticket.getSignature() != null)
        {
            pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
            float signLabel = pdfDoc.paint().measureText("Customer Signature:", 0, 19);
            pdfDoc.canvas().drawText("Customer Signature:", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.incrementYPos(10);
            Bitmap newBitmap = BitmapFactory.decodeByteArray(ticket.getSignature(), 0, ticket.getSignature().length);
            scaledSignature = Bitmap.createScaledBitmap(newBitmap, newBitmap.getWidth() / 12, newBitmap.getHeight() / 12, false);
            int sigBmpWidth = newBitmap.getWidth();
            int sigBmpHeight = newBitmap.getHeight();
            // Orientation is tested on the unscaled size. A taller-than-wide signature is rotated
            // 90 degrees after scaling, so 600x1200 becomes 50x100 and then 100x50.
            if(sigBmpHeight > sigBmpWidth)
            {
                scaledSignature = RotateBitmap(scaledSignature, 90);
            }
            pdfDoc.canvas().drawBitmap(scaledSignature, pdfDoc.bodyLeftIndent() + signLabel, pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.incrementYPos(40);
        }

        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        String timeStampStr = TSFunction.getCurrentDateTimeWithSeconds(context);
        // The stamp baseline is always pageHeight minus margin, wherever the cursor is.
        pdfDoc.canvas().drawText("Printed on " + timeStampStr, pdfDoc.margin(), pdfDoc.pageHeight() - pdfDoc.margin(), pdfDoc.paint());

        return pdfDoc;
    }

    /**
     * Measures with a new Paint in the default typeface, so widths ignore the bold or regular
     * setting on the document's paint. getTextBounds returns the ink box in whole pixels.
     */
    private static int calculateWidthFromFontSize(String toMeasure, int fontSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.getTextBounds(toMeasure, 0, toMeasure.length(), bounds);

        return (int) Math.ceil(bounds.width());
    }

    /**
     * Ink height of the string at the given size. Callers multiply it by 1.2 to space lines.
     */
    private static int calculateHeightFromFontSize(String toMeasure, int fontSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.getTextBounds(toMeasure, 0, toMeasure.length(), bounds);

        return (int) Math.ceil(bounds.height());
    }

    //Acceletronics version of the ticket
    public static void createAcceletronicsTicket(PDFDoc pdfDoc)
    {
        // The alternate layout chosen in emailTicket. It uses the same header, body, footer order
        // and the same static ticket and control as the standard layout.
        createAcceletronicsTicketHeader(pdfDoc);
        createAcceletronicsTicketBody(pdfDoc);
        createAcceletronicsTicketFooter(pdfDoc);
    }

    /**
     * Draws an underlined title, a printed-on date at the top right, the logo, the company phone,
     * the ticket number, and a rounded details box with customer, date, contract type, P.O.,
     * model, serial and engineer. Labels sit at constant columns and values at the X cursor. It
     * ends by setting X back to 0 and placing Y 65 points below the box top.
     */
    private static PDFDoc createAcceletronicsTicketHeader(PDFDoc pdfDoc)
    {
        //Create the header information
        Bitmap myLogo = null;
        Bitmap newScaledBitmap = null;

        //To split things up, at least start with half
        int printedOnPosX = pdfDoc.pageWidth() - 125;
        int TSTitlePosX = (pdfDoc.pageWidth() / 2) - (pdfDoc.margin() * 4);

        //Initialize
        pdfDoc.paint().setColor(Color.BLACK);
        pdfDoc.paint().setTextAlign(Paint.Align.LEFT);

        //Write the FSR COPY
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.paint().setTextSize(15);
        pdfDoc.canvas().drawText("FSR COPY", TSTitlePosX, pdfDoc.currentYPos()+15, pdfDoc.paint());
        float FSRCopyWidth = pdfDoc.paint().measureText("FSR COPY", 0, 8);
        int textFontHeight = calculateHeightFromFontSize("FSR COPY", 15);
        textFontHeight = (int) (textFontHeight * 1.2); //used to space out the description
        // The underline sits 5 points below the title's 1.2-scaled ink height, measured from the
        // cursor, and spans the title's measured width.
        pdfDoc.canvas().drawLine(TSTitlePosX, pdfDoc.currentYPos() + textFontHeight + 5, TSTitlePosX + FSRCopyWidth, pdfDoc.currentYPos() + textFontHeight + 5, pdfDoc.paint());

        pdfDoc.paint().setTextSize(6);
        // The 6-point labels sit 20 and 29 below the cursor. Today's date is offset by the label
        // width plus lineSpacing.
        pdfDoc.canvas().drawText("Printed On:", printedOnPosX, pdfDoc.currentYPos() + 20, pdfDoc.paint());
        pdfDoc.canvas().drawText("Date: ", printedOnPosX, pdfDoc.currentYPos() + 29, pdfDoc.paint());
        float charWidthLabel = pdfDoc.paint().measureText("Date: ", 0, 6);
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        String todaysDate = TSFunction.getCurrentDate(context);
        pdfDoc.canvas().drawText(todaysDate, printedOnPosX + charWidthLabel + pdfDoc.lineSpacing(), pdfDoc.currentYPos() + 29, pdfDoc.paint());

        //Create the Logo bitmap and set it to the upper left corner
        if(control.getLogo() != null) {
            myLogo = BitmapFactory.decodeByteArray(control.getLogo(), 0, control.getLogo().length);
            newScaledBitmap = Bitmap.createScaledBitmap(myLogo, myLogo.getWidth() / 5, myLogo.getHeight() / 5, false);
            pdfDoc.canvas().drawBitmap(newScaledBitmap, pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.paint());

        } //end if

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.paint().setTextSize(15);
        pdfDoc.canvas().drawText(control.getPhone(), printedOnPosX - 25, pdfDoc.currentYPos() + 29 + 30, pdfDoc.paint());

        // With a logo the cursor moves by its scaled height plus 15. Without one it lands on the
        // phone's baseline, 59 below the top.
        if(newScaledBitmap != null)
            pdfDoc.incrementYPos(newScaledBitmap.getHeight() + 15);
        else
            pdfDoc.setCurrentYPos(pdfDoc.currentYPos() + 29 + 30);

        pdfDoc.paint().setTextSize(8);

        //Write the Phone Support portion
        float phoneSupportCharWidth = calculateWidthFromFontSize("Phone Support: ", 8);
        pdfDoc.setCurrentXPos(pdfDoc.margin() + 15 + Math.round(phoneSupportCharWidth) + pdfDoc.lineSpacing() + 5);

        //Write the FSR Number
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("FSR #" , printedOnPosX, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        charWidthLabel = pdfDoc.paint().measureText("FSR #", 0, 5);
        // FSRCharWidth is an X position, not a width: the printed-on column plus the label width
        // plus 3. It is the value column for the ticket number, date and serial.
        int FSRCharWidth = Math.round(charWidthLabel) + 3 + printedOnPosX; //number 3 is to bring text in from label by 3 pixels
        pdfDoc.setCurrentXPos(FSRCharWidth);
        pdfDoc.canvas().drawText(String.valueOf(ticket.getTs_id()), FSRCharWidth, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.incrementYPos(10); //Increment the Ypos to be used by Ticket body

        // Rounded box from margin to margin, 50 points tall, starting at the cursor. The rows
        // inside are not checked against its bottom.
        createEmptySolidRoundedBox(pdfDoc, pdfDoc.margin(), pdfDoc.pageWidth() - pdfDoc.margin(), pdfDoc.currentYPos(), pdfDoc.currentYPos() + 50);

        //Draw the details
        int workingYPos = pdfDoc.currentYPos() + 10;

        //todo: fix magic values
        int startPosX = pdfDoc.margin() + 15;
        int midPointPosX = startPosX + 90;
        int thirdColX = TSTitlePosX + 15;

        pdfDoc.paint().setTextSize(8);

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("CUSTOMER: ", startPosX, workingYPos, pdfDoc.paint());
        textFontHeight = calculateHeightFromFontSize("CUSTOMER: ", 8);
        textFontHeight = (int) (textFontHeight * 1.2); //used to space out the description

        //Rows of the details box
        int contractTypePosY = workingYPos + textFontHeight + 5;
        int poPosY = contractTypePosY + textFontHeight + 5;
        int engineerPosY = poPosY + textFontHeight + 5;

        //Remember where the details box starts
        int boxTopPosY = pdfDoc.currentYPos();

        pdfDoc.setCurrentYPos(workingYPos);
        pdfDoc.setCurrentXPos(midPointPosX);

        String customerInfo = ticket.getAccountTag();

        //Check to make sure that the string will fit within the box - shorten it if needed
        if(calculateWidthFromFontSize(customerInfo, 8) > 300)
        {
            // Width is checked in points but the cut is in characters. substring(0, 300) throws
            // for text under 300 characters, and the fallback keeps the length minus half plus 15,
            // so 100 characters become 65 plus "...".
            try {
                customerInfo = customerInfo.substring(0, 300) + "...";
            } catch (Exception e) {
                //Too short to cut at 300 characters - cut it roughly in half instead
                customerInfo = customerInfo.substring(0, customerInfo.length() - customerInfo.length() / 2 + 15) + "...";
            }
        }

        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        pdfDoc.canvas().drawText(customerInfo, pdfDoc.currentXPos(), pdfDoc.currentYPos(), pdfDoc.paint());

        //Write the Date
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("DATE: ", printedOnPosX, workingYPos, pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        pdfDoc.setCurrentXPos(FSRCharWidth);
        String date = ticket.getCompletedDate();
        if(date.length() > 10) date = date.substring(0, 10);
        // The date is drawn at FSRCharWidth on the customer row, because the Y cursor is still at
        // workingYPos.
        pdfDoc.canvas().drawText(date, pdfDoc.currentXPos(), pdfDoc.currentYPos(), pdfDoc.paint());

        //Write the Contract Type
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("CONTRACT TYPE: ", startPosX, contractTypePosY, pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        pdfDoc.setCurrentYPos(contractTypePosY);
        pdfDoc.setCurrentXPos(midPointPosX);

        String contractType = ticket.getContractType();
        // A null contract type prints as empty.
        if(contractType == null)
            contractType = "";

        pdfDoc.canvas().drawText(contractType, pdfDoc.currentXPos(), pdfDoc.currentYPos(), pdfDoc.paint());

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("P.O.#: ", startPosX, poPosY, pdfDoc.paint());
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);

        pdfDoc.setCurrentYPos(poPosY);
        pdfDoc.setCurrentXPos(midPointPosX);
        String po = ticket.getCustom01();
        pdfDoc.canvas().drawText(po, pdfDoc.currentXPos(), pdfDoc.currentYPos(), pdfDoc.paint());

        //Display model and S/N info
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("MODEL: ", thirdColX, poPosY, pdfDoc.paint());
        pdfDoc.setCurrentXPos(thirdColX);
        charWidthLabel = pdfDoc.paint().measureText("MODEL: ", 0, 7);
        // The model value starts 3 points after the bold label width. It shares the P.O. row
        // because the Y cursor is still at poPosY.
        pdfDoc.incrementXPos(3 + Math.round(charWidthLabel)); //Add 3 pixels to move text in from label
        String displayData = ticket.getUnit();

        if(calculateWidthFromFontSize(displayData, 8) > 120)
        {
            try {
                // Same character-based cut as the customer field, using 120 and a fallback of the
                // length minus half plus 5, so 40 characters keep 25.
                displayData = displayData.substring(0, 120) + "...";
            } catch (Exception e) {
                //Too short to cut at 120 characters - cut it roughly in half instead
                displayData = displayData.substring(0, displayData.length() - displayData.length() / 2 + 5) + "...";
            }
        }

        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        pdfDoc.canvas().drawText(displayData, pdfDoc.currentXPos(), pdfDoc.currentYPos(), pdfDoc.paint());

        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("S/N: ", printedOnPosX, poPosY, pdfDoc.paint());

        pdfDoc.setCurrentXPos(FSRCharWidth);
        displayData = ticket.getUnitSerial();
        // A serial wider than 70 points loses characters from its end until it measures at most
        // 70 points, and "..." is then added.
        int textWidth = calculateWidthFromFontSize(displayData, 8);

        //todo: remove magic value
        if(textWidth > 70)
        {
            try {
                while (calculateWidthFromFontSize(displayData, 8) > 70)
                    displayData = displayData.substring(0, displayData.length() - 1);
                displayData = displayData + "...";
            } catch (Exception e) {
                //Leave the serial number as it is
            }
        }

        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        pdfDoc.canvas().drawText(displayData, pdfDoc.currentXPos(), pdfDoc.currentYPos(), pdfDoc.paint());

        //Write the Engineering Information
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("ENGINEER: ", startPosX, engineerPosY, pdfDoc.paint());

        pdfDoc.setCurrentYPos(engineerPosY);
        pdfDoc.setCurrentXPos(midPointPosX);

        pdfDoc.paint().setTypeface(Typeface.DEFAULT);
        pdfDoc.canvas().drawText(ticket.getMechName(), pdfDoc.currentXPos(), pdfDoc.currentYPos(), pdfDoc.paint());

        // Setting Y back to the box top and adding 65 starts the body 15 points below the 50-point
        // box.
        pdfDoc.setCurrentXPos(0);
        pdfDoc.setCurrentYPos(boxTopPosY);
        pdfDoc.incrementYPos(65);

        return pdfDoc;
    }

    /**
     * Wraps the reason and service text as the standard body does, then draws an optional parts
     * line and a boxed inventory table. decrementBodyLeftIndent changes the PDFDoc itself, so the
     * footer that follows also uses the indent 10 points further left.
     */
    private static PDFDoc createAcceletronicsTicketBody(PDFDoc pdfDoc)
    {
        pdfDoc.decrementBodyLeftIndent(10);
        pdfDoc.paint().setColor(Color.BLACK);
        pdfDoc.paint().setTextAlign(Paint.Align.LEFT);
        pdfDoc.paint().setTextSize(8);

        //Insert Reason for Service Call
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("REASON FOR SERVICE CALL: ", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);

        //Write the Scope of Work here
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);

        String tmpLine = "";
        String scopeOfWorkStr = ticket.getScopeOfWork().replace("\n", ". ");
        String[] scopeOfWorkArr = scopeOfWorkStr.split(" ");
        int textFontHeight = calculateHeightFromFontSize(scopeOfWorkStr, 8);
        int lineSpacer = (int) (textFontHeight * 1.2); //used to space out the description
        int nextLineHeight = 0;

        //Place the text correctly
        for(int i = 0; i < scopeOfWorkArr.length; i++)
        {
            //First check and see if we can append more words
            if((calculateWidthFromFontSize(tmpLine + " " + scopeOfWorkArr[i], 8)) <= pdfDoc.widthBodyBounds())
                tmpLine+= " " + scopeOfWorkArr[i];
            else
            {
                //Trim the trailing whitespace
                tmpLine = tmpLine.trim();

                //Write out the line before moving onto the next line and saving the word
                pdfDoc.canvas().drawText(tmpLine, pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos() + nextLineHeight, pdfDoc.paint());

                nextLineHeight = nextLineHeight + lineSpacer; //amount to advance before writing out next line (simulate line breaks)
                tmpLine = scopeOfWorkArr[i];
            }
        }

        //Clean up and write
        tmpLine = tmpLine.trim();
        pdfDoc.canvas().drawText(tmpLine, pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos() + nextLineHeight, pdfDoc.paint());
        // Padding after the reason text is 18 points, against 25 in the standard layout.
        nextLineHeight = nextLineHeight + 18; //adds variable amount of padding ot separate writing sections

        pdfDoc.incrementYPos(nextLineHeight);

        //Insert Service Performed
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("SERVICE PERFORMED: ", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);

        //Write the Service performed here
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);

        tmpLine = "";
        String resolutionStr = ticket.getResolution().replace("\n", ". ");
        String[] resolutionArr = resolutionStr.split(" ");
        textFontHeight = calculateHeightFromFontSize(resolutionStr, 8);
        lineSpacer = (int) (textFontHeight * 1.2); //used to space out the description
        nextLineHeight = 0;

        //Place the text correctly
        for(int i = 0; i < resolutionArr.length; i++)
        {
            //First check and see if we can append more words
            if((calculateWidthFromFontSize(tmpLine + " " + resolutionArr[i], 8)) <= pdfDoc.widthBodyBounds())
                tmpLine+= " " + resolutionArr[i];
            else
            {
                //Trim the trailing whitespace
                tmpLine = tmpLine.trim();

                //Write out the line before moving onto the next line and saving the word
                pdfDoc.canvas().drawText(tmpLine, pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos() + nextLineHeight, pdfDoc.paint());

                nextLineHeight = nextLineHeight + lineSpacer; //amount to advance before writing out next line (simulate line breaks)
                tmpLine = resolutionArr[i];
            }
        }

        //Clean up and write
        tmpLine = tmpLine.trim();
        pdfDoc.canvas().drawText(tmpLine, pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos() + nextLineHeight, pdfDoc.paint());
        // Service text gets 15 points of padding before the parts section.
        nextLineHeight = nextLineHeight + 15; //adds variable amount of padding ot separate writing sections

        pdfDoc.incrementYPos(nextLineHeight);

        //Insert Parts Used
        boolean partsInfoFound = false;

        // partsInfoFound records whether the Parts heading was drawn, so the inventory table adds
        // the heading only when the parts text was empty.
        if (ticket.getPartsUsed().length() > 0) {

            //Write out a "Part:" title
            pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
            pdfDoc.canvas().drawText("Parts: ", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);

            //Write the data out
            partsInfoFound = true;
            pdfDoc.paint().setTypeface(Typeface.DEFAULT);
            pdfDoc.canvas().drawText(ticket.getPartsUsed(), pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
        }

        //Get inventory
        if(ticket.isHistorical())
        {
            ticket.setInventory(TFM3App.getDB().getTicketHistoryInventory(ticket.getTs_id()));
        }
        else
        {
            ticket.setInventory(TFM3App.getDB().getTicketInventory(ticket.getTs_id()));
        }

        //Insert Inventory
        if(ticket.getInventory().size() > 0) {

            //If the parts info is not found, we need to print "Parts" before the grid
            if(partsInfoFound == false)
            {
                //Write out a "Part:" title
                pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
                pdfDoc.canvas().drawText("Parts: ", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
            }

            pdfDoc.incrementYPos(5);

            // The box top is set 8 above the cursor and drawn at rectY_TOP+10, which is 2 points
            // below the cursor and just under the Parts heading.
            int rectY_TOP = pdfDoc.currentYPos() - 8;

            pdfDoc.incrementYPos(pdfDoc.lineSpacing()+10);

            //Set up the column settings
            int partPosX = pdfDoc.bodyLeftIndent() + 20;
            // Part names go at bodyLeftIndent+20, quantities 90 to the right and materials a
            // further 50.
            int qtyPosX = partPosX + 90;
            int descrPosX = qtyPosX + 50;

            //Draw the header of the Ticket's inventory list
            pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
            pdfDoc.canvas().drawText("Part Number", partPosX, pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.canvas().drawText("Qty", qtyPosX + 3, pdfDoc.currentYPos(), pdfDoc.paint());
            pdfDoc.canvas().drawText("Material Used", descrPosX, pdfDoc.currentYPos(), pdfDoc.paint());

            textFontHeight = calculateHeightFromFontSize("Material Used", 8);
            textFontHeight = (int) (textFontHeight * 1.2); //used to space out the description

            // descrUsedWidth becomes the X where the Material Used heading ends. The header rule
            // and the box both reach 255 points past it.
            int descrUsedWidth = calculateWidthFromFontSize("Material Used", 8); //used to space out the description

            descrUsedWidth = descrUsedWidth + descrPosX;

            //Draw a line based upon the length of the "Material Used" text
            pdfDoc.canvas().drawLine(partPosX - 5, pdfDoc.currentYPos() + textFontHeight - 2, descrUsedWidth + 5 + 250, pdfDoc.currentYPos() + textFontHeight - 2, pdfDoc.paint());

            pdfDoc.incrementYPos(pdfDoc.lineSpacing()+8+5);
            pdfDoc.paint().setTypeface(Typeface.DEFAULT);

            // The box is drawn after this loop because its bottom depends on how many rows fit. It
            // closes 5 points above the final cursor.
            for(InventoryItem item :ticket.getInventory())
            {
                // Rows stop 5 points above lowerDivide, and the overflow notice replaces the rest.
                // Rows are lineSpacing+8 apart.
                if(pdfDoc.currentYPos() >= (pdfDoc.lowerDivide() - 5))
                {
                    pdfDoc.canvas().drawText("<--Additional inventory items are present on ticket but will not fit on one-page report-->", partPosX, pdfDoc.currentYPos(), pdfDoc.paint());
                    break;
                }
                // This layout prints getName() in the part column, where the standard layout uses
                // getPart().
                pdfDoc.canvas().drawText(item.getName(), partPosX, pdfDoc.currentYPos(), pdfDoc.paint());
                pdfDoc.canvas().drawText(String.valueOf(item.getQuantity()), qtyPosX + 10, pdfDoc.currentYPos(), pdfDoc.paint());
                pdfDoc.canvas().drawText(item.getDescription(), descrPosX, pdfDoc.currentYPos(), pdfDoc.paint());

                pdfDoc.incrementYPos(pdfDoc.lineSpacing()+8);
            } //end for

            //Draw a solid box around the inventory information section
            createEmptySolidBox(pdfDoc, partPosX - 5, descrUsedWidth + 5 + 250, rectY_TOP + 10, pdfDoc.currentYPos() - 5);
        } //end if



        return pdfDoc;
    }

    /**
     * Draws a five-column time table in a box starting 20 below lowerDivide, the signature beside
     * its label, and three slanted disclaimer lines starting 35 above the page bottom. It reads
     * bodyLeftIndent after the body has moved it 10 points left.
     */
    private static PDFDoc createAcceletronicsTicketFooter(PDFDoc pdfDoc)
    {
        pdfDoc.setCurrentYPos(pdfDoc.lowerDivide() + 20);

        //Create the column positions
        int timeIn_X = pdfDoc.bodyLeftIndent() + 90;
        int timeOut_X = timeIn_X + 70;
        int downtime_X = timeOut_X + 70;
        int travelTime_X = downtime_X + 70;
        int totalTime_X = travelTime_X + 70;

        //Draw the headers
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        pdfDoc.canvas().drawText("Time In", timeIn_X, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.canvas().drawText("Time Out", timeOut_X, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.canvas().drawText("Down Time", downtime_X, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.canvas().drawText("Travel Time", travelTime_X, pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.canvas().drawText("Total Time", totalTime_X, pdfDoc.currentYPos(), pdfDoc.paint());

        //Draw the underline
        int headerFontHeight = calculateHeightFromFontSize("Total Time", 8);
        headerFontHeight = (int) (headerFontHeight * 1.2); //used to space out the description

        int totalTimeHeaderWidth = calculateWidthFromFontSize("Total Time", 8);
        totalTimeHeaderWidth = totalTimeHeaderWidth + totalTime_X;

        //Draw the horizontal line
        pdfDoc.canvas().drawLine(timeIn_X - 5, pdfDoc.currentYPos() + 5, totalTimeHeaderWidth + 5, pdfDoc.currentYPos() + 5, pdfDoc.paint());

        // The box runs from the scaled header height plus 5 above the header baseline to the
        // header height plus 20 below it, enclosing the header and one data row.
        int rectY_TOP = pdfDoc.currentYPos() - headerFontHeight - 5;

        //Draw the solid box to encompass this information
        createEmptySolidBox(pdfDoc, timeIn_X - 5, totalTimeHeaderWidth + 5, rectY_TOP, pdfDoc.currentYPos() + headerFontHeight + 20);

        pdfDoc.incrementYPos(pdfDoc.lineSpacing()+8+5);
        pdfDoc.paint().setTypeface(Typeface.DEFAULT);

        //Draw the data
        String timeIn = ticket.getOnSiteTime();
        pdfDoc.canvas().drawText(timeIn, timeIn_X, pdfDoc.currentYPos(), pdfDoc.paint());
        String timeOut = ticket.getCompletedTime();
        pdfDoc.canvas().drawText(timeOut, timeOut_X, pdfDoc.currentYPos(), pdfDoc.paint());

        //Downtime is null - we need to blank this out
        String downtimeStr = ticket.getDowntime();
        // Downtime may come as null or as the text "null", and both print blank. The other time
        // values are drawn as given.
        if(downtimeStr == null || downtimeStr.equals("null"))
            downtimeStr = "";

        pdfDoc.canvas().drawText(downtimeStr, downtime_X + 10, pdfDoc.currentYPos(), pdfDoc.paint());
        String travelTime = ticket.getTravelHours();
        pdfDoc.canvas().drawText(travelTime, travelTime_X + 10, pdfDoc.currentYPos(), pdfDoc.paint());
        // Total time is bold, and the paint stays bold for the signature label that follows.
        pdfDoc.paint().setTypeface(Typeface.DEFAULT_BOLD);
        String totalTime = ticket.getTotalHours();
        pdfDoc.canvas().drawText(totalTime, totalTime_X + 10, pdfDoc.currentYPos(), pdfDoc.paint());

        pdfDoc.incrementYPos(40);

        //Draw "Customer Signature: " with the signature beside it
        pdfDoc.canvas().drawText("Customer Signature:", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
        int sigTextWidth = calculateWidthFromFontSize("Customer Signature:", 8);

        Bitmap scaledSignature = null;

        if(ticket.getSignature() != null)
        {
            Bitmap myLogo = null;
            myLogo = BitmapFactory.decodeByteArray(ticket.getSignature(), 0, ticket.getSignature().length);
            int sigBmpWidth = myLogo.getWidth();
            int sigBmpHeight = myLogo.getHeight();

            scaledSignature = Bitmap.createScaledBitmap(myLogo, myLogo.getWidth() / 12, myLogo.getHeight() / 12, false);

            if(sigBmpHeight > sigBmpWidth)
            {
                scaledSignature = RotateBitmap(scaledSignature, 90);
            }
            // The signature sits 55 points past the label's measured width, its top 5 above the
            // label baseline. Scaling and rotation match the standard footer.
            pdfDoc.canvas().drawBitmap(scaledSignature, pdfDoc.bodyLeftIndent() + sigTextWidth + 5 + 50, pdfDoc.currentYPos() - 5, pdfDoc.paint());
        }

        // The disclaimer position is counted from the page bottom, independent of the cursor and
        // of the signature's height.
        pdfDoc.setCurrentYPos(pdfDoc.pageHeight() - 35);

        //Insert disclaimer info
        pdfDoc.paint().setTextSkewX((float) -0.25);
        // The negative skew slants the text like italics. It stays on the paint, and these are the
        // last strings drawn.
        pdfDoc.canvas().drawText("REPAIRS PERFORMED MAY HAVE HAD AN EFFECT ON MACHINE CALIBRATION.", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.incrementYPos(pdfDoc.lineSpacing() + 8);
        pdfDoc.canvas().drawText("MACHINE OPERATION AND CALIBRATION SHOULD BE VERIFIED BY A QUALIFIED", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());
        pdfDoc.incrementYPos(8 + pdfDoc.lineSpacing());
        pdfDoc.canvas().drawText("EXPERT BEFORE USING FOR PATIENT TREATMENTS.", pdfDoc.bodyLeftIndent(), pdfDoc.currentYPos(), pdfDoc.paint());


        return pdfDoc;


    }

    /**
     * Outlines a rectangle with the shared paint, switching to STROKE and back to FILL so later
     * drawText calls draw filled glyphs again. Arguments follow left, right, top, bottom here but
     * are passed to Rect in its left, top, right, bottom order.
     */
    private static PDFDoc createEmptySolidBox(PDFDoc pdfDoc, int left, int right, int top, int bottom) {

        //Do the border
        pdfDoc.paint().setStyle(Paint.Style.STROKE);
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);
        pdfDoc.canvas().drawRect(rectF, pdfDoc.paint());
        pdfDoc.paint().setStyle(Paint.Style.FILL);

        return pdfDoc; //return the pdf back to the caller
    }

    /**
     * Same as createEmptySolidBox, but the corners have a radius of 10 on both axes.
     */
    private static PDFDoc createEmptySolidRoundedBox(PDFDoc pdfDoc, int left, int right, int top, int bottom) {

        //Do the border
        pdfDoc.paint().setStyle(Paint.Style.STROKE);
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);

        pdfDoc.canvas().drawRoundRect(rectF, 10, 10, pdfDoc.paint());
        pdfDoc.paint().setStyle(Paint.Style.FILL);

        return pdfDoc; //return the pdf back to the caller
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering on. createBitmap sizes the
     * result to the rotated bounds, so width and height swap for 90.
     */
    private static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

}
