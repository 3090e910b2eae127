/*
 * Adapts a Play services task completion callback to the static FragmentDebugInfo.onTaskComplete
 * method, passing the fragment captured at construction and the finished task.
 */
package app.help.binding;

public final class DebugInfoCompleteListener implements com.google.android.gms.tasks.OnCompleteListener {
    public final com.galtevia.help.FragmentDebugInfo fragment;

    public DebugInfoCompleteListener(com.galtevia.help.FragmentDebugInfo fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task p0) {
        com.galtevia.help.FragmentDebugInfo.onTaskComplete(this.fragment, p0);
    }
}
