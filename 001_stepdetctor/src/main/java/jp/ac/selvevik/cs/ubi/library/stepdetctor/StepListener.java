/*
 * Listener contract of two no-argument callbacks, onStep and passValue.
 */
package jp.ac.selvevik.cs.ubi.library.stepdetctor;

public interface StepListener {

    public void onStep();

    public void passValue();
}
