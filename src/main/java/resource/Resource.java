/*
 * Immutable wrapper that pairs a UI state with optional data and an optional error, used as the
 * value of the login LiveData. Instances come only from the Companion factory because the
 * constructor is private. The two error builders reject a null exception, and errorWithData lets
 * an ERROR also carry data.
 */
package resource;

import kotlin.jvm.internal.Intrinsics;

import com.galtevia.api.exception.GalteviaException;

public final class Resource<T> {

    /**
     * LoginViewModel posts STOPWAITING as its own value before many results, so observers see it
     * separately from the following SUCCESS or ERROR.
     */
    public enum ResourceState {
        // general states
        WAITING, // waiting for a result
        READY, // resource is ready, nothing happened
        SUCCESS, // something was successfully done with the resource
        ERROR, // something went wrong
        STOPWAITING; // stop waiting

        static {
            int i = 5 ^ 3;
        }
    }

    private final ResourceState state;
    private final T data;
    private final GalteviaException error;

    /**
     * Single shared factory instance; every Resource is created through it.
     */
    public static final ResourceFactory Companion = new ResourceFactory();
    public static final class ResourceFactory {
        private ResourceFactory() {}

        public <T> Resource<T> error(GalteviaException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            return new Resource<>(ResourceState.ERROR, null, exception);
        }

        public <T> Resource<T> errorWithData(GalteviaException exception, T data) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            return new Resource<>(ResourceState.ERROR, data, exception);
        }

        public <T> Resource<T> ready() {
            return new Resource<>(ResourceState.READY, null, null);
        }

        public <T> Resource<T> stopWaiting() {
            return new Resource<>(ResourceState.STOPWAITING, null, null);
        }

        public <T> Resource<T> success(T data) {
            return new Resource<>(ResourceState.SUCCESS, data, null);
        }

        public <T> Resource<T> waiting() {
            return new Resource<>(ResourceState.WAITING, null, null);
        }
    }

    private Resource(ResourceState state, T data, GalteviaException error) {
        this.state = state;
        this.data = data;
        this.error = error;
    }

    public T getData() { return data; }
    public ResourceState getState() { return state; }
    public GalteviaException getError() { return error; }
}
