/*
 * A task whose progress TaskRunnable kind 0 reports to its controller, under the owner, key and
 * extra it was made with; onError takes its failure.
 */
package app.util2;

public abstract class SignInTask {
    public final ProgressController controller;
    public final Object progressOwner;
    public final Object progressKey;
    public final Object progressExtra;

    public SignInTask(ProgressController controller, Object progressOwner, Object progressKey, Object progressExtra) {
        this.controller = controller;
        this.progressOwner = progressOwner;
        this.progressKey = progressKey;
        this.progressExtra = progressExtra;
    }

    public abstract void onError(Throwable error);
}
