package ixrano.platform6.core.threadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool of threads that carry the process engine's work to other nodes.
 */
public class BpmThreadManager {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public static ExecutorService getExecutorService() {
		return EXECUTOR;
	}
}
