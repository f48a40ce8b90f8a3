/*
 * Keeps the layout state for drawing one PDF page: the canvas and paint to draw with, the page
 * size, the current x and y cursor, the margin, the body indent and the line spacing. It draws
 * nothing itself. Drawing code uses canvas() and paint(), moves the cursor with the set and
 * increment methods, and reads the bounds helpers to stay inside the page. The constructor sets
 * the margin before the y position because the starting y is read from margin().
 */
package com.ai.totalservice.mobile.aitfm01.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PDFDoc {
    //region member variables
    private Paint mPaint;
    private Canvas mCanvas;
    private int mCurrentYPos;
    private int mCurrentXPos;
    private int mMargin;
    private PdfDocument.PageInfo mPageInfo;
    private int mBodyLeftIndent;
    private int mLineSpacing;
    // Fixed distance from the page bottom used by lowerDivide; no setter changes it.
    private int lowerDivideOffset = 180;
    //endregion

    //region Constructor
    public PDFDoc(Canvas canvas, Paint paint, PdfDocument.PageInfo pageInfo) {
        mPaint = paint;
        mCanvas = canvas;
        mPageInfo = pageInfo;
        // setMargin(10) also sets the body indent to 30, while the x cursor stays at 0.
        setMargin(10);
        setLineSpacing(3);
        setCurrentYPos(margin());
    }
    //endregion

    //region getters and setters
    public Paint paint() {
        return mPaint;
    }

    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    public Canvas canvas() {
        return mCanvas;
    }

    public void setCanvas(Canvas canvas) {
        this.mCanvas = canvas;
    }

    public int currentYPos() {
        return mCurrentYPos;
    }

    public void setCurrentYPos(int currentYPos) {
        this.mCurrentYPos = currentYPos;
    }

    // Negative values move the cursor up; no page bound is checked.
    public void incrementYPos(int moveDown) {
        this.mCurrentYPos += moveDown;
    }

    public int currentXPos() {
        return mCurrentXPos;
    }

    public void setCurrentXPos(int currentXPos) {
        this.mCurrentXPos = currentXPos;
    }

    public void incrementXPos(int moveRight) {
        this.mCurrentXPos += moveRight;
    }

    public int margin() {
        return mMargin;
    }

    public void setMargin(int margin) {
        this.mMargin = margin;
        // Resets the body indent to margin + 20 and drops any earlier increment or decrement, so
        // call setMargin before adjusting the indent.
        this.mBodyLeftIndent = margin + 20;
    }

    public PdfDocument.PageInfo pageInfo() {
        return mPageInfo;
    }

    public void setPageInfo(PdfDocument.PageInfo pageInfo) {
        this.mPageInfo = pageInfo;
    }

    public int pageWidth() {
        // Page size is read from mPageInfo on every call, so replacing it through setPageInfo
        // changes widthBodyBounds and lowerDivide at once.
        return mPageInfo.getPageWidth();
    }

    public int pageHeight() {
        return mPageInfo.getPageHeight();
    }

    public int bodyLeftIndent() {
        return mBodyLeftIndent;
    }

    public void setbodyLeftIndent(int bodyLeftIndent) {
        this.mBodyLeftIndent = bodyLeftIndent;
    }

    public void decrementBodyLeftIndent(int decrement) {
        this.mBodyLeftIndent -= decrement;
    }

    public void incrementBodyLeftIndent(int increment) {
        this.mBodyLeftIndent += increment;
    }

    public int lineSpacing() {
        return mLineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.mLineSpacing = lineSpacing;
    }

    public int widthBodyBounds() {
        // Width from the body indent to the right page edge. For a page 612 wide and an indent of
        // 30, this gives 582. No right margin is taken off.
        return pageWidth() - bodyLeftIndent();
    }

    public int lowerDivide() {
        // For a page 792 high, this gives 792 - 180 = 612.
        return pageHeight() - lowerDivideOffset;
    }
    //endregion
}
