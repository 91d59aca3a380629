package com.ralbetec.bolt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents the result of an asynchronous operation.
 */
public final class Task<TResult> {
    /**
     * The {@link java.util.concurrent.Executor} used by {@link #callInBackground(Callable)}.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR = TaskExecutors.background();

    /**
     * The default {@link java.util.concurrent.Executor} for continuations.
     */
    private static final Executor UI_EXECUTOR = TaskExecutors.defaultExecutor();

    public static final Executor IMMEDIATE_EXECUTOR = ImmediateExecutors.immediate();

    /**
     * Lock used for synchronization.
     */
    private final Object lock = new Object();

    /**
     * If the task has been completed.
     *
     * @GuardedBy("lock")
     */
    private boolean completed;

    /**
     * If the task has been cancelled.
     *
     * @GuardedBy("lock")
     */
    private boolean cancelled;

    /**
     * The result of the task, if it has already completed.
     *
     * @GuardedBy("lock")
     */
    private TResult result;

    /**
     * An error that caused the task to fail, if one occurred.
     *
     * @GuardedBy("lock")
     */
    private Exception error;

    /**
     * Callbacks that will be called once this task has been completed.
     *
     * @GuardedBy("lock")
     */
    private List<Continuation<TResult, Void>> continuations;

    /**
     * The list exists only while the task is incomplete; runContinuations sets it to null once the
     * task completes, and after that addContinuation never touches it.
     */
    private Task() {
        continuations = new ArrayList<>();
    }

    /**
     * Creates a new unresolved Task.
     */
    public static <TResult> Task<TResult>.Completer create() {
        // Completer is an inner class, so it can write this task's private state; callers reach
        // the task only through getTask.
        Task<TResult> task = new Task<>();
        return task.new Completer();
    }


    /**
     * Whether this task has been completed. A task will transition to the
     * completed state regardless of whether it completed successfully or an
     * error occurred.
     */
    private boolean isCompleted() {
        // The monitor is reentrant, so callers that already hold lock (awaitCompletion,
        // addContinuation) can call this without blocking.
        synchronized (lock) {
            return completed;
        }
    }

    /**
     * Whether this task has been cancelled.
     */
    public final boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    /**
     * Whether this task has completed due to an error.
     */
    public final boolean isFaulted() {
        synchronized (lock) {
            // Only a non-null error counts as faulted. A cancelled task, or one completed with
            // setError(null), reports false here.
            return error != null;
        }
    }

    /**
     * The result of a successful task.
     */
    public final TResult getResult() {
        synchronized (lock) {
            // Stays null unless the task completed through trySetResult, so a null here can mean
            // pending, faulted, cancelled or a null result.
            return result;
        }
    }

    /**
     * The error for a failed task.
     */
    public final Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    /**
     * Blocks until the task is complete.
     */
    private void awaitCompletion() throws InterruptedException {
        synchronized (lock) {
            if (!isCompleted()) {
                // wait releases the lock so a completer can enter trySet* and call notifyAll.
                lock.wait();
            }
        }
    }

    /**
     * Creates a completed task with the given value.
     */
    public static <TResult> Task<TResult> forResult(TResult value) {
        // The returned task is already complete. Continuations added later take the wasCompleted
        // path in addContinuation and are scheduled at once.
        Task<TResult>.Completer tcs = create();
        tcs.setResult(value);
        return tcs.getTask();
    }

    /**
     * Creates a faulted task with the given error.
     */
    public static <TResult> Task<TResult> forError(Exception error) {
        Task<TResult>.Completer tcs = create();
        tcs.setError(error);
        return tcs.getTask();
    }

    /**
     * Creates a cancelled task.
     */
    public static <TResult> Task<TResult> cancelled() {
        Task<TResult>.Completer tcs = create();
        tcs.setCancelled();
        return tcs.getTask();
    }

    @SuppressWarnings ("unchecked")
    private <TOut> Task<TOut> cast() {
        return (Task<TOut>) this;
    }

    @SuppressWarnings ({
            "unchecked", "rawtypes"
    })
    private Task<Void> toVoid() {
        // The chained task completes when this one does, but its result is discarded.
        return continueWithTask(new ToVoidContinuation<TResult, Void>(this));
    }

    /**
     * Runs a Callable<TResult> asynchronously.
     */
    public static <TResult> Task<TResult> callInBackground(final Callable<TResult> callable) {
        return callOn(callable, BACKGROUND_EXECUTOR);
    }

    /**
     * Runs a Callable<TResult> asynchronously.
     */
    private static <TResult> Task<TResult> callOn(final Callable<TResult> callable, Executor executor) {
        final Task<TResult>.Completer tcs = Task.<TResult> create();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Exception from the callable becomes the task's error instead of escaping
                    // onto the executor's thread.
                    tcs.setResult(callable.call());
                } catch (Exception e) {
                    tcs.setError(e);
                }
            }
        });
        return tcs.getTask();
    }

    /**
     * Runs a Callable<TResult> asynchronously on {@link #UI_EXECUTOR}.
     */
    private static <TResult> Task<TResult> callOnUi(final Callable<TResult> callable) {
        return callOn(callable, UI_EXECUTOR);
    }

    @SuppressWarnings ("unchecked")
    private static Task<Void> whenAll(Collection<? extends Task<?>> tasks) {
        // An empty collection gives an already completed task with a null result, and no
        // continuations are registered.
        if (tasks.size() == 0) {
            return Task.forResult(null);
        }

        final Task<Void>.Completer tcs = Task.create();
        final List<Exception> errors = new ArrayList<>();
        final Object errorLock = new Object();
        // Starts at the number of tasks, and each continuation decrements it once. Only the
        // continuation that brings it to zero completes tcs, so tcs is completed exactly once.
        final AtomicInteger count = new AtomicInteger(tasks.size());
        final AtomicBoolean isCancelled = new AtomicBoolean(false);

        for (Task<?> task : tasks) {
            ((Task<Object>) task).continueWith(new Continuation<Object, Void>() {
                @Override
                public Void then(Task<Object> task) {
                    if (task.isFaulted()) {
                        synchronized (errorLock) {
                            errors.add(task.getError());
                        }

                    }
                    if (task.isCancelled()) {
                        isCancelled.set(true);
                    }
                    if (count.decrementAndGet() == 0) {
                        // Errors take priority over cancellation, and cancellation over success.
                        // With three tasks where one fails and one is cancelled, the result faults
                        // with that single error. Two or more errors are wrapped in one
                        // AggregateException.
                        if (errors.size() != 0) {
                            if (errors.size() == 1) {
                                tcs.setError(errors.get(0));
                            } else {
                                tcs.setError(new AggregateException(errors));

                            }

                        } else if (isCancelled.get()) {
                            tcs.setCancelled();
                        } else {
                            // Success is signalled by completing with a null error, which leaves
                            // isFaulted false and getResult null.
                            tcs.setError(null);
                        }

                    }
                    return null;
                }
            });

        }
        return tcs.getTask();
    }

    @SuppressWarnings ("unchecked")
    private Task<Void> whileTrue(final Callable<Boolean> cndCallable, final Continuation<Void, Task<Void>> contn) {
        return whileTrueOn(cndCallable, contn, UI_EXECUTOR);
    }

    @SuppressWarnings ({
            "unchecked", "rawtypes"
    })
    private Task<Void> whileTrueOn(final Callable<Boolean> condCallable, final Continuation<Void, Task<Void>> cont,
            final Executor execut) {

        // To allow recursion in an anonymous inline Continuation, use
        // this TaskHolder to hold a reference to the inner Continuation.
        final TaskHolder<Continuation<Void, Task<Void>>> holder = new TaskHolder<>();
        // The holder is filled before the chain is attached, so the continuation can reach itself
        // through the holder when it reschedules the loop.
        holder.set(new WhileTrueCallable(this, condCallable, cont, execut, holder));
        // The loop starts only after this task completes, and this task's result is dropped.
        return continueWithTask(new ToVoidContinuation<TResult, Void>(this)).addContinuationTask(holder.get(),
                execut);
    }

    private <TContinuationResult> Task<TContinuationResult> addContinuation(
            final Continuation<TResult, TContinuationResult> cnt, final Executor executor) {
        final boolean wasCompleted;
        final Task<TContinuationResult>.Completer tcs = create();

        // The check and the enqueue share the lock that trySet* hold while marking completion and
        // running continuations. So each continuation is either queued and run by
        // runContinuations, or run below, never both or neither.
        synchronized (lock) {
            wasCompleted = isCompleted();
            if (!wasCompleted) {
                continuations.add(new ContinuationEntry<TResult, TContinuationResult>(this, tcs, cnt, executor));
            }
        }

        if (wasCompleted) {
            // Scheduling happens outside the lock when the task was already complete.
            runContinuation(tcs, cnt, this, executor);
        }
        return tcs.getTask();
    }

    /**
     * Adds an Continuation that will be scheduled to run on {@link #UI_EXECUTOR} once this task has completed.
     */
    public final <TContinuationResult> Task<TContinuationResult> continueWith(
            final Continuation<TResult, TContinuationResult> cnt) {
        return addContinuation(cnt, UI_EXECUTOR);
    }

    private <TContinuationResult> Task<TContinuationResult> addContinuationTask(
            final Continuation<TResult, Task<TContinuationResult>> contn, final Executor executor) {
        final boolean wasCompleted;

        final Task<TContinuationResult>.Completer tcs = create();

        synchronized (lock) {
            wasCompleted = isCompleted();
            if (!wasCompleted) {
                continuations.add(new ContinuationTaskEntry<TResult, TContinuationResult>(this, tcs, contn, executor));
            }
        }

        if (wasCompleted) {
            runContinuationTask(tcs, contn, this, executor);
        }

        return tcs.getTask();
    }

    /**
     * Adds an Continuation that will be scheduled to run on {@link #UI_EXECUTOR} once this task has completed.
     *
     * @param <TContinuationResult> The type of the result of continuation.
     * @return A Task that is resolved after the given continuation has been executed.
     */
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(
            final Continuation<TResult, Task<TContinuationResult>> contn) {
        return addContinuationTask(contn, UI_EXECUTOR);
    }

    /**
     * Adds an ContinuationTask that will be scheduled using the executor once this task has completed.
     *
     * @param executor The Executor to schedule the continuation for execution.
     * @param <TContinuationResult> The type of the result of Continuaion.
     * @return A Task that is resolved after the given continuation has been executed.
     */
    public final <TContinuationResult> Task<TContinuationResult> continueWithOn(
            final Continuation<TResult, TContinuationResult> contn, final Executor executor) {
        // The plain continuation is wrapped as a task-returning one, so both kinds go through
        // addContinuationTask.
        return addContinuationTask(new ContinueWithWrapper<TResult, TContinuationResult>(this, contn), executor);
    }

    /**
     * Adds an ContinuationTask that will be scheduled using the default executor once this task has completed.
     *
     * @param <TContinuationResult> The type of the result of Continuaion.
     * @return A Task that is resolved after the given continuation has been executed.
     */
    public final <TContinuationResult> Task<TContinuationResult> continueWithDefault(
            final Continuation<TResult, TContinuationResult> contn) {
        return continueWithOn(contn, UI_EXECUTOR);
    }

    /**
     * Adds an ContinuationTask that will be scheduled using the executor once this task has completed.
     *
     * @param executor The Executor to schedule the continuation for execution.
     * @param <TContinuationResult> The type of the result of Continuaion.
     * @return A Task that is resolved after the given continuation has been executed.
     */
    public final <TContinuationResult> Task<TContinuationResult> continueWithTaskOn(
            final Continuation<TResult, Task<TContinuationResult>> contn, final Executor executor) {

        return this.addContinuationTask(new ContinueWithTaskWrapper<TResult, TContinuationResult>(this, contn), executor);
    }

    /**
     * Adds an ContinuationTask that will be scheduled using the default executor once this task has completed.
     */
    private <TContinuationResult> Task<TContinuationResult> continueWithTaskDefault(
            final Continuation<TResult, Task<TContinuationResult>> contn) {
        return continueWithTaskOn(contn, UI_EXECUTOR);
    }

    /**
     * Runs a given continuation for this task. This will perform the necessary business logic to run a continuation
     * correctly based on this task's state.
     */
    static <TContinuationResult, TResult> void runContinuation(
            final Task<TContinuationResult>.Completer tcs, final Continuation<TResult, TContinuationResult> cont,
            final Task<TResult> task, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception thrown by the continuation becomes the error of the returned
                    // task, not of this one.
                    TContinuationResult result = cont.then(task);
                    tcs.setResult(result);
                } catch (Exception e) {
                    tcs.setError(e);
                }

            }
        });
    }

    static <TContinuationResult, TResult> void runContinuationTask(final Task<TContinuationResult>.Completer tcs,
            final Continuation<TResult, Task<TContinuationResult>> cont, final Task<TResult> task,
            Executor executor) {
        executor.execute(new ContinuationTaskRunnable<>(cont, task, tcs));
    }

    /**
     * Runs all of the continuations and clears them.
     */
    private void runContinuations() {
        // Runs inside the completer's synchronized block, on the completing thread. Each entry's
        // then is called while lock is held.
        synchronized (lock) {
            Continuation<TResult, Void> cont;
            for (Object continuation : continuations) {
                cont = (Continuation<TResult, Void>) continuation;
                try {
                    cont.then(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {

                    throw new RuntimeException(e);
                }

            }
            continuations = null;
        }
    }

    public final class Completer {

        private Completer() {
        }

        /**
         * The task associated with this Completer.
         */
        public Task<TResult> getTask() {
            return Task.this;
        }

        /**
         * Attempts to transition the task to the completed state.
         */
        private boolean trySetCancelled() {
            synchronized (lock) {
                // Only the first completion wins. The try* methods return false after that, and
                // the set* methods throw IllegalStateException.
                if (completed) {
                    return false;
                }
                completed = true;
                cancelled = true;
                // Waiters are woken here but can only resume once this block releases the lock,
                // which is after the continuations have run.
                lock.notifyAll();
                runContinuations();
                return true;
            }
        }

        /**
         * Attempts to transition the task to the completed state.
         */
        public boolean trySetResult(TResult result) {
            synchronized (lock) {
                if (completed) {
                    return false;
                }
                completed = true;
                Task.this.result = result;
                lock.notifyAll();
                runContinuations();
                return true;
            }
        }

        /**
         * Attempts to transition the task to the completed state.
         */
        public boolean trySetError(Exception error) {
            synchronized (lock) {
                if (completed)
                    return false;
                completed = true;
                Task.this.error = error;
                lock.notifyAll();
                runContinuations();
                return true;
            }
        }

        /**
         * Transitions the task to the completed state.
         */
        public void setCancelled() {
            if (!trySetCancelled()) {
                throw new IllegalStateException("Cannot cancel a completed task.");
            }
        }

        /**
         * Transitions the task to the completed state.
         */
        public void setResult(TResult result) {
            if (!trySetResult(result)) {
                throw new IllegalStateException("Cannot set the result of a completed task.");
            }
        }

        /**
         * Transitions the task to the completed state.
         */
        public void setError(Exception error) {
            if (!trySetError(error)) {
                throw new IllegalStateException("Cannot set the error on a completed task.");
            }
        }
    }

}
