/*
 * Callback interface whose implementers receive one int through callBack.
 */
package net.tordavan.app.fsl.ui.main;

public interface FragmentListener {
    public abstract void callBack(int num);

}
