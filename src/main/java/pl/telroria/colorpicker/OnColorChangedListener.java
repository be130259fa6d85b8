/*
 * Callback for a chosen color plus a tag, which HsvView sends as null.
 */
package pl.telroria.colorpicker;

public interface OnColorChangedListener
{
    public void colorChanged(String tag, int color);
}
