package pro.solberia.rhes2;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

// starts the JavaFX toolkit once for all tests and runs code on its thread
class Fx {

	private static boolean started;

	static synchronized void start() {
		if (!started) {
			Platform.startup(() -> {});
			started = true;
		}
	}

	static <T> T call(Callable<T> code) throws Exception {
		start();
		FutureTask<T> task = new FutureTask<T>(code);
		Platform.runLater(task);
		return task.get(30, TimeUnit.SECONDS);
	}

}
