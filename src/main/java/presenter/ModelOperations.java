/*
 * Declares load and verify operations, each taking a model array and a mutable IntHolder counter.
 */
package presenter;

import app.model3.Model;

public interface ModelOperations {
    void load(Model[] models, IntHolder count);
    void verify(Model[] models, IntHolder count);
}
