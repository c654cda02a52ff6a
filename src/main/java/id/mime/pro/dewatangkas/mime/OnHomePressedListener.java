/*
 * Callback contract for a short press and a long press of the Home button.
 */
package id.mime.pro.dewatangkas.mime;

public interface OnHomePressedListener{
    public abstract void onHomePressed();

    public abstract void onHomeLongPressed();
}
