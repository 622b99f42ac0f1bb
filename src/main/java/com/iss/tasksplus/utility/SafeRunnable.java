package com.iss.tasksplus.utility;

/**
 * Runs the wrapped runnable and silently ignores any exception it throws.
 */
final class SafeRunnable implements Runnable {

	private final Runnable task;
  
	SafeRunnable(final Runnable task) {
    this.task = task;
  }

	@Override
	public final void run() {
    // Catches Exception only, so Errors still propagate to the caller.
    try {
      this.task.run();
		} catch (Exception safe) {
		}
  }
}
