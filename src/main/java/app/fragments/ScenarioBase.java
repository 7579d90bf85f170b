package app.fragments;

import android.os.Bundle;

import app.model.MenuTab;

/**
 * Saved arguments of a task-list tab: the menu tab with its sorting and collapsed headers.
 */
public class ScenarioBase extends CollapsibleState {

    public ScenarioBase(Bundle savedInstanceState) {
        super(savedInstanceState);
    }

    public ScenarioBase(MenuTab tab) {
        super(tab);
    }
}
