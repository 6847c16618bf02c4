/*
 * A single-method contract for work meant to run off the main thread.
 */
package com.norlatix.common.async;

/**
 * A task that TaskManager.executeTask runs on an io thread.
 */
public interface AsyncTaskRequest {

    void doTaskInBackground();
}
