/*
 * Callback handed an arbitrary result object once some loading finishes.
 */
package mywidget;

public interface  LoadFinishCallBack {

    public void loadFinish(Object obj);
}
