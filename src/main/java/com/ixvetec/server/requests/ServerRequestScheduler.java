/*
 * Schedules server requests onto Android AsyncTasks, keeping at most maxConcurrentTasks running
 * and parking the rest in a queue ordered by priority ordinal and then by age. A request starts
 * only when its ordinal is at least the priority threshold. The threshold rises while
 * urgent-or-higher requests are queued or running and falls back when their per-ordinal counters
 * reach zero. Each finished or cancelled task releases its slot through finalizeTask, which drains
 * the queue again, and failed requests may be re-enqueued through the retry flag or an error
 * interceptor. State is unsynchronized and changed from AsyncTask main-thread callbacks, so calls
 * are expected on that same thread.
 */
package com.ixvetec.server.requests;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class ServerRequestScheduler implements IServerRequestScheduler {
    private static String TAG = ServerRequestScheduler.class.getSimpleName();
    private static int DEFAULT_MAX_PENDING_REQUESTS = 20;
    private static int DEFAULT_MAX_CONCURRENT_TASKS = 5;
    /**
     * Set from DEFAULT_MAX_PENDING_REQUESTS, so a counter above 20 logs a warning.
     */
    private static int PRIORITY_COUNTER_MAX_WARNING = DEFAULT_MAX_PENDING_REQUESTS;
    private static int PRIORITY_RETRY_ORDINAL = Priority.RETRY.ordinal();
    private static int PRIORITY_URGENT_ORDINAL = Priority.URGENT.ordinal();

    // max concurrent tasks count
    private int maxConcurrentTasks;
    // max pending requests count
    private int maxPendingRequests;
    // task counter
    private int runningTasksCount;
    // priority threshold
    private int priorityThresholdOrdinal;
    // suspend new requests
    private boolean suspended = false;

    /**
     * The head is the highest-ordinal request, earliest requestTime first among equals; the
     * constructor uses maxPendingRequests as initial capacity, but the limit itself is enforced in
     * enqueueRequest.
     */
    private PriorityQueue<ServerRequestTaskParams> pendingRequestsQueue;
    /**
     * Maps each live AsyncTask to its request so completion and cancellation can find the params;
     * it is updated together with runningTasksCount in executeAsyncTask and finalizeTask.
     */
    private HashMap<AsyncServerRequestTask, ServerRequestTaskParams> runningTasks;
    /**
     * One counter per Priority ordinal, counting urgent-or-higher requests that are queued or
     * running; the increment and decrement helpers move the threshold from these counts.
     */
    private int priorityThresholdCounters[];

    private class AsyncServerRequestTask extends AsyncTask<ServerRequestTaskParams, Void, ServerRequestTaskResponse> {

        @Override
        protected ServerRequestTaskResponse doInBackground(ServerRequestTaskParams... params) {
            // Runs on a background thread; any exception from execute is captured rather than
            // thrown, so onPostExecute still receives a response and the slot is released.
            ServerRequestTaskParams taskParams = params[0];
            ServerRequestResponse<?> response = null;
            Exception exception = null;
            try {
                response = taskParams.serverRequest.execute(taskParams.serverRequestParams);
            } catch (Exception e) {
                exception = e;
            }
            ServerRequestTaskResponse taskResponse = new ServerRequestTaskResponse(taskParams, response, exception);
            return taskResponse;
        }

        @Override
        protected void onPostExecute(ServerRequestTaskResponse serverRequestTaskresponse) {
            // AsyncTask calls onPostExecute or onCancelled on the main thread, and both routes end
            // in finalizeTask for this task.
            onRequestTaskFinished(this, serverRequestTaskresponse);
        }

        @Override
        protected void onCancelled() {
            onRequestTaskCancelled(this);
        }
    }

    // task parameters class
    private static class ServerRequestTaskParams {
        protected IServerRequest<?> serverRequest;
        protected ServerRequestParams serverRequestParams;
        protected IServerRequest.ServerRequestListener<?> listener;
        protected Object owner;
        protected int priorityOrdinal;
        protected int retryCount;
        /**
         * Taken from elapsedRealtime at the first enqueue and kept through retries, so a retried
         * request keeps its age among same-priority requests.
         */
        protected long requestTime;
        /**
         * Set by flagAllForRetry and cleared when used, so it grants one extra run after an error.
         */
        protected boolean retry;

        public ServerRequestTaskParams(IServerRequest<?> serverRequest, ServerRequestParams serverRequestParams,
                IServerRequest.ServerRequestListener<?> listener, Object owner, int priority, int retryCount, long requestTime) {
            this.serverRequest = serverRequest;
            this.serverRequestParams = serverRequestParams;
            this.owner = owner;
            this.priorityOrdinal = priority;
            this.retryCount = retryCount;
            this.requestTime = requestTime;
            this.listener = listener;
        }
    }

    // priority comparator class
    private static class PriorityComparator implements Comparator<ServerRequestTaskParams> {
        @Override
        public int compare(ServerRequestTaskParams taskParams1, ServerRequestTaskParams taskParamas2) {
            int p1 = taskParams1.priorityOrdinal;
            int p2 = taskParamas2.priorityOrdinal;
            long t1 = taskParams1.requestTime;
            long t2 = taskParamas2.requestTime;
            // Returns 1 when the first request should come later: a lower ordinal, or the same
            // ordinal with a later time. Example: ordinals 2 and 3 give 1, so the ordinal-3
            // request is polled first; equal ordinals with times 100 and 50 give 1, so the one at
            // 50 runs first.
            return p1 == p2 && t1 == t2 ? 0 : p1 <= p2 && (p1 != p2 || t1 >= t2) ? 1 : -1;
        }
    }

    // server request task response class
    private static class ServerRequestTaskResponse {
        protected ServerRequestTaskParams taskParams;
        protected ServerRequestResponse<?> serverRequestResponse;
        protected Exception exception;

        public ServerRequestTaskResponse(ServerRequestTaskParams taskParams, ServerRequestResponse<?> serverRequestResponse, Exception exception) {
            this.taskParams = taskParams;
            this.serverRequestResponse = serverRequestResponse;
            this.exception = exception;
        }
    }

    public ServerRequestScheduler(int maxConcurrentTasks, int maxPendingRequests) {
        this.maxConcurrentTasks = maxConcurrentTasks;
        this.maxPendingRequests = maxPendingRequests;
        pendingRequestsQueue = new PriorityQueue<ServerRequestTaskParams>(this.maxPendingRequests, new PriorityComparator());
        runningTasksCount = 0;
        runningTasks = new HashMap<AsyncServerRequestTask, ServerRequestTaskParams>();
        priorityThresholdCounters = new int[Priority.values().length];
        // Resets the threshold to the UNDEFINED ordinal and zeroes every counter.
        cleanPriorityThreshold();
    }

    public ServerRequestScheduler() {
        this(DEFAULT_MAX_CONCURRENT_TASKS, DEFAULT_MAX_PENDING_REQUESTS);
    }

    @Override
    public <T> void enqueueRequest(IServerRequest<T> serverRequest, ServerRequestParams serverRequestParams,
                                   IServerRequest.ServerRequestListener<T> listener, Object owner, Priority priority) {
        // New requests start with a zero retry count and the current elapsedRealtime as their
        // queue-age key.
        ServerRequestTaskParams taskParams = new ServerRequestTaskParams(serverRequest, serverRequestParams, listener, owner, priority.ordinal(), 0,
                                                                         SystemClock.elapsedRealtime());
        enqueueRequest(taskParams);
    }

    @Override
    public void cancelAllRequests() {
        cancelAllRequests(null);
    }

    @Override
    public void cancelRequestsFor(Object owner) {
        cancelRequestsFor(owner, null);
    }

    @Override
    public void cancelAllRequestsWithFail(AppError error) {
        cancelAllRequests(error);
    }

    @Override
    public void cancelRequestsWithFailFor(Object owner, AppError error) {
        cancelRequestsFor(owner, error);
    }

    @Override
    public int incrementPriorityThresholdCounter(Priority priority) {
        return incrementPriorityThresholdCounter(priority.ordinal());
    }

    @Override
    public int decrementPriorityThresholdCounter(Priority priority) {
        return decrementPriorityThresholdCounter(priority.ordinal());
    }

    @Override
    public void cleanPriorityThreshold() {
        priorityThresholdOrdinal = Priority.UNDEFINED.ordinal();
        cleanPriorityThresholdCounters();
    }

    @Override
    public Priority getPriorityThreshold() {
        return Priority.getByOrdinal(priorityThresholdOrdinal);
    }

    @Override
    public void setMaxConcurrentTasks(int maxConcurrentTasks) {
        this.maxConcurrentTasks = maxConcurrentTasks;
        // Draining right away lets a raised limit start queued requests without waiting for a
        // running task to finish.
        processPendingRequests();
    }

    @Override
    public int getMaxConcurrentTasks() {
        return maxConcurrentTasks;
    }

    @Override
    public int getPendingRequestsCount() {
        return pendingRequestsQueue.size();
    }

    @Override
    public int getRunningRequestsCount() {
        return runningTasksCount;
    }

    private void enqueueRequest(ServerRequestTaskParams taskParams) {
        // if exceed max pending requests count
        if (pendingRequestsQueue.size() >= maxPendingRequests) {
            // On overflow the incoming request is failed first, then every queued and running
            // request is failed with the same error and the threshold state is reset.
            AppError error = new AppError(ErrorCodes.TOO_MANY_PENDING_REQUESTS_ERROR_CODE);
            notifyCancel(error, taskParams);
            cancelAllRequestsWithFail(error);
            cleanPriorityThreshold();
        } else {
            int priorityOrdinal = taskParams.priorityOrdinal;
            // Counting happens before the run-or-queue check, so an urgent request can raise the
            // threshold to its own ordinal, which it then passes.
            if (priorityOrdinal >= PRIORITY_URGENT_ORDINAL) {
                incrementPriorityThresholdCounter(priorityOrdinal);
            }
            // if task priority less than threshold priority or exceed max concurrent tasks
            if (priorityOrdinal < priorityThresholdOrdinal || runningTasksCount >= getMaxConcurrentTasks()) {
                // Requests below the threshold wait even when a slot is free;
                // processPendingRequests lets them out once finalizeTask has lowered the
                // threshold.
                pendingRequestsQueue.add(taskParams);
            } else {
                executeAsyncTask(taskParams);
            }
        }
    }

    private void processPendingRequests() {
        // if can process pending request and not exceed max concurrent tasks
        while (runningTasksCount < getMaxConcurrentTasks()) {
            // Peek first so a blocked head stays queued; since the queue is ordered by ordinal, a
            // head that fails the threshold or suspension test means no request behind it can
            // pass, so the loop stops.
            ServerRequestTaskParams taskParams = pendingRequestsQueue.peek();
            // if taskParams not null and taskPriority great or equal then
            // priority threshold then run request; while suspended, only an urgent one (the token renewal)
            if (taskParams != null && taskParams.priorityOrdinal >= priorityThresholdOrdinal
                    && (!suspended || taskParams.priorityOrdinal >= PRIORITY_URGENT_ORDINAL)) {
                taskParams = pendingRequestsQueue.poll();
                executeAsyncTask(taskParams);
            } else {
                break;
            }
        }
    }

    private void executeAsyncTask(ServerRequestTaskParams taskParams) {
        AsyncServerRequestTask asyncTask = new AsyncServerRequestTask();
        asyncTask.execute(taskParams);
        runningTasksCount++;
        runningTasks.put(asyncTask, taskParams);
    }

    private void finalizeTask(AsyncServerRequestTask asyncServerRequestTask) {
        // Releases the slot and drops the urgent counter taken at enqueue, which may lower the
        // threshold, then drains the queue into the freed slot.
        runningTasksCount--;
        ServerRequestTaskParams taskParams = runningTasks.remove(asyncServerRequestTask);
        int priorityOrdinal = taskParams.priorityOrdinal;
        if (priorityOrdinal >= PRIORITY_URGENT_ORDINAL) {
            decrementPriorityThresholdCounter(priorityOrdinal);
        }
        processPendingRequests();
    }

    private void retryRequest(ServerRequestTaskParams taskParams) {
        taskParams.retryCount++;
        // Lower priorities are raised to the RETRY ordinal while higher ones keep theirs; the
        // request then takes the normal enqueue path, including the pending-limit check.
        if (taskParams.priorityOrdinal < PRIORITY_RETRY_ORDINAL) {
            // exclusive retry task priority
            taskParams.priorityOrdinal = PRIORITY_RETRY_ORDINAL;
        }
        enqueueRequest(taskParams);
    }

    protected void onRequestTaskFinished(AsyncServerRequestTask asyncServerRequestTask, ServerRequestTaskResponse serverRequestTaskresponse) {
        // response error
        AppError error;
        // A thrown exception becomes a connection error; otherwise the error, if any, comes from
        // the response itself.
        if (serverRequestTaskresponse.exception != null) {
            error = new AppError(ErrorCodes.CONNECTION_ERROR_CODE, serverRequestTaskresponse.exception);
        } else {
            error = serverRequestTaskresponse.serverRequestResponse.getError();
        }
        ServerRequestTaskParams taskParams = serverRequestTaskresponse.taskParams;
        // if error
        if (error != null) {
            // A flagged request with fewer than 10 retries is re-enqueued once instead of reaching
            // the interceptor or listener; while suspended its retry count is left unchanged.
            // Enqueueing happens before finalizeTask, while this task still holds its slot.
            if (taskParams.retry && taskParams.retryCount < 10) {
                taskParams.retry = false; // flagged while the access token was renewed: runs again once
                if (suspended) { // if suspended enqueue request without retryRequest counter increase
                    enqueueRequest(taskParams);
                } else {
                    retryRequest(taskParams);
                }
                finalizeTask(asyncServerRequestTask);
                return;
            }
            // The interceptor picks the outcome from the error, request, params and retry count:
            // FAIL and CANCEL call the request's onError or onCanceled, RETRY re-enqueues through
            // retryRequest, and any other result calls neither.
            IErrorInterceptor errorInterceptor = RequestServicesManager.getErrorInterceptor();
            if (errorInterceptor != null) {
                switch (errorInterceptor.handleError(error, taskParams.serverRequest, taskParams.serverRequestParams, taskParams.retryCount)) {
                    case FAIL:
                        taskParams.serverRequest.onError(taskParams.serverRequestParams, taskParams.listener, error);
                        break;
                    case CANCEL:
                        taskParams.serverRequest.onCanceled(taskParams.serverRequestParams, taskParams.listener);
                        break;
                    case RETRY:
                        retryRequest(taskParams);
                        break;
                    default:
                }
            } else {
                // Without an interceptor every error goes straight to the request's onError.
                taskParams.serverRequest.onError(taskParams.serverRequestParams, taskParams.listener, error);
            }
        } else { // Success
            taskParams.serverRequest.onSuccess(taskParams.serverRequestParams, taskParams.listener,
                                               serverRequestTaskresponse.serverRequestResponse.getContent());
        }
        // Runs after the listener callback, so a request enqueued from inside that callback still
        // sees this task's slot as taken.
        finalizeTask(asyncServerRequestTask);
    }

    protected void onRequestTaskCancelled(AsyncServerRequestTask asyncServerRequestTask) {
        finalizeTask(asyncServerRequestTask);
    }

    private void cleanPriorityThresholdCounters() {
        Arrays.fill(priorityThresholdCounters, 0);
    }

    private int decrementPriorityThresholdCounter(int priorityOrdinal) {
        // Below zero the counter is clamped back to 0 with a warning. When the threshold ordinal's
        // counter reaches 0, the threshold walks down to the next lower ordinal with a non-zero
        // counter, stopping at 0: counters [0, 2, 0, 1] with threshold 3, decremented at 3, give
        // threshold 1.
        int counter = priorityThresholdCounters[priorityOrdinal];
        counter--;
        priorityThresholdCounters[priorityOrdinal] = counter;
        if (counter <= 0) {
            if (counter < 0) {
                priorityThresholdCounters[priorityOrdinal] = counter = 0;
                Log.w(TAG, "Priority threshold counter is less than zero (priority=" + Priority.getByOrdinal(priorityOrdinal)
                           + "). Possibly calls to incrementPriorityThresholdCounter and decrementPriorityThresholdCounter methods are not balanced");
            }
            if (priorityOrdinal == priorityThresholdOrdinal) {
                int i = priorityOrdinal;
                while (i > 0 && priorityThresholdCounters[i] == 0) {
                    i--;
                }
                priorityThresholdOrdinal = i;
            }
        }
        return counter;
    }

    private int incrementPriorityThresholdCounter(int priorityOrdinal) {
        // Raises the threshold to this ordinal when it is higher; for example, threshold 1 and an
        // increment at 3 make newly enqueued requests below ordinal 3 wait in the queue until the
        // counter at 3 drops back to 0.
        if (priorityOrdinal > priorityThresholdOrdinal) {
            priorityThresholdOrdinal = priorityOrdinal;
        }
        int counter = priorityThresholdCounters[priorityOrdinal];
        counter++;
        priorityThresholdCounters[priorityOrdinal] = counter;
        if (counter > PRIORITY_COUNTER_MAX_WARNING) {
            Log.w(TAG, "Priority threshold counter too hight (priority=" + Priority.getByOrdinal(priorityOrdinal) + " counter=" + counter
                       + "). Possibly calls to incrementPriorityThresholdCounter and decrementPriorityThresholdCounter methods are not balanced");
        }
        return counter;
    }

    private void cancelAllRequests(AppError error) {
        cancelAllPendingRequests(error);
        cancelAllRunningRequests(error);
    }

    private void cancelAllRunningRequests(AppError error) {
        // Entries are copied out first and cancelled in a second pass; each stays in runningTasks
        // until its onCancelled callback reaches finalizeTask, which frees the slot.
        ArrayList<ServerRequestTaskParams> canceledRequests = new ArrayList<ServerRequestTaskParams>();
        ArrayList<AsyncServerRequestTask> canceledTasks = new ArrayList<AsyncServerRequestTask>();
        Set<Map.Entry<AsyncServerRequestTask, ServerRequestTaskParams>> runningTasksEntrySet = runningTasks.entrySet();
        for (Map.Entry<AsyncServerRequestTask, ServerRequestTaskParams> entry : runningTasksEntrySet) {
            canceledTasks.add(entry.getKey());
            canceledRequests.add(entry.getValue());
        }
        for (AsyncServerRequestTask task : canceledTasks) {
            task.cancel(true);
        }
        // Listeners are told here because a cancelled task gets onCancelled, which only finalizes,
        // instead of onPostExecute.
        notifyCancel(error, canceledRequests);
    }

    private void cancelAllPendingRequests(AppError error) {
        ArrayList<ServerRequestTaskParams> canceledRequests = new ArrayList<ServerRequestTaskParams>();
        // Requests are collected before clear, so listeners are notified after the queue is
        // already empty.
        for (ServerRequestTaskParams taskParams : pendingRequestsQueue) {
            canceledRequests.add(taskParams);
        }
        pendingRequestsQueue.clear();
        notifyCancel(error, canceledRequests);
    }

    private void cancelRequestsFor(Object owner, AppError error) {
        cancelPendingRequestsFor(owner, error);
        cancelRunningRequestsFor(owner, error);
    }

    private void cancelRunningRequestsFor(Object owner, AppError error) {
        // if owner null not need seek running tasks
        if (owner != null) {
            // Owners are matched by reference with ==, not equals, and a null owner cancels
            // nothing.
            ArrayList<ServerRequestTaskParams> canceledRequests = new ArrayList<ServerRequestTaskParams>();
            ArrayList<AsyncServerRequestTask> canceledTasks = new ArrayList<AsyncServerRequestTask>();
            Iterator<Map.Entry<AsyncServerRequestTask, ServerRequestTaskParams>> iterator = runningTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<AsyncServerRequestTask, ServerRequestTaskParams> entry = iterator.next();
                ServerRequestTaskParams taskParams = entry.getValue();
                if (taskParams.owner == owner) {
                    canceledTasks.add(entry.getKey());
                    canceledRequests.add(taskParams);
                }
            }
            for (AsyncServerRequestTask task : canceledTasks) {
                task.cancel(true);
            }
            notifyCancel(error, canceledRequests);
        }
    }

    private void cancelPendingRequestsFor(Object owner, AppError error) {
        // if owner null not need seek pending tasks
        if (owner != null) {
            ArrayList<ServerRequestTaskParams> canceledRequests = new ArrayList<ServerRequestTaskParams>();
            Iterator<ServerRequestTaskParams> iterator = pendingRequestsQueue.iterator();
            while (iterator.hasNext()) {
                ServerRequestTaskParams taskParams = iterator.next();
                if (taskParams.owner == owner) {
                    // Removal goes through the PriorityQueue iterator, and urgent-or-higher
                    // entries give back their threshold count.
                    iterator.remove();
                    canceledRequests.add(taskParams);
                    if (taskParams.priorityOrdinal >= PRIORITY_URGENT_ORDINAL) {
                        decrementPriorityThresholdCounter(taskParams.priorityOrdinal);
                    }
                }
            }
            notifyCancel(error, canceledRequests);
            // Draining afterwards lets requests held back by a now-lowered threshold start.
            processPendingRequests();
        }
    }

    private void notifyCancel(AppError error, List<ServerRequestTaskParams> taskParamsList) {
        for (ServerRequestTaskParams taskParams : taskParamsList) {
            notifyCancel(error, taskParams);
        }
    }

    private void notifyCancel(AppError error, ServerRequestTaskParams taskParams) {
        IServerRequest<?> serverRequest = taskParams.serverRequest;
        // A non-null error reports each request as failed through onError; a null one reports it
        // as cancelled through onCanceled.
        if (error != null) {
            serverRequest.onError(taskParams.serverRequestParams, taskParams.listener, error);
        } else {
            serverRequest.onCanceled(taskParams.serverRequestParams, taskParams.listener);
        }
    }

    @Override
    public void haltNewRequests() {
        // Only processPendingRequests reads this flag: while set, queued requests below the URGENT
        // ordinal stay queued, and tasks already running are not touched.
        suspended = true;
    }

    @Override
    public void flagAllForRetry() {
        // Marks both queued and running requests, so an error outcome from any of them is
        // re-enqueued once by onRequestTaskFinished.
        for (ServerRequestTaskParams rqItem : pendingRequestsQueue) {
            rqItem.retry = true;
        }
        for (ServerRequestTaskParams rqItem : runningTasks.values()) {
            rqItem.retry = true;
        }
    }

    @Override
    public void resume() {
        suspended = false;
        // Draining on resume starts queued requests held back while suspended, up to the
        // concurrency limit.
        processPendingRequests();
    }
}
