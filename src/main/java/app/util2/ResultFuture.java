/*
 * A future of this code: java.util.concurrent.Future with no checked exceptions on get.
 */
package app.util2;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface ResultFuture extends Future {
    @Override
    Object get();

    @Override
    Object get(long timeout, TimeUnit unit);
}
