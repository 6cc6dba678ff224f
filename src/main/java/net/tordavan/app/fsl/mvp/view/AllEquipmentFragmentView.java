/*
 * The callback takes one Uri and returns nothing; the outer class has no fields or methods of its
 * own.
 */
package net.tordavan.app.fsl.mvp.view;

import android.net.Uri;

/**
 * Holder of the listener that the page's host activity implements.
 */
public class AllEquipmentFragmentView {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
