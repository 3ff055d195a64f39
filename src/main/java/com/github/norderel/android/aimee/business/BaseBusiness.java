/*
 * Runs a single-response request through a BusinessRequest and reports it to a BusinessCallback
 * under this object's name. In fetch, the running flag is set and onStart posted, then a result or
 * error is posted when the request calls back, and the flag is cleared. onStart, onResult and
 * onError post their dispatch through BackgroundRunner only when a listener is set, and each
 * dispatch logs any exception the listener throws. observe, observeWithRetry and observeLatest
 * instead call getData(null) synchronously on the io scheduler and turn any failure into an
 * ApiResponse that carries the error.
 */
package com.github.norderel.android.aimee.business;

import app.business.BusinessRequest;
import app.callback.BusinessCallback;
import com.github.norderel.android.aimee.error.AimeeException;
import com.github.norderel.android.aimee.util.BackgroundRunner;
import com.github.norderel.android.logger.Logger;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.reactivestreams.Publisher;

import response.ApiResponse;

public class BaseBusiness {
    
    public static final String GET_KEY = "_GET";
    
    private String name;
    
    /**
     * volatile so a flag cleared in a request callback is seen by the next fetch or isRunning
     * call.
     */
    private volatile boolean running = false;
    
    private BusinessCallback listener;
    
    private BusinessRequest dataSource;

    public void setName(String name) {
        this.name = name;
    }

    public void setListener(BusinessCallback listener) {
        this.listener = listener;
    }

    public void setDataSource(BusinessRequest dataSource) {
        this.dataSource = dataSource;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
    
    /**
     * Defaults the name to GET_KEY; the name is passed to the listener with each event.
     */
    public BaseBusiness(BusinessRequest dataSource) {
        this(dataSource, GET_KEY);
    }

    public BaseBusiness(BusinessRequest dataSource, String name) {
        this.dataSource = dataSource;
        this.name = name;
    }


    /**
     * The listener is checked here, at posting time; the dispatch runs later through
     * BackgroundRunner and uses the listener as it is then.
     */
    public void onError(final AimeeException status) {
        if (null != listener) {
            BackgroundRunner.post(new Runnable() {
                @Override
                public void run() {
                    dispatchError(status);
                }
            });
        }
    }

    public void onResult(final ApiResponse response) {
        if (null != listener) {
            BackgroundRunner.post(new Runnable() {
                @Override
                public void run() {
                    dispatchResult(response);
                }
            });
        }
    }

    public void onStart() {
        if (null != listener) {
            BackgroundRunner.post(new Runnable() {
                @Override
                public void run() {
                    dispatchStart();
                }
            });
        }
    }

    /**
     * 刷新请求数据
     */
    public void refresh() {
        fetch(true);
    }

    /**
     * The reload flag is not read in this class; AimeeListBusiness overrides fetch and uses it.
     */
    public void fetch(boolean reload) {
        if (getDataSource() == null) {
            onError(new AimeeException(1001, "DataSource is null."));
            return;
        }
        if (isRunning()){//正在请求数据时不再请求
            return;
        }
        // Set before the request is made, so a second fetch during it returns early.
        setRunning(true);
        onStart();
        try {
            dataSource.getData(new BusinessRequest.DataCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    onResult(response);
                    BaseBusiness.this.setRunning(false);
                }
    
                @Override
                public void onFailure(ApiResponse response) {
                    // A failure without an error object is still delivered as a result.
                    if (null != response.getError()) {
                        onError(response.getError());
                    } else {
                        onResult(response);
                    }
                    BaseBusiness.this.setRunning(false);
                }
            });
        } catch (Exception ex) {
            // Errors thrown synchronously by getData are posted as errors, and the flag is cleared
            // so a later fetch can run.
            Logger.error(ex.getMessage(), ex);
            if (ex instanceof AimeeException) {
                onError((AimeeException)ex);
            } else {
                onError(new AimeeException(1001, ex.getMessage()));
            }
            setRunning(false);
        }
    }

    /**
     * Observable.just reads getDataSource once, when the chain is built, not on each subscription
     * as observeLatest's defer does.
     */
    private Observable<ApiResponse> createObservable(Scheduler scheduler, boolean retry) {
        return Observable.just(getDataSource())
              .map(new Function<BusinessRequest, BusinessRequest>() {
                  @Override
                  public BusinessRequest apply(BusinessRequest dataSource) throws Exception {
                      if(dataSource == null) {
                          throw new AimeeException(1001, "DataSource is null.");
                      }
                      return dataSource;
                  }
              })
              .map(new Function<BusinessRequest, ApiResponse>() {
                  @Override
                  public ApiResponse apply(BusinessRequest dataSource) throws Exception {
                      // getData with a null callback returns the response directly, so the request
                      // runs synchronously on the io scheduler. With retry on, a throw
                      // resubscribes up to two more times, three attempts in all, before
                      // onErrorReturn turns it into an error response.
                      return dataSource.getData(null);
                  }
              }).subscribeOn(scheduler)
              .retry(retry ? 2 : 0)
              .onErrorReturn(new Function<Throwable, ApiResponse>() {
                  @Override
                  public ApiResponse apply(Throwable e) throws Exception {
                      if(e instanceof AimeeException) {
                          return new ApiResponse().setError((AimeeException) e);
                      } else {
                          return new ApiResponse().setError(new AimeeException(1001, e.getMessage()));
                      }
                  }
              }).doOnDispose(new Action() {
                  @Override
                  public void run() throws Exception {
                      // Disposing the subscription calls release, which drops the listener and
                      // whatever an override releases, such as the list class's items.
                      BaseBusiness.this.release();
                  }
              });
    }

    /**
     * Wraps a value that is already available as a finished response: code 200, hasMore false,
     * data set.
     */
    public static Observable<ApiResponse> createResultObservable(Object data) {
        return Observable.just(data)
                .map(new Function<Object, ApiResponse>() {
                    @Override
                    public ApiResponse apply(Object data) throws Exception {
                        ApiResponse response = new ApiResponse();
                        response.setHasMore(false);
                        response.setData(data);
                        response.setCode(200);
                        return response;
                    }
                });
    }

    /**
     * Any exception from the listener is logged, not rethrown, so it cannot escape the posted
     * task.
     */
    private void dispatchError(AimeeException err) {
        try {
            listener.onErrorBusiness(getName(), err);
        } catch (Throwable e) {
            Logger.exception(e, e.getMessage());
        }
    }

    private void dispatchResult(ApiResponse response) {
        try {
            listener.onResultBusiness(getName(), response);
        } catch (Throwable e) {
            Logger.exception(e, e.getMessage());
        }
    }

    /**
     * Reads listener once into a local and skips the call if it has been cleared since the post.
     */
    private void dispatchStart() {;
        try {
            BusinessCallback l;
            if (null != (l = listener)) {
                l.onStartBusiness(getName());
            }
        } catch (Throwable e) {
            Logger.exception(e, e.getMessage());
        }
    }

    /**
     * defer reads getDataSource on each subscription. The source is checked, then getData(null)
     * runs synchronously on the io scheduler with up to two retries. onBackpressureLatest keeps
     * only the newest item if the subscriber lags, and a final failure arrives as an error
     * response instead of onError.
     */
    public Flowable<ApiResponse> observeLatest() {
        return Flowable.defer(new Callable<Publisher<BusinessRequest>>() {
            @Override
            public Publisher<BusinessRequest> call() throws Exception {
                return Flowable.just(getDataSource());
            }
        }).map(new Function<BusinessRequest, BusinessRequest>() {
            @Override
            public BusinessRequest apply(BusinessRequest dataSource) throws Exception {
                if(dataSource == null) {
                    throw new AimeeException(1001, "DataSource is null.");
                }
                return dataSource;
            }
        }).onBackpressureLatest().map(new Function<BusinessRequest, ApiResponse>() {
            @Override
            public ApiResponse apply(BusinessRequest dataSource) throws Exception {
                return dataSource.getData(null);
            }
        }).subscribeOn(Schedulers.io())
        .retry(2).onErrorReturn(new Function<Throwable, ApiResponse>() {
            @Override
            public ApiResponse apply(Throwable e) throws Exception {
                if(e instanceof AimeeException) {
                    return new ApiResponse().setError((AimeeException) e);
                } else {
                    return new ApiResponse().setError(new AimeeException(1001, e.getMessage()));
                }
            }
        });
    }

    public Observable<ApiResponse> observe() {
        return createObservable(Schedulers.io(), true);
    }

    /**
     * With retry false, a failed getData gives an error response at once.
     */
    public Observable<ApiResponse> observeWithRetry(boolean retry) {
        return createObservable(Schedulers.io(), retry);
    }

    /**
     * Only the listener is cleared; later on* calls post nothing.
     */
    public void release() {
        this.listener = null;
    }

    public String getName() {
        return name;
    }

    public BusinessCallback getListener() {
        return listener;
    }

    public BusinessRequest getDataSource() {
        return dataSource;
    }

    public boolean isRunning() {
        return running;
    }
}
