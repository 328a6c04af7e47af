package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * Scheduler to launch the server requests. Requests are enqueued with a {@link Priority}
 * and executed with a limited number of concurrent tasks.
 */
public interface IServerRequestScheduler {

    /**
     * Cancel all current or pending  tasks  which have been commanded to this scheduler.
     * @param error Parameter containing the error code and the error message that should raise the corresponding listener.
     */
    public void cancelAllRequestsWithFail(AppError error);


    void cancelRequestsFor(Object presenter);

    /**
     * Cancel all current or pending tasks  which have been commanded by the presenter associated to the scheduler.
     * @param error Parameter containing the error code and the error message that should raise the corresponding listener.
     */
    public void cancelRequestsWithFailFor(final Object presenter, final AppError error);

	/**
	 * Cancel all current or pending tasks  which have been commanded to this scheduler with no fail notification.
	 */
	public void cancelAllRequests();

	/**
	 * Creates a server request  to be executed as soon as possible.
	 * @param serverRequest The request to be sent to the server.
	 * @param serverRequestParams The parameters of the request.
	 * @param serverRequestListener The listener to whom send the data when the server request is finished.
	 * @param presenter The object that commanded the request.
     * @param priority Priority of this serverRequest, which might change the order of the requests waiting in the queue.
	 */
    <T> void enqueueRequest(final IServerRequest<T> serverRequest, final ServerRequestParams serverRequestParams,
                               final IServerRequest.ServerRequestListener<T> serverRequestListener, final Object presenter, final Priority priority);

	/**
	 * Prevents the scheduler to accept new requests until {@link #decrementPriorityThresholdCounter(Priority)} is
	 * called as many times as {@link #incrementPriorityThresholdCounter(Priority)} was.
	 * This allows to temporarily prevent the scheduler from executing tasks lower or equal to the specified priority.
	 * @param priorityThreshold priority threshold to which the request must not be accepted.
	 * @return The number of times {@link #incrementPriorityThresholdCounter(Priority)} has been called with the same arguments.
	 */
	int incrementPriorityThresholdCounter(Priority priorityThreshold);

	/**
	 * Cancels a limit decrement set by a previous call to {@link #incrementPriorityThresholdCounter(Priority)}.
	 * When all active  {@link #incrementPriorityThresholdCounter(Priority)} have been cancelled,
	 * the prevention is lifted.
	 * @param priorityThreshold priority threshold to which the request must not be accepted. Must be the same as in the corresponding {@link #incrementPriorityThresholdCounter(Priority)} call.
	 * @return The number of unreleased {@link #incrementPriorityThresholdCounter(Priority)} calls with the same {@code priorityThreshold}.
	 */
	int decrementPriorityThresholdCounter(Priority priorityThreshold);

	/**
	 * This method is called by the {@link com.ixvetec.server.requests.InvalidAccessTokenErrorInterceptor} when the access token renewal starts.
	 * All the {@link IServerRequest}s will be flagged to be retried.
	 */
	void flagAllForRetry();

	/**
	 * This method is called by the {@link com.ixvetec.server.requests.InvalidAccessTokenErrorInterceptor} while the access token is renewed.
	 * The scheduler will not execute new requests, other than urgent ones such as the renewal, until {@link #resume()} is called.
	 */
	public void haltNewRequests();

    /**
     * For debugging purposes. Returns the number of server request in the pending queue.
     * @return The number of server request in the pending queue.
     */
    public int getPendingRequestsCount();

    /** For debugging purposes.
	 * @return The number of server request in running state.
	 */
    public int getRunningRequestsCount();

    public void cleanPriorityThreshold();

	public Priority getPriorityThreshold();

	/**
	 * This allows that server request execution is resumed if it has been paused by
	 * {@link #flagAllForRetry()} or by {@link #haltNewRequests()}.
	 */
	public void resume();

	public void setMaxConcurrentTasks(int maxConcurrentTasks);

	public int getMaxConcurrentTasks();

    /**
     * Priorities that can be assigned to the different server request enqueued in an {@link IServerRequestScheduler}.
     */
    public static enum Priority {
        UNDEFINED, LOW, NORMAL, HIGHT, RETRY, URGENT, VERY_URGENT;

        public static Priority getByOrdinal(int ordinal) {
            return Priority.values()[ordinal];
        }
    }

}
