/*
 * Takes a snapshot of the app's memory use and keeps every figure in bytes. The constructor calls
 * calculateMemory once. That call reads the runtime heap limit, refills a reusable
 * Debug.MemoryInfo, converts its kilobyte totals to bytes, and derives a floor and a headroom
 * estimate. log writes the six values to the Android log, and getMemoryLog returns the same six
 * lines as text. Both read only the stored fields, so call calculateMemory again first for fresh
 * numbers. The setters overwrite single fields without recomputing the derived ones.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import android.os.Debug;
import android.util.Log;

import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;

public class AppMemory {
    private static final String TAG = "AppMemory";

    private Debug.MemoryInfo memoryInfo;
    private long maxMemoryBytes;
    private long minMemoryBytes;
    private long pssBytes;
    private long privateBytes;
    private long sharedBytes;
    private long memoryAvailableBytes;

    public AppMemory() {

        calculateMemory();
    }

    /**
     * Any exception is printed and swallowed. Fields assigned before the failure keep their new
     * values, while later ones keep the previous snapshot, so max and min can be current while the
     * PSS figures are stale.
     */
    public void calculateMemory() {
        try {
                /* Max memory is the maximum allocation allowed for the application */
            maxMemoryBytes = Runtime.getRuntime().maxMemory();
                /* Min memory is 40% of the maximum allocation */
            minMemoryBytes = Math.round((double) maxMemoryBytes * 0.4);

            // The MemoryInfo object is created on first use and then refilled in place on each
            // call. A caller holding the object from getMemoryInfo sees it change, and one passed
            // in through setMemoryInfo is refilled the same way.
            if (memoryInfo == null) {
                memoryInfo = new Debug.MemoryInfo();
            }
            Debug.getMemoryInfo(memoryInfo);

            // MemoryInfo reports these totals in kilobytes
            pssBytes = memoryInfo.getTotalPss() * 1024L; // PSS is the amount of memory allocated to this app.
            // The 1024L literal makes each product a long, so a large kilobyte total is multiplied
            // without int overflow.
            privateBytes = memoryInfo.getTotalPrivateDirty() * 1024L; // Private memory is allocated for this app specifically and cannot be shared with other apps in the system
            sharedBytes = memoryInfo.getTotalSharedDirty() * 1024L; // Shared memory is number of bytes that this app is sharing with other apps

            // Example: a 268435456-byte limit and a total PSS of 51200 KB give 268435456 -
            // 52428800 = 216006656 bytes here. The same limit gives a min of
            // Math.round(107374182.4) = 107374182.
            memoryAvailableBytes = maxMemoryBytes - pssBytes; // Approximately how much memory can still be claimed without error
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void log() {
        try {
            // Logs at warning level under the literal tag "TFM"; nothing here remeasures.
            Log.w("TFM", "Max Memory: " + TSFunction.getHumanReadableByteCount(maxMemoryBytes, true));
            Log.w("TFM", "Min Memory: " + TSFunction.getHumanReadableByteCount(minMemoryBytes, true));

            Log.w("TFM", "Current Pss: " + TSFunction.getHumanReadableByteCount(pssBytes, true));
            Log.w("TFM", "Current Private: " + TSFunction.getHumanReadableByteCount(privateBytes, true));
            Log.w("TFM", "Current Shared: " + TSFunction.getHumanReadableByteCount(sharedBytes, true));
            Log.w("TFM", "Approx. Available Memory: " + TSFunction.getHumanReadableByteCount(memoryAvailableBytes, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same six labelled lines as log, each ending in a newline. If formatting throws,
     * the text built so far is returned, so the result can hold fewer than six lines.
     */
    public String getMemoryLog() {
        StringBuilder memText = new StringBuilder();
        try {
            memText.append("Max Memory: " + TSFunction.getHumanReadableByteCount(maxMemoryBytes, true) + "\n");
            memText.append("Min Memory: " + TSFunction.getHumanReadableByteCount(minMemoryBytes, true) + "\n");
            memText.append("Current Pss: " + TSFunction.getHumanReadableByteCount(pssBytes, true) + "\n");
            memText.append("Current Private: " + TSFunction.getHumanReadableByteCount(privateBytes, true) + "\n");
            memText.append("Current Shared: " + TSFunction.getHumanReadableByteCount(sharedBytes, true) + "\n");
            memText.append("Approx. Available Memory: " + TSFunction.getHumanReadableByteCount(memoryAvailableBytes, true) + "\n");
        } catch (Exception e) {

        }
        return memText.toString();
    }

    public Debug.MemoryInfo getMemoryInfo() {
        return memoryInfo;
    }

    /**
     * The next calculateMemory refills the given instance instead of allocating one; passing null
     * makes it allocate a new one again.
     */
    public void setMemoryInfo(Debug.MemoryInfo memoryInfo) {
        this.memoryInfo = memoryInfo;
    }

    public long getMaxMemoryBytes() {
        return maxMemoryBytes;
    }

    public void setMaxMemoryBytes(long maxMemoryBytes) {
        this.maxMemoryBytes = maxMemoryBytes;
    }

    public long getMinMemoryBytes() {
        return minMemoryBytes;
    }

    public void setMinMemoryBytes(long minMemoryBytes) {
        this.minMemoryBytes = minMemoryBytes;
    }

    public long getPssBytes() {
        return pssBytes;
    }

    public void setPssBytesB(long pssBytes) {
        this.pssBytes = pssBytes;
    }

    public long getPrivateBytes() {
        return privateBytes;
    }

    public void setPrivateBytes(long privateBytes) {
        this.privateBytes = privateBytes;
    }

    public long getSharedBytes() {
        return sharedBytes;
    }

    public void setSharedBytes(long sharedBytes) {
        this.sharedBytes = sharedBytes;
    }

    public long getMemoryAvailableBytes() {
        return memoryAvailableBytes;
    }

    public void setMemoryAvailableBytes(long memoryAvailableBytes) {
        this.memoryAvailableBytes = memoryAvailableBytes;
    }
}
