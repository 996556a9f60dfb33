package i7;

import android.app.Activity;

/**
 * Stand-in for Play's app update manager. b() reports the availability that c_2 holds, which is
 * "no update" unless a test's own call sets another; a() records the flow it was asked to start.
 */
public class b_2 {
    public static a_2 startedFor;

    public Task b() {
        return new Task(new a_2(c_2.availability));
    }

    public void a(a_2 info, int updateType, Activity activity, int requestCode) {
        startedFor = info;
    }

    public static class Task {
        private final a_2 info;

        Task(a_2 info) {
            this.info = info;
        }

        public void g(Listener listener) {
            listener.onSuccess(info);
        }
    }

    public interface Listener {
        void onSuccess(a_2 info);
    }
}
