// Stand-in for the video compression library; it only lets the code run, as no video codec can
// be had here.
package com.abedelazizshe.lightcompressorlibrary;

public enum VideoQuality {
    HIGH
}
