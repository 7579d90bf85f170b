/*
 * Keeps the MenuTab model behind a list fragment and carries it across recreation in a Bundle
 * under "model". writeTo stores it, and the Bundle constructor reads it back.
 */
package app.fragments;

import android.os.Bundle;

import app.model.MenuTab;
import app.taskui.BaseFragment2;

public class ModelState extends BaseFragment2.BundleSaver{

    private final MenuTab model;

    public ModelState(Bundle savedInstanceState) {
        super(savedInstanceState);
        this.model = savedInstanceState.getParcelable("model");
    }

    public ModelState(MenuTab model) {
        this.model = model;
    }

    @Override
    public void writeTo(Bundle outState) {
        outState.putParcelable("model", getModel());
    }

    public MenuTab getModel() {
        return model;
    }

    /**
     * A copy of the tab model with its current settings, for storing.
     */
    public MenuTab getSnapshot() {
        return getModel().clone();
    }

}
